/*
 * Posts a DestroyRoomRequest that destroys a chat room. The RequestHeader (9, 3) is made in the
 * constructor. build logs the request JSON and wraps it as the sole RequestSet field named
 * request, then returns it with that header as PostData.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.DestroyRoomRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * service: 9
 * cmd: 3
 * 
 *	销毁聊天室
 */
public class DestroyRoomMessage extends PostMessage {

	private DestroyRoomRequest request;
	
	public DestroyRoomMessage(WBIMLiveClient im, DestroyRoomRequest request) {
		super(im);
		this.request = request;
		// Uses the same 9 and 3 pair as CreateChatRoomMessage.
		this.header = new RequestHeader(9, 3, this.client);
		
	}

	/**
	 * Builds a new RequestSet on each call but reuses the constructor's header.
	 */
	@Override
	public PostData build(boolean ackRequested) {
		LiveSdkLog.logInfo("DestroyRoomMessage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}

	@Override
	public String requestName() {
		return "DestroyRoomMessage";
	}
}
