/*
 * Base for post worker threads: it stores the engine and an optional MessageQueue, and stop clears
 * that queue, if set, before LiveRunnable's own stop.
 */
package com.sina.sinalivesdk.refactor.post;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.refactor.services.LiveRunnable;

public abstract class PostThread extends LiveRunnable {

    protected PostEngine engine;
    protected MessageQueue<?> queue;

    public PostThread(WBIMLiveClient client, MessageQueue<?> queue, PostEngine engine) {
        super(client);
        this.engine = engine;
        this.queue = queue;
    }

    @Override
    public void stop() {
        if (this.queue != null) {
            this.queue.clear();
        }
        super.stop();
    }

}
