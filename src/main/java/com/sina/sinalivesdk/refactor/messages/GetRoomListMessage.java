/*
 * Requests the room list from a GetRoomListRequest. The constructor fixes a RequestHeader with 9
 * and 4 using the inherited fields. Each build logs the request JSON and returns PostData holding
 * that JSON as the RequestSet field named request.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.GetRoomListRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * PostMessage 子类
 * 获取房间列表消息
 * service: 9
 * cmd: 4
 * 
 */
public class GetRoomListMessage extends PostMessage {

	private GetRoomListRequest request;
	
	public GetRoomListMessage(WBIMLiveClient im,GetRoomListRequest request) {

		super(im);
		this.request = request;
		header = new RequestHeader(9, 4, client);

	}

	@Override
	public PostData build(boolean ackRequested) {
		
		LiveSdkLog.logInfo("GetRoomListMessage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		// ackRequested passes through unchanged, and the header is the constructor's shared
		// instance.
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}
	
	@Override
	public String requestName() {
		return "GetRoomListMessage";
	}

}
