/*
 * Timer task that scheduleDisconnect runs 3000 ms after a drop. It tells the runner's connection
 * listener of a disconnect with code 12, then clears the runner's pending-task field so a later
 * drop can schedule a new one.
 */
package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.TimerTask;

final class SocketDisconnectTask extends TimerTask {
	
	private SocketPushTaskRunner runner;

	SocketDisconnectTask(SocketPushTaskRunner runner) {
		super();
		this.runner = runner;
	}

	@Override
	public final void run() {
		LiveSdkLog.logInfo("SocketPushTaskRunner", "onDisconnected triggered!!");
		if(runner.connListener != null){
			runner.connListener.onDisconnected(12, "IO Exception");
		}
		// Cleared even when no listener is set; otherwise no later notice could ever be scheduled.
		runner.disconnectTask = null;
	}

}
