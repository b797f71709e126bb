/*
 * On any network type change it logs the pair. When the engine already has a task runner, it stops
 * that runner and schedules the runner's delayed disconnect notice.
 */
package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.util.LiveSdkLog;

final class NetworkStatusListener implements NetworkListener {

	private PushEngine engine;

	NetworkStatusListener(PushEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void onNetworkChanged(int oldType, int newType) {
		LiveSdkLog.logError("DMPushEngine", "network status changed from "
				+ oldType + " to " + newType);
		if (engine.taskRunner != null) {
			engine.stopTaskRunner();
			engine.taskRunner.scheduleDisconnect();

		}
	}

}
