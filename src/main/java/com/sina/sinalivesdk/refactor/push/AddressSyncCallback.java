/*
 * Receives the result of the address dispatch request started by PushConnectState.connect and
 * writes it into that object's shared fields. Both the success and the error path release the
 * semaphore that connect blocks on, so the waiting caller resumes after either outcome.
 */
package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.models.DispatchModel;
import com.sina.sinalivesdk.util.LiveSdkLog;

final class AddressSyncCallback
	implements WBIMLiveValueCallBack
{
	private PushConnectState owner;

	AddressSyncCallback(PushConnectState owner)
	{
		this.owner = owner;
	}

	public final void onSuccess(Object response, String requestInfo)
	{
		DispatchModel result = (DispatchModel)response;

		LiveSdkLog.logInfo("PushConnectState", "syncAddress success");
		this.owner.addresses = result.getServer_address();
		// connect tries each returned address once. expired_time is multiplied by 1000 because it
		// is compared with currentTimeMillis, so a value of 300 gives 300000 ms until the next
		// sync.
		this.owner.maxRetry = this.owner.addresses.length;
		this.owner.syncInterval = (result.getExpired_time() * 1000);
		this.owner.lastSyncTime = System.currentTimeMillis();
		this.owner.syncLock.release();
	}

	public final void onError(int code, String response, String requestInfo)
	{
		LiveSdkLog.logError("PushConnectState", "syncConnectAddress error, code = " + String.valueOf(code) + ", desc = " + response);
		this.owner.syncLock.release();
	}
}
