package com.sina.sinalivesdk.interfaces;

/**
 * One-shot answer to a request for the push socket: connected, or failed with a reason.
 */
public interface WBIMLiveSocketConetListener {

	void onConnectSuccess();

	/**
	 * JoinRoomConnectListener reacts by clearing the current room and failing the held join.
	 */
	void onConnectFail(String message);
}
