/*
 * Fetches chat room information from a GetRoomProfileRequest. The constructor builds a
 * RequestHeader with 9 and 3. build logs the request JSON and returns it in PostData as the single
 * RequestSet field named request.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.GetRoomProfileRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * 获取聊天室信息消息
 */
public class GetRoomProfileMessage extends PostMessage {
	
	private GetRoomProfileRequest request;
	
	public GetRoomProfileMessage(WBIMLiveClient im,GetRoomProfileRequest request) {
		super(im);
		this.request = request;
		// Uses 9 and 3, the pair shared with the create, destroy and member-list room messages;
		// the class doc lists no numbers.
		header = new RequestHeader(9, 3, client);
	}

	@Override
	public PostData build(boolean ackRequested) {
		LiveSdkLog.logInfo("GetRoomProfileMessage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		// A new RequestSet is made on every call, while the header object is reused.
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}

	@Override
	public String requestName() {
		return "GetRoomProfileMessage";
	}

}
