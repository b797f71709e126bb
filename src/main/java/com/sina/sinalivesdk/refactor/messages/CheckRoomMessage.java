/*
 * Sends a CheckRoomRequest. build copies the request's JSON string into a RequestSet field named
 * request and pairs it with a PollRequestHeader that is created once in the constructor.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.CheckRoomRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * service: 9
 * cmd: 2
 *
 */
public class CheckRoomMessage extends PostMessage {

	private CheckRoomRequest request;
	
	public CheckRoomMessage(WBIMLiveClient im,CheckRoomRequest request) {
		super(im);
		this.request = request;
		// Uses PollRequestHeader rather than RequestHeader, unlike AddToCartMessage and most other
		// messages here.
		this.header = new PollRequestHeader(9, 2, this.client);
	}

	@Override
	public PostData build(boolean ackRequested) {
		
		// The request must be non-null; a null passed to the constructor fails here with a
		// NullPointerException.
		LiveSdkLog.logInfo("CheckRoomMessage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}

	@Override
	public String requestName() {
		return "CheckRoomMessage";
	}
}
