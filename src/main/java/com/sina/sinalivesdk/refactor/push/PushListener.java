/*
 * Receives decoded responses by type, header and integer-keyed values, and connection close.
 */
package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.refactor.messages.ResponseHeader;

import java.util.HashMap;

public abstract interface PushListener
{
	public abstract void onResponse(int type, ResponseHeader header, HashMap<Integer, Object> values);

	public abstract void onClosed();
}
