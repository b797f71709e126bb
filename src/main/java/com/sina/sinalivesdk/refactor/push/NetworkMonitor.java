/*
 * Tracks the type of the active Android network in a process-wide singleton and passes each change
 * to registered listeners. register stores the context, reads the current type and subscribes a
 * receiver to connectivity broadcasts. Each broadcast re-reads the type and, when it differs,
 * calls every listener with the old and new values. unregister uses the stored context, so it
 * needs a prior register.
 */
package com.sina.sinalivesdk.refactor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public final class NetworkMonitor
{
	/**
	 * ConnectivityManager type of the active network, or -1 when none is active; it holds 0 until
	 * register runs.
	 */
	int networkType;
	private Context context;
	// Refreshes the network type on connectivity changes and notifies listeners
	private final BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Captures the old type before refreshing so listeners get both values; they are
			// notified only when it changed (not for the sticky broadcast or a repeat).
			int oldType = networkType;
			updateNetworkType(connectivityManager);
			if (oldType == networkType)
			{
				return;
			}
			for (NetworkListener listener : listeners)
			{
				listener.onNetworkChanged(oldType, networkType);
			}
		}
	};
	ConnectivityManager connectivityManager;
	final ArrayList<NetworkListener> listeners = new ArrayList(5);

	public final void register(Context context)
	{
		this.context = context;

		this.connectivityManager = ((ConnectivityManager)context.getSystemService("connectivity"));
		updateNetworkType(this.connectivityManager);

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.context.registerReceiver(this.receiver, filter);
	}

	/**
	 * Writes -1 when getActiveNetworkInfo returns null. A disconnect therefore reaches listeners
	 * as a change from the previous type to -1.
	 */
	void updateNetworkType(ConnectivityManager connectivityManager)
	{
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null)
		{
			this.networkType = info.getType();
		}
		else
		{
			this.networkType = -1;
		}
	}

	public static NetworkMonitor getInstance()
	{
		return NetworkMonitorHolder.instance;
	}

	public final void addListener(NetworkListener listener)
	{
		this.listeners.add(listener);
	}

	public final void removeListener(NetworkListener listener)
	{
		this.listeners.remove(listener);
	}

	public final void unregister()
	{
		this.context.unregisterReceiver(this.receiver);
	}
}
