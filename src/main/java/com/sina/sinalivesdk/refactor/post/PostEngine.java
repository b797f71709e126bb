/*
 * Routes PostMessages by queue preference into a single-request queue or a multi-request queue,
 * each drained by its own thread run on the client's thread pool. It also owns a 64-slot PostData
 * queue that it hands out through getPostDataQueue. stop halts both threads and resets
 * PoolHolder.instance.
 */
package com.sina.sinalivesdk.refactor.post;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.queue.BlockingMessageQueue;
import com.sina.sinalivesdk.queue.LinkedBlockingBuffer;
import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.PostMessage;
import com.sina.sinalivesdk.refactor.messages.PostMessage.QueuePreference;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * SDK内部的POST请求引擎类。
 * 根据请求的途经将请求放入单请求通道或多请求通道，然后由引擎启动的不同线程进行处理
 */
public final class PostEngine {

    private WBIMLiveClient client;
    private BlockingMessageQueue<PostMessage> singleQueue;
    private BlockingMessageQueue<PostMessage> multiQueue;
    private MessageQueue<PostData> postDataQueue;

    private MultiPostRequestThread multiThread;
    private SinglePostThread singleThread;

    /**
     * 停止POSTEngine。
     */
    public final void stop() {
        LiveSdkLog.logDebug("DMPostEngine", "post engine stop ---------------");
        singleThread.stop();
        multiThread.stop();
        PoolHolder.instance.reset();
    }

    public final void post(PostMessage request) {
        boolean multi;

        if (request != null) {
            QueuePreference preference = request.getPreference();
            // Only MultiQueuePreferred and MultiQueueOnly go to the multi queue; any other
            // preference, and a null request, go to the single queue.
            multi = (preference == QueuePreference.MultiQueuePreferred || preference == QueuePreference.MultiQueueOnly);
        } else {
            multi = false;
        }

        if (multi) {
            try {
                this.multiQueue.put(request);
            } catch (InterruptedException e) {
                // An interrupt while waiting to enqueue drops the request after logging.
                LiveSdkLog.error("DMPostEngine", "put to multi queue interrupted.", e);
            }
        } else {
            try {
                this.singleQueue.put(request);
                LiveSdkLog.logError("DMPostEngine", "put to single queue interrupted.");
            } catch (InterruptedException e) {
                LiveSdkLog.error("DMPostEngine", "put to single queue interrupted.", e);
            }
        }
    }

    public PostEngine(WBIMLiveClient client) {
        this.client = client;
        // The single queue is created without a capacity argument; the multi queue and the
        // PostData queue are created with 64.
        this.singleQueue = new LinkedBlockingBuffer<PostMessage>();
        this.multiQueue = new LinkedBlockingBuffer<PostMessage>(64);
        this.postDataQueue = new MessageQueue<PostData>(64);

        // Both threads are only created here, so start must be called to run them, and stop
        // expects them to exist.
        this.singleThread = new SinglePostThread(this.client, singleQueue, this);
        this.multiThread = new MultiPostRequestThread(this.client, multiQueue, this);
    }

    public final boolean isRunning() {
        return this.singleThread.isRunning() || this.multiThread.isRunning();
    }

    public final void start() {
        LiveSdkLog.logDebug("DMPostEngine", "post engine start ---------------");
        client.getThreadPool().execute(singleThread);
        client.getThreadPool().execute(multiThread);
    }

    public final MessageQueue<PostData> getPostDataQueue() {
        return this.postDataQueue;
    }
}
