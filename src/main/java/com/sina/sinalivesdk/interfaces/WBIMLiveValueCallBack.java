package com.sina.sinalivesdk.interfaces;

/**
 * Result of one request to the chat service: the parsed value, or the error code and description.
 */
public interface WBIMLiveValueCallBack<T> {

	void onSuccess(T result, String requestId);

	void onError(int errorCode, String errorDesc, String requestId);
}
