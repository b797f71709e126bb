/*
 * Handles Android connectivity broadcasts for a NetworkMonitor. It asks the monitor to refresh its
 * network type from its ConnectivityManager. Only when the type differs from the one held before
 * does it tell each registered listener the old and new types. It works directly on the monitor's
 * networkType, connectivityManager and listeners fields.
 */
package com.sina.sinalivesdk.refactor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.Iterator;

class NetworkChangeReceiver extends BroadcastReceiver
{
       
    private NetworkMonitor monitor;

	NetworkChangeReceiver(NetworkMonitor monitor){
    	this.monitor = monitor;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        //判断动作是否为网络连接变化广播
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            // The old type must be read before updateNetworkType overwrites it, or listeners could
            // never see a change.
            int oldNetwork = monitor.networkType;
            monitor.updateNetworkType(monitor.connectivityManager);
            if(oldNetwork != monitor.networkType){
            	Iterator<NetworkListener> iterator = monitor.listeners.iterator();
            	while(iterator.hasNext()){
            		NetworkListener listener = iterator.next();
            		listener.onNetworkChanged(oldNetwork, monitor.networkType);
            	}
            }
        }
        
    }
}
