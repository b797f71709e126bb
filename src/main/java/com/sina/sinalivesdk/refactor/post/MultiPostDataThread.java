/*
 * Worker, run on the client thread pool, that keeps taking PostData from the shared queue and
 * sends each one through the connection that ConnectionPool grants for the packet's tid. After a
 * packet reports isFinished, it asks its MultiPostRequestThread to stop it. When its loop ends, it
 * marks its index idle and then reports that it ended.
 */
package com.sina.sinalivesdk.refactor.post;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.PostMessage;
import com.sina.sinalivesdk.util.LiveSdkLog;

public final class MultiPostDataThread extends PostThread {

    private MultiPostRequestThread listener;
    private int threadIndex;
    // Kept here rather than in PostThread, whose stop() clears its queue: the data queue is
    // shared, and a thread that stops after its packet must leave the others' packets queued.
    private MessageQueue<?> messageQueue;

    @Override
    public final void run() {
        super.run();
        Thread.currentThread().setName("DMMultiPostDataThread");
        LiveSdkLog.error("DMMultiPostDataThread", "multi send thread[" + this.threadIndex + "] start, id=" + Thread.currentThread().getId() + ", name=" + Thread.currentThread().getName());
        Thread currentThread = Thread.currentThread();

        // Runs until the inherited thread field no longer refers to this thread. A null poll just
        // means nothing was queued, and the loop checks again.
        while(this.thread == currentThread) {
            PostData postData = (PostData)this.messageQueue.poll();
            if (postData != null) {
                PostMessage message = postData.getRequest();
                if (LiveSdkLog.enabled) {
                    LiveSdkLog.logInfo(message.getClass().getSimpleName(), postData.toString());
                }

                LiveSdkLog.error("DMMultiPostDataThread", "multi send thread[" + this.threadIndex + "], postMessage, tid:" + postData.tid);
                // acquire may wait until a pooled connection accepts the tid, so this thread
                // blocks there rather than skipping the packet.
                ConnectionPool.getInstance().acquire(postData.tid).send(postData);
                if (postData.isFinished()) {
                    this.listener.stopThread(this.threadIndex);
                }
            }
        }

        // The index goes back on the idle list before it leaves runningThreads, so
        // acquireThreadIndex can hand it out again.
        this.listener.markThreadIdle(this.threadIndex);
        LiveSdkLog.error("DMMultiPostDataThread", "multi send thread[" + this.threadIndex + "], end.......................");
        this.listener.onThreadEnded(this.threadIndex);
    }

    public MultiPostDataThread(WBIMLiveClient client, MessageQueue<?> messageQueue, PostEngine engine, MultiPostRequestThread listener, int threadIndex) {
        super(client, null, engine);
        this.messageQueue = messageQueue;
        this.listener = listener;
        this.threadIndex = threadIndex;
        LiveSdkLog.error("DMMultiPostDataThread", "multi send thread[" + this.threadIndex + "], mQueue=" + this.messageQueue);
    }
}
