/*
 * Fetches a room's forbidden-user list from a FetchRoomForbiddenListRequest. The constructor
 * creates a RequestHeader with 9 and 3. build logs the request JSON and places it in a RequestSet
 * as the single field named request, returned with that header as PostData.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.FetchRoomForbiddenListRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * PostMessage 子类
 * service: 9
 * cmd: 3
 * 
 */
public class GetForbidenUserListMessage extends PostMessage {

	private FetchRoomForbiddenListRequest request;
	
	public GetForbidenUserListMessage(WBIMLiveClient im, FetchRoomForbiddenListRequest request) {

		super(im);
		this.request = request;
		// Same 9 and 3 pair as the other room-management messages, such as GetRoomUserListMessage.
		this.header = new RequestHeader(9, 3, this.client);
	}

	@Override
	public PostData build(boolean ackRequested) {

		// A null request given to the constructor surfaces here as a NullPointerException.
		LiveSdkLog.logInfo("GetForbidenUserListMessage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}

	@Override
	public String requestName() {
		return "GetForbidenUserListMessage";
	}
}
