/*
 * Posts a CreateRoomRequest to create a chat room. The constructor fixes a RequestHeader with 9
 * and 3. build logs the request JSON and sends that string as the only field, named request, of
 * the RequestSet inside PostData.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.CreateRoomRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * service: 9
 * cmd: 3
 * 建立聊天室
 *
 */
public class CreateChatRoomMessage extends PostMessage {

	private CreateRoomRequest request;
	
	public CreateChatRoomMessage(WBIMLiveClient im, CreateRoomRequest request) {
		
		super(im);
		this.request = request;
		// Same 9 and 3 pair that DestroyRoomMessage and GetRoomProfileMessage use.
		this.header = new RequestHeader(9, 3, this.client);
	}
	
	@Override
	public PostData build(boolean ackRequested) {
		LiveSdkLog.logInfo("CreateChatRoomMessage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		// ackRequested flows straight into PostData; this class does not change the header.
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}

	@Override
	public String requestName() {
		return "CreateChatRoomMessage";
	}

}
