/*
 * Keeps one process-wide tracker that listens to connectivity broadcasts and remembers the current
 * network type string and the System.nanoTime at which it was read. Separately, it keeps a
 * concurrent map from message sequence numbers to TagHolder objects: getTracker creates a holder
 * the first time a key is asked for and returns that same holder afterwards until removeTracker
 * drops it. The first getInstance call must pass a usable Context, because the constructor
 * registers the receiver on its application context.
 */
package com.sina.sinalivesdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sina.sinalivesdk.refactor.push.util.CommonUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectivityTracker {
	
	private static ConnectivityTracker instance;
	
	// key是消息序号，value是对应的网络状况标记
	private Map<Long, TagHolder> trackers = new ConcurrentHashMap<Long, TagHolder>(); 
	
	private Context context;
	String lastConnectionTag;
	long createdNanos;
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			lastConnectionTag = CommonUtil.getNetworkType(ConnectivityTracker.this.context);
			createdNanos = System.nanoTime();
		}
	};

	private ConnectivityTracker(Context context) {
		// The application context is kept so the receiver registration lives as long as the
		// process rather than any Activity passed in.
		this.context = context.getApplicationContext();
		
		// 初始化检查网络状态
		lastConnectionTag = CommonUtil.getNetworkType(this.context);
		createdNanos = System.nanoTime();
		
		// 注册监听网络变化的广播
		this.context.registerReceiver(receiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public synchronized static ConnectivityTracker getInstance(Context context) {
		if (instance == null) {
			instance = new ConnectivityTracker(context);
		}
		return instance;
	}
	
	public final TagHolder getTracker(long key) {
		TagHolder tracker = null;
		if (trackers.containsKey(key)) {
			tracker = trackers.get(key);
		} else {
			tracker = new TagHolder();
			trackers.put(key, tracker);
		}
		return tracker;
	}
	
	public final void removeTracker(long key) {
		trackers.remove(key);
	}
}
