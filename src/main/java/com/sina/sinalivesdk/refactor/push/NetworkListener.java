/*
 * Notified with the old and new network type each time the active network type changes.
 */
package com.sina.sinalivesdk.refactor.push;

public abstract interface NetworkListener
{
	public abstract void onNetworkChanged(int oldType, int newType);
}
