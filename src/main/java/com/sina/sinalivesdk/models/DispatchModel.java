package com.sina.sinalivesdk.models;

/**
 * Answer of the address sync: the push servers as "host:port", and how many seconds they stay
 * valid.
 */
public class DispatchModel {
	/**
	 * When built by parseDispatchModel this is never null, since the array is required, but it may
	 * be empty.
	 */
	private String[] server_address;
	/**
	 * 0 when the answer omits it.
	 */
	private long expired_time;

	public String[] getServer_address() {
		return server_address;
	}

	public void setServer_address(String[] server_address) {
		this.server_address = server_address;
	}

	public long getExpired_time() {
		return expired_time;
	}

	public void setExpired_time(long expired_time) {
		this.expired_time = expired_time;
	}
}
