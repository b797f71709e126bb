/*
 * Thin wrappers over the client's push engine that log each call and then delegate to it. When the
 * engine is null they do nothing, and the availability check reports false.
 */
package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.refactor.push.PushEngine;
import com.sina.sinalivesdk.util.LiveSdkLog;

public class ConnectorManager {

	public void checkPushConnection() {
		LiveSdkLog.logInfo("ConnectorManager", "PushEngine checkPushConnection start");
		PushEngine pushEngine = WBIMLiveClient.getInstance().getPushEngine();
		if (pushEngine != null) {
			pushEngine.checkSocketPush();
		}
	}

	public boolean isPushConnectionAvailable() {
		LiveSdkLog.logInfo("ConnectorManager", "PushEngine isPushConnectionAvailable start");
		PushEngine pushEngine = WBIMLiveClient.getInstance().getPushEngine();
		if (pushEngine != null) {
			return pushEngine.isDataConnected();
		}
		// A missing push engine counts as not connected.
		return false;
	}

	public void shutDownConnection() {
		LiveSdkLog.logInfo("ConnectorManager", "PushEngine shutDownConnection start");
		PushEngine pushEngine = WBIMLiveClient.getInstance().getPushEngine();
		if (pushEngine != null) {
			pushEngine.resetState();
		}
	}
}
