/*
 * Posts a FollowAnchorRequest, even though the class is named FocusAnchorMessage. The constructor
 * fixes a RequestHeader with 9 and 4. build logs the request JSON and returns it, inside PostData,
 * as the one field named request.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.FollowAnchorRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * PostMessage 子类
 * service: 9
 * cmd: 4
 * 
 */
public class FocusAnchorMessage extends PostMessage {

	private FollowAnchorRequest request;
	
	public FocusAnchorMessage(WBIMLiveClient im, FollowAnchorRequest request) {
		super(im);
		this.request = request;
		this.header = new RequestHeader(9, 4, this.client);
		
	}

	@Override
	public PostData build(boolean ackRequested) {
		LiveSdkLog.logInfo("FocusAnchorMessage", request.getRequestJson());
		RequestSet requestSet = new RequestSet();
		// The JSON is fetched again here after logging, so the sent field is this second call's
		// result.
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}

	@Override
	public String requestName() {
		return "FocusAnchorMessage";
	}

}
