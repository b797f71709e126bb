/*
 * Keeps outstanding requests, keyed by a positive tid, until they are answered or time out.
 * Creating the map starts a PurgeTask on a single-thread executor. The task exits when the map
 * empties and sets purgeStopped, and addRequest then starts another one. removeRequest hands a
 * request back for its response. shutdown clears the map and stops the executor, after which
 * removeRequest returns null and clearRequests only logs.
 */
package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.PostMessage;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PushRequestMap
{
	ConcurrentHashMap<Long, PostData> requests = null;
	boolean purgeStopped = false;
	private ExecutorService purgeExecutor;

	public PushRequestMap()
	{
		this.requests = new ConcurrentHashMap();
		this.purgeExecutor = Executors.newSingleThreadExecutor();
		startPurge();
	}

	private void startPurge()
	{
		this.purgeExecutor.execute(new PurgeTask(this));
	}

	public final void addRequest(PostData data)
	{
		LiveSdkLog.logInfo("PushRequestMap", "add(final PostData data) : " + data.tid);
		PostMessage msg = data.getRequest();
		long id = data.tid;
		// A zero or negative tid is rejected with IllegalArgumentException before anything is
		// stored.
		if (id <= 0L)
		{
			throw new IllegalArgumentException();
		}

		this.requests.put(Long.valueOf(id), data);
		LiveSdkLog.error("PushRequestMap", msg.requestInfo() + ", requestTid=" + id + " added to map.");

		// The flag is checked and reset under a lock on the executor, so two concurrent adds start
		// at most one new task.
		synchronized (this.purgeExecutor)
		{
			if ((this.purgeExecutor != null) && (this.purgeStopped))
			{
				LiveSdkLog.logInfo("PushRequestMap", "Timeout check need to restart!!");
				this.purgeStopped = false;
				startPurge();
			}
		}
	}

	public final PostData removeRequest(long tid)
	{
		PostData data;
		if (this.requests == null)
		{
			LiveSdkLog.logError("PushRequestMap", "map == null when remove, return");
			data = null;
		}
		else
		{
			LiveSdkLog.logInfo("PushRequestMap", "remove(long requestTid) : " + tid);
			data = this.requests.remove(Long.valueOf(tid));
		}
		return data;
	}

	public final void clearRequests()
	{
		if (this.requests == null)
		{
			LiveSdkLog.logError("PushRequestMap", "map == null when clear, return");
		}
		else
		{
			LiveSdkLog.logInfo("PushRequestMap", "clear map");
			this.requests.clear();
		}
	}

	public final void shutdown()
	{
		if (this.requests != null)
		{
			this.requests.clear();
			this.requests = null;
		}

		if (this.purgeExecutor != null)
		{
			this.purgeExecutor.shutdown();
			this.purgeExecutor = null;
		}
	}
}
