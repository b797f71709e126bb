/*
 * Posts a DispathRequest with the header (9, 0). Unlike its siblings here, it passes a queue
 * preference to PostMessage. build logs the request JSON and returns it as the single field named
 * request, together with the constructor's header.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.DispathRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * PostMessage 子类
 * service: 9
 * cmd: 0
 * 
 */
public class DMDispathMessage extends PostMessage {

	private DispathRequest request;
	
	public DMDispathMessage(WBIMLiveClient im, DispathRequest request) {
		// Passes QueuePreference.SingleQueueOnly and false to the three-argument PostMessage
		// constructor instead of the one-argument form the other messages use.
		super(im, QueuePreference.SingleQueueOnly, false);
		this.request = request;
		this.header = new RequestHeader(9, 0, this.client);
	}

	@Override
	public PostData build(boolean ackRequested) {
		// The log tag and requestName spell it DMDispathMesaage, so logs must be searched with
		// that spelling.
		LiveSdkLog.logInfo("DMDispathMesaage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}
	
	@Override
	public String requestName() {
		return "DMDispathMesaage";
	}
	
}
