/*
 * Wraps an AddToCartRequest as a post message. The constructor creates a RequestHeader with 9 and
 * 4. build logs the request JSON, places the same string in a one-field RequestSet named request,
 * and returns it as PostData with that header.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.AddToCartRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * PostMessage 子类
 * service: 9
 * cmd: 4
 * 
 */
public class AddToCartMessage extends PostMessage {

	private AddToCartRequest request;
	
	public AddToCartMessage(WBIMLiveClient im, AddToCartRequest request) {
		super(im);
		this.request = request;
		
		this.header = new RequestHeader(9, 4, this.client);
	}

	@Override
	public PostData build(boolean ackRequested) {
		LiveSdkLog.logInfo("AddToCartMessage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		// ackRequested is passed through unchanged, and every build call reuses the header built
		// in the constructor.
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}

	@Override
	public String requestName() {
		return "AddToCartMessage";
	}
}
