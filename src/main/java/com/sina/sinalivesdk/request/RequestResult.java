package com.sina.sinalivesdk.request;

/**
 * State and error of a request, as BaseRequest keeps them.
 */
public interface RequestResult {

	int errorCode();

	String errorMsg();

	void setErrorCode(int code);

	void setErrorMsg(String msg);

	void setState(int state);

	int state();
}
