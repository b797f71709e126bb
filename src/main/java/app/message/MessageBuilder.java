/*
 * Carries named parameters between the two ends of an Android Message. The sender fills a builder
 * through the put methods and calls build(), which obtains a pooled Message whose obj is the
 * builder itself; the receiver passes that Message to the Message constructor, which copies the
 * entries into its own map while sharing the wrapper objects.
 */
package app.message;

import android.os.Message;

import java.util.HashMap;

/**
 * A message with named parameters. build() gives a new Message that carries them in obj, and
 * new MessageBuilder(msg) reads them back on the receiving side.
 */
public class MessageBuilder {

	public static class ValueWrapper {
		private final Object value;

		public ValueWrapper(Object value) {
			this.value = value;
		}

		public Object getValue() {
			return value;
		}
	}

	private final int what;
	private final HashMap<String, ValueWrapper> parameters = new HashMap<>();

	public MessageBuilder(int what) {
		this.what = what;
	}

	public MessageBuilder(Message msg) {
		what = msg.what;
		// Any other obj, null included, leaves the parameters empty, while what is still copied.
		if(msg.obj instanceof MessageBuilder)
			parameters.putAll(((MessageBuilder)msg.obj).parameters);
	}

	public void putObject(String key, ValueWrapper value) {
		parameters.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		putObject(key, new ValueWrapper(value));
	}

	public void putInt(String key, int value) {
		putObject(key, new ValueWrapper(value));
	}

	public void putLong(String key, long value) {
		putObject(key, new ValueWrapper(value));
	}

	public void putString(String key, String value) {
		putObject(key, new ValueWrapper(value));
	}

	public void put(String key, int value) {
		putInt(key, value);
	}

	public void put(String key, boolean value) {
		putBoolean(key, value);
	}

	public void put(String key, ValueWrapper value) {
		putObject(key, value);
	}

	/**
	 * Null when the key was never put.
	 */
	public ValueWrapper getParameter(String key) {
		return parameters.get(key);
	}

	public Message build() {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = this;
		return msg;
	}

	/**
	 * Same as build(): each call obtains a new Message.
	 */
	public Message getMessage() {
		return build();
	}
}
