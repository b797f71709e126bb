/*
 * Sends a direct text message from a SendMsgRequest. The constructor builds a RequestHeader with 9
 * and 4. build logs the request JSON and returns PostData whose RequestSet holds that JSON as the
 * one field named request.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.SendMsgRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * PostMessage 子类
 * service: 9
 * cmd: 4
 * 发消息
 * 
 */
public class DMTextMessage extends PostMessage {

	private SendMsgRequest request;
	
	public DMTextMessage(WBIMLiveClient im, SendMsgRequest request) {
		super(im);
		this.request = request;
		this.header = new RequestHeader(9, 4, this.client);

	}

	@Override
	public PostData build(boolean ackRequested) {
		LiveSdkLog.logInfo("DMTextMessage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		// The same header instance from the constructor is attached to every PostData this message
		// builds.
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}
	
	@Override
	public String requestName() {
		return "DMTextMessage";
	}

}
