/*
 * Drains a queue of outgoing packets into the engine's keep-alive sender. run blocks on the queue
 * in a loop on its own thread, while execute flushes whatever is already queued on the calling
 * thread without waiting. Both paths only log each send's result.
 */
package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends the packets queued for the push connection, in order, over the engine's socket.
 */
final class PostTask extends PushTask {

	private final PushEngine engine;
	private final LinkedBlockingQueue<PostData> queue;

	PostTask(WBIMLiveClient client, PushEngine engine, LinkedBlockingQueue<PostData> queue) {
		super(client);
		this.engine = engine;
		this.queue = queue;
	}

	@Override
	public void run() {
		super.run();
		Thread current = Thread.currentThread();
		// The loop lasts while the inherited thread field still names this thread. Once that field
		// changes, the loop ends after the next take returns or is interrupted, because an
		// interrupt is only logged.
		while (this.thread == current) {
			try {
				send(this.queue.take());
			} catch (InterruptedException e) {
				LiveSdkLog.logInfo("PostTask", "interrupted");
			}
		}
	}

	/**
	 * Sends whatever is queued now, without waiting.
	 */
	@Override
	public void execute() {
		for (PostData data; (data = this.queue.poll()) != null; ) {
			send(data);
		}
	}

	private void send(PostData data) {
		int result = this.engine.getKeepAliveManager().send(data);
		LiveSdkLog.logInfo("PostTask", "tid=" + data.tid + " sent, result=" + result);
	}
}
