/*
 * Runnable that keeps building PostData chunks from one PostMessage and puts each into a shared
 * MessageQueue until a chunk reports it is finished. Progress is kept in state: 0 created, 1
 * running, 2 done, 3 failed. awaitDone polls that state.
 */
package com.sina.sinalivesdk.refactor.post;

import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.PostMessage;

import java.util.concurrent.atomic.AtomicInteger;

final class PackingTask implements Runnable {

    private PostMessage message;
    private MessageQueue<PostData> queue;
    private AtomicInteger state;

    public PackingTask(PostMessage message, MessageQueue<PostData> queue) {
        super();
        this.message = message;
        this.queue = queue;
        this.state = new AtomicInteger(0);
    }

    /**
     * Waits until packing has finished or failed.
     * 
     * @throws InterruptedException
     */
    public void awaitDone() throws InterruptedException {
        // A task that has not started is still at 0, so this waits for run to both begin and end.
        while (state.get() < 2) {// until end or failed
            Thread.sleep(10);
        }
    }

    @Override
    public void run() {
        state.set(1);
        try {
            boolean finished = false;
            while (!finished) {
                PostData data = this.message.build(true);
                // A null build result is not queued, and the loop builds again.
                if (data != null) {
                    this.queue.put(data);
                    finished = data.isFinished();
                }
            }
            state.set(2);
        } catch (Throwable e) {
            state.set(3);
        }
    }
}
