/*
 * Pulls messages using a GetMessageRequest. Like its siblings, build logs the request JSON and
 * returns it as the one field named request, with the RequestHeader (9, 4) from the constructor.
 * This class also supplies HTTP request parameters by delegating to the request.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.GetMessageRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * PostMessage 子类
 * service: 9
 * cmd: 4
 * 
 * 拉取消息
 */
public class GetMsgMessage extends PostMessage {

	private GetMessageRequest request;
	
	public GetMsgMessage(WBIMLiveClient im, GetMessageRequest request) {
		
		super(im);
		this.request = request;
		this.header = new RequestHeader(9, 4, this.client);
	}

	@Override
	public PostData build(boolean ackRequested) {
		
		LiveSdkLog.logInfo("GetMsgMessage", request.getRequestJson());

		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}

	/**
	 * Overrides PostMessage's version and returns whatever the wrapped GetMessageRequest produces,
	 * so HTTP parameters are defined by the request object, not by this message.
	 */
	@Override
	public String getHttpRequestParams() {
		return request.getHttpRequestParams();
	}
	
	@Override
	public String requestName() {
		return "GetMsgMessage";
	}

}
