package com.sina.sinalivesdk.refactor.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small checks shared by the trackers and log formatters.
 */
public final class CommonUtil {

	private CommonUtil() {
	}

	public static boolean isNotNull(Object value) {
		return value != null;
	}

	/**
	 * The active network's type name, e.g. "WIFI" or "MOBILE", or "none".
	 */
	public static String getNetworkType(Context context) {
		// A missing connectivity service counts as no network.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info == null ? "none" : info.getTypeName();
	}
}
