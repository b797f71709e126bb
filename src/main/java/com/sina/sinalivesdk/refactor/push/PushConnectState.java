/*
 * Connection step that refreshes the push server address list when it is stale, then opens a
 * socket to the first address that works. connect sends a dispatch request for the current room
 * and blocks on a zero-permit semaphore until AddressSyncCallback fills the addresses and releases
 * it. It then tries each address in order through the keep-alive PushSender. It returns 8 on
 * success and 5 when the last address fails.
 */
package com.sina.sinalivesdk.refactor.push;

import android.text.TextUtils;

import com.sina.sinalivesdk.manager.DispatchManager;
import com.sina.sinalivesdk.refactor.services.ServerEndpoint;
import com.sina.sinalivesdk.request.DispathRequest;
import com.sina.sinalivesdk.util.Constants;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.concurrent.Semaphore;

public final class PushConnectState
	implements PushConnector
{
	int maxRetry = 1;
	String[] addresses = new String[0];
	long lastSyncTime = 0L;
	long syncInterval = 0L;
	private PushEngine engine;
	private PushSender sender = null;
	private int failCount = 0;
	Semaphore syncLock = null;

	public final int connect()
	{

		// The constructor sets lastSyncTime to now with an interval of 0, so the first call syncs
		// at once.
		if (System.currentTimeMillis() >= this.lastSyncTime + this.syncInterval)
		{
			LiveSdkLog.logInfo("PushConnectState", "need to syncAddress");
			if (TextUtils.isEmpty(Constants.CURRENT_ROOM_ID))
			{
				LiveSdkLog.logError("PushConnectState", "roomID = null, can not sync address!!");
				// No dispatch is sent, so no callback will release; the acquire below must not wait.
				this.syncLock.release();
			}
			else
			{
				DispathRequest request = new DispathRequest();
				request.setRoom_id(Constants.CURRENT_ROOM_ID);
				DispatchManager.instance().sendDispath(request, new AddressSyncCallback(this));
			}

			try
			{
				// Blocks until the callback releases; the semaphore starts with no permit, so the
				// first acquire waits for the addresses too.
				this.syncLock.acquire();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		if (this.addresses.length > 0)
		{
			for (int i = 0; i < maxRetry; i++)
			{
				try
				{
					// Each entry must split on ':' into exactly a host and a port. Any other
					// shape, or a port that is not a number, counts as a failed attempt and moves
					// on to the next address.
					String[] address = this.addresses[i].split(":");
					if (address.length != 2)
					{
						LiveSdkLog.logError("PushConnectState", "Address parsing error");
						throw new Exception("Address parsing error");
					}

					String ip = address[0];
					int port = Integer.valueOf(address[1]).intValue();
					LiveSdkLog.logInfo("PushConnectState", "Establist Socket: " + ip + ":" + port);
					ServerEndpoint endpoint = new ServerEndpoint(ip, port, 1);
					this.sender.connect(endpoint);
					LiveSdkLog.logInfo("PushConnectState", "return connect success");
					return 8;
				} catch (Exception e) {
					LiveSdkLog.logError("PushConnectState", "Socket Connect Failed, retry time = " + this.maxRetry + ", i = " + i);
					if ((i >= this.maxRetry - 1))
					{
						LiveSdkLog.logInfo("PushConnectState", "return connect failed");
						return 5;
					}
				}
			}

			return 11;
		}

		// With no addresses, the first five calls return 11. The sixth returns 5 and resets the
		// counter, so the pattern repeats as 11,11,11,11,11,5.
		if (this.failCount < 5)
		{
			this.failCount += 1;
			return 11;
		}

		this.failCount = 0;
		return 5;
	}

	public PushConnectState(PushEngine engine)
	{
		this.engine = engine;
		this.sender = this.engine.getKeepAliveManager();
		this.lastSyncTime = System.currentTimeMillis();
		this.syncLock = new Semaphore(0);
	}
}
