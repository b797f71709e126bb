/*
 * Base for push runnables, giving subclasses the shared PushEngine alongside the client passed to
 * LiveRunnable.
 */
package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.refactor.services.LiveRunnable;

public abstract class PushService extends LiveRunnable
{
	protected PushEngine engine;

	public PushService(WBIMLiveClient client, PushEngine engine)
	{
		super(client);
		this.engine = engine;
	}
}
