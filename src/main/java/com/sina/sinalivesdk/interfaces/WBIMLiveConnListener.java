package com.sina.sinalivesdk.interfaces;

/**
 * Told when the push connection to the chat service comes up and when it is lost.
 */
public interface WBIMLiveConnListener {

	void onConnected();

	/**
	 * Called when an established connection is lost.
	 */
	void onDisconnected(int errorCode, String message);
}
