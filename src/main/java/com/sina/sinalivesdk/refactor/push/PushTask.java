/*
 * Base for tasks run on the client's thread pool; execute is a separate entry point that
 * PushEngine calls from stop and resetState.
 */
package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.refactor.services.LiveRunnable;

public abstract class PushTask extends LiveRunnable {
	

	public PushTask(WBIMLiveClient client) {
		super(client);
	}
	
	public abstract void execute();

}
