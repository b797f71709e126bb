/*
 * Background loop that expires timed-out requests in a PushRequestMap. After each pass it sleeps
 * one second. In each pass it fails every request whose age exceeds its timeout with a status-2
 * response and removes it. Once the map is empty, it sets purgeStopped so that the next addRequest
 * submits a new task.
 */
package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.PostMessage;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.Iterator;
import java.util.Map;

final class PurgeTask
	implements Runnable
{
	private PushRequestMap map;

	PurgeTask(PushRequestMap map)
	{
		this.map = map;
	}

	public final void run()
	{
		try
		{
			if (this.map.requests == null)
			{
				LiveSdkLog.logError("PushRequestMap", "map == null when purgeTimeout, return");
				return;
			}

			LiveSdkLog.logInfo("PushRequestMap", "purgeTimeoutRequest()!!!!");

			long now = System.nanoTime();
			while (!this.map.requests.isEmpty())
			{
				for (Iterator<Map.Entry<Long, PostData>> iterator = this.map.requests.entrySet().iterator(); iterator.hasNext(); )
				{
					LiveSdkLog.logInfo("PushRequestMap", "timeout check cycle start!!");
					now = System.nanoTime();
					Map.Entry<Long, PostData> entry = iterator.next();
					PostMessage message = entry.getValue().getRequest();
					LiveSdkLog.logInfo("PushRequestMap", "message : " + message.requestId());
					// Age is nanoTime minus startTime, so startTime and timeout are compared in
					// nanoTime units.
					if (now - message.startTime() <= message.timeout())
						continue;

					LiveSdkLog.logError("PushRequestMap", "request " + message.requestInfo() + ", requestTid=" + entry.getKey() + " timeout.");
					message.getResponseHelper().handleResponse(2, null, null, null, message.getHeader().getRequestId());
					iterator.remove();
				}
				try
				{
					Thread.sleep(1000L);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			this.map.purgeStopped = true;
		}
		catch (Exception e)
		{
			// Any exception ends the task here without setting purgeStopped.
			LiveSdkLog.logError("PushRequestMap", "exception : purgeTimeoutRequest()");
		}
	}
}
