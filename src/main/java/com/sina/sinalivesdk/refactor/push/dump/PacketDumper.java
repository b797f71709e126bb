package com.sina.sinalivesdk.refactor.push.dump;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sina.sinalivesdk.WBIMLiveClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Packet helpers of the SDK: hex dumps for the logs, typed reads from a parsed field map, the
 * device id, the network type, and the per-user preference store an instance stands for.
 */
public final class PacketDumper {

	private final WBIMLiveClient client;
	private final long uid;

	public PacketDumper(WBIMLiveClient client, long uid) {
		this.client = client;
		this.uid = uid;
	}

	/**
	 * One store per uid, so users of the same device keep separate settings.
	 */
	public SharedPreferences getPreferences() {
		return client.getContext().getSharedPreferences("sinalivesdk_" + uid, Context.MODE_PRIVATE);
	}

	/**
	 * Null prints as "null". Each byte is two lowercase hex digits and a space, so {1, -1} gives
	 * "01 ff ".
	 */
	public static String dump(byte[] data) {
		return data == null ? "null" : dumpRange(data, 0, data.length);
	}

	/**
	 * At most max bytes; data must not be null.
	 */
	public static String dumpBytes(byte[] data, int max) {
		return dumpRange(data, 0, Math.min(data.length, max));
	}

	public static String dumpRange(byte[] data, int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++) {
			sb.append(String.format("%02x ", data[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Reads the whole stream as UTF-8 text.
	 */
	public static String dumpStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		// read returns -1 only at end of stream. Each shorter read of n bytes is appended as it
		// came.
		for (int n; (n = in.read(chunk)) != -1; ) {
			out.write(chunk, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * The cast truncates, so a long beyond int range wraps. Non-numbers, byte strings included,
	 * give the fallback.
	 */
	public static int readInt(Map<Integer, Object> values, int key, int fallback) {
		return (int) readLong(values, key, fallback);
	}

	public static long readLong(Map<Integer, Object> values, int key, long fallback) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).longValue() : fallback;
	}

	/**
	 * Strings travel as bytes; null when the field is absent.
	 */
	public static String readString(Map<Integer, Object> values, int key) {
		Object value = values.get(key);
		return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : null;
	}

	/**
	 * A random device id, made once and kept in the SDK's preferences.
	 */
	public static synchronized String loadGid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("sinalivesdk", Context.MODE_PRIVATE);
		String gid = prefs.getString("gid", null);
		if (gid == null) {
			gid = UUID.randomUUID().toString();
			prefs.edit().putString("gid", gid).apply();
		}
		return gid;
	}

	/**
	 * False when there is no connectivity service or no active network.
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
