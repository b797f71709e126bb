/*
 * Fetches a room's member list from a FetchRoomUserListRequest. The constructor stores the request
 * and builds a RequestHeader with 9 and 3. build logs the request JSON and returns it, with that
 * header, as the one RequestSet field named request inside PostData.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.FetchRoomUserListRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * PostMessage 子类
 * service: 9
 * cmd: 3
 * 获取成员列表
 */
public class GetRoomUserListMessage extends PostMessage {

	private FetchRoomUserListRequest request;
	
	public GetRoomUserListMessage(WBIMLiveClient im,FetchRoomUserListRequest request) {
		super(im);
		this.request = request;
		// Assigned through the inherited header and client fields, with the same 9 and 3 as
		// GetForbidenUserListMessage.
		header = new RequestHeader(9, 3, client);
		
	}

	@Override
	public PostData build(boolean ackRequested) {
		
		LiveSdkLog.logInfo("GetRoomUserListMessage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		// ackRequested is forwarded unchanged to PostData.
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}

	@Override
	public String requestName() {
		return "GetRoomUserListMessage";
	}

}
