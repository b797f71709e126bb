/*
 * Handles the reply to a heartbeat request. On success it records the heartbeat time and reads a
 * server-supplied interval in seconds. It then re-arms alarm 3 to repeat at the engine's interval,
 * first firing one interval from now. On error it logs and asks the engine to restart the
 * connection through onClosed.
 */
package com.sina.sinalivesdk.refactor.push;

import android.os.SystemClock;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.util.LiveSdkLog;

final class HeartbeatCallback implements WBIMLiveValueCallBack {
	
	private PushEngine engine;

	@Override
	public final void onSuccess(final Object result, String extra) {
		final String interval = (String)result ;
		engine.setLastHeartbeatTime(SystemClock.elapsedRealtime());		
		// A non-numeric result throws NumberFormatException here, after the heartbeat time has
		// already been recorded.
		long value = Long.valueOf(interval);
		if (value > 0 && value != engine.getHeartbeatInterval()) {
			engine.setHeartbeatInterval(value * 1000L);
		}
		// Cancelling first keeps a single pending alarm 3; with the default 270000 ms interval the
		// next one fires 270 s from now.
		engine.client.getAlarmManager().cancleAlarm(3);
		long inter = engine.getHeartbeatInterval();
		long nextTime = SystemClock.elapsedRealtime() + inter;
		
		engine.client.getAlarmManager().registerAlarm(3, engine.getHeartbeatInterval(), nextTime);
	}

	HeartbeatCallback(PushEngine engine){
		this.engine = engine;
	}
	
	@Override
	public final void onError(int code, String desc, String extra) {
		LiveSdkLog.logError("DMPushEngine", "sendHeartBeat error, code = "+String.valueOf(code)+", desc = "+desc);
		engine.onClosed();
	}

}
