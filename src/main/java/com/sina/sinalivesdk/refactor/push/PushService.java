package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.refactor.services.LiveRunnable;

/**
 * Base for push-side runnables, sharing one PushEngine.
 */
public abstract class PushService extends LiveRunnable
{
	protected PushEngine config;

	public PushService(WBIMLiveClient client, PushEngine config)
	{
		super(client);
		this.config = config;
	}
}
