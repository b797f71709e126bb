/*
 * Thin wrappers over android.util.Log that write only while the static enabled flag is true, which
 * starts out false; every method is synchronized on the class.
 */
package com.sina.sinalivesdk.util;

import android.util.Log;

import com.sina.sinalivesdk.WBIMLiveClient;

import java.text.SimpleDateFormat;

/**
 * 
 * 开发SDK时的日志记录
 */
public final class LiveSdkLog {

	public static boolean enabled;
	static {
		enabled = false;
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S\t");
		new SimpleDateFormat(".MMdd");
		WBIMLiveClient.getInstance().getContext();
	}

	public static synchronized void error(String tag, String string) {
		if (enabled) {
			// Appending an empty string turns a null tag into the text "null" instead of passing
			// null to Log.
			Log.e(tag + "", string);
		}
	}

	public synchronized static void error(String tag, String msg, Throwable e) {
		if (enabled) {
			Log.e(tag + "", msg, e);
		}
		e.toString();
	}

	public synchronized static void logError(String tag, String string) {
		if (enabled) {
			Log.e(tag + "", string);
		}
	}

	public synchronized static void logDebug(String tag, String string) {
		if (enabled) {
			Log.d(tag + "", string);
		}
	}

	public synchronized static void logInfo(String tag, String string) {
		if (enabled) {
			Log.i(tag + "", string);
		}
	}

}
