/*
 * Collects the PushMessages parsed from one received push buffer, in a copy-on-write list so
 * readers can iterate while entries are added.
 */
package com.sina.sinalivesdk.refactor.push;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushBatch implements Serializable
{
	public CopyOnWriteArrayList<PushMessage> responses;
	
	public PushBatch(){
		responses = new CopyOnWriteArrayList<PushMessage>();
	}
}
