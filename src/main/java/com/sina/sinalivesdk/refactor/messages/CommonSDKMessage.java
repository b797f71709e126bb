/*
 * Carries a CommonSDKRequest unchanged. build logs the request's JSON and returns it in PostData,
 * wrapped as the one RequestSet field named request and paired with the RequestHeader (9, 4)
 * created in the constructor.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.CommonSDKRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * PostMessage 子类
 * service: 9
 * cmd: 4
 * 
 */
public class CommonSDKMessage extends PostMessage {

	private CommonSDKRequest request;
	
	public CommonSDKMessage(WBIMLiveClient im, CommonSDKRequest request) {
		
		super(im);
		this.request = request;
		this.header = new RequestHeader(9, 4, this.client);
	}

	@Override
	public PostData build(boolean ackRequested) {
		// The log tag and requestName both use the spelling CommenSDKMessage, so searching logs by
		// the class name will not match.
		LiveSdkLog.logInfo("CommenSDKMessage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}

	@Override
	public String requestName() {
		return "CommenSDKMessage";
	}
}
