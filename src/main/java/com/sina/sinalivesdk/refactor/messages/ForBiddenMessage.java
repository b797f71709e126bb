/*
 * Sends a ForBidMsgRequest. The constructor stores the request and creates a RequestHeader with 9
 * and 4. build logs the request's JSON, puts that string in a RequestSet as the field named
 * request, and returns it with the header as PostData.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.ForBidMsgRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * PostMessage 子类
 * service: 9
 * cmd: 4
 * 
 */
public class ForBiddenMessage extends PostMessage {

	private ForBidMsgRequest request;
	
	public ForBiddenMessage(WBIMLiveClient im, ForBidMsgRequest request) {
		super(im);
		this.request = request;
		this.header = new RequestHeader(9, 4, this.client);
	}

	@Override
	public PostData build(boolean ackRequested) {
		LiveSdkLog.logInfo("ForBiddenMessage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		// ackRequested is forwarded as given; the header is the constructor's single instance.
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}

	@Override
	public String requestName() {
		return "ForBiddenMessage";
	}
}
