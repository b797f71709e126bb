/*
 * Worker that sends queued PostMessages one at a time. The head request is peeked and sent through
 * a connection that PoolHolder.instance hands out for its tid. It is polled off only after that,
 * so it stays at the head while in flight. A result of 3 holds the thread in a sleep loop until
 * waiting is cleared, after which the request is resent.
 */
package com.sina.sinalivesdk.refactor.post;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.queue.BlockingMessageQueue;
import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.PostMessage;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * 顺序处理请求队列中请求的发送线程。
 */
public final class SinglePostThread extends PostThread {

    private BlockingMessageQueue<PostMessage> messageQueue;

    /**
     * True while a request that got result 3 is held back; volatile, so the sleep loop rereads it
     * on every pass.
     */
    private volatile boolean waiting = false;

    /**
     * Builds the wire data, claims a connection for its tid and returns the send result code; a
     * null request throws.
     */
    private static int postRequest(PostMessage request) {
        if (request == null) {
            throw new NullPointerException("can't post a null request");
        }

        PostData postData = request.build(true);

        if (LiveSdkLog.enabled) {
            LiveSdkLog.logInfo(request.getClass().getSimpleName(), postData.toString());
        }

        LiveSdkLog.logDebug("DMSinglePostThread", "request " + request.requestInfo() + " , tid " + postData.tid + " started.");

        return PoolHolder.instance.acquire(postData.tid).send(postData);
    }

    public SinglePostThread(WBIMLiveClient client, BlockingMessageQueue<PostMessage> requestQueue, PostEngine engine) {
        // Passes a null MessageQueue to the base class, so stop clears the blocking queue itself.
        super(client, null, engine);
        this.messageQueue = requestQueue;
    }

    @Override
    public void stop() {
        LiveSdkLog.logError("DMSinglePostThread", "stop run.");
        this.messageQueue.clear();
        super.stop();
    }

    @Override
    public void run() {
        super.run();
        Thread.currentThread().setName("DMSinglePostThread");
        final long id = Thread.currentThread().getId();
        LiveSdkLog.logDebug("DMSinglePostThread", "single post thread start, id=" + id);

        final Thread currentThread = Thread.currentThread();

        // Runs while the inherited thread field still refers to this thread.
        while (thread == currentThread) {
            int result = 0;
            try {
                final PostMessage request = messageQueue.peekBlocking();

                // A waiting request is neither sent nor removed, so it stays at the head and is
                // peeked again on the next pass; a null peek is skipped the same way.
                if (request != null && !request.isWaiting()) {// 如果请求被暂停,则不执行
                    // 请求已经被取消的情况
                    if (!request.isCancelled()) {
                        result = postRequest(request);
                        while (result == 3) {
                            waiting = true;// 标记等待开始
                            // In this class only the interrupt handler clears waiting; it sets
                            // result 100, which skips the resend and ends the outer loop.
                            while (waiting) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    waiting = false;
                                    result = 100;
                                }
                            }

                            if (result != 100) {
                                if (!request.isCancelled()) {
                                    result = postRequest(request);// 重新提交请求
                                } else {
                                    result = 6;// 如果请求已经被取消，则不再发送,result设置为取消请求
                                }
                            }
                        }
                    }

                    // Reached for sent, resent and cancelled requests alike, and removes the head
                    // that was peeked.
                    messageQueue.poll();
                    LiveSdkLog.logDebug("DMSinglePostThread", "request " + request.requestInfo() + " removed from queue.");
                }
            } catch (InterruptedException e) {
                LiveSdkLog.error("DMSinglePostThread", "requestQueue interrupted.", e);
                break;
            }
        }
        LiveSdkLog.logDebug("DMSinglePostThread", "single post thread end, id=" + id);
    }

}
