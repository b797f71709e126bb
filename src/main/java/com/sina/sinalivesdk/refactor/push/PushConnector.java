/*
 * Single-step connection strategy whose connect returns a numeric status code.
 */
package com.sina.sinalivesdk.refactor.push;

public abstract interface PushConnector
{
	public abstract int connect();
}
