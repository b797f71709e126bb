package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/**
 * Hands the response text to the callback as it came.
 */
final class CallbackResponseHelper extends ResponseHelper<String> {

	CallbackResponseHelper(WBIMLiveValueCallBack<String> callBack) {
		super(callBack);
	}

	/**
	 * Nothing is parsed; the callback gets the response string unchanged, null included.
	 */
	@Override
	public String getRequestResult(String response) {
		return response;
	}
}
