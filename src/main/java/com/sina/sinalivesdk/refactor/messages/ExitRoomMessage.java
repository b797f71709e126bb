/*
 * Builds the leave-room request. The constructor keeps the request and sets a PollRequestHeader
 * from the auth provider. Each build() logs the request's JSON text and wraps it as field 0, named
 * request, in a RequestSet that goes out as PostData with the given ack flag.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.ExitRoomRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * 退出房间消息
 * service: 9
 * cmd: 5
 */
public class ExitRoomMessage extends PostMessage {

	private ExitRoomRequest request;

	public ExitRoomMessage(WBIMLiveClient im, ExitRoomRequest request) {
		super(im);
		this.request = request;
		this.header = new PollRequestHeader(9, 5, authProvider);
	}

	@Override
	public PostData build(boolean ackRequested) {
		LiveSdkLog.logInfo("ExitRoomMessage", request.getRequestJson());
		RequestSet requestSet = new RequestSet();
		requestSet.put(new RequestField<String>("request", 0, request.getRequestJson()));
		return new PostData(this, this.header, requestSet, ackRequested, true);
	}

	@Override
	public String requestName() {
		return "ExitRoomMessage";
	}
}
