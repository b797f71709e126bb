/*
 * Posts a CommentLikeRequest. The constructor fixes the header and stores the request. Each build
 * logs the request JSON, then wraps the same string as the single field named request in a
 * RequestSet returned inside PostData.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.CommentLikeRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * PostMessage 子类
 * service: 9
 * cmd: 4
 * 
 */
public class CommentLikeMessage extends PostMessage {

	private CommentLikeRequest request;
	
	public CommentLikeMessage(WBIMLiveClient im, CommentLikeRequest request) {
		super(im);
		this.request = request;
		// Same 9 and 4 numbers as AddToCartMessage, but built as a PollRequestHeader instead of a
		// RequestHeader.
		this.header = new PollRequestHeader(9, 4, this.client);
	}

	@Override
	public PostData build(boolean ackRequested) {
		LiveSdkLog.logInfo("CommentLikeMessage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		// The header comes from the constructor, so repeated builds share one header object.
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}

	@Override
	public String requestName() {
		return "CommentLikeMessage";
	}
	
	
	
	
}
