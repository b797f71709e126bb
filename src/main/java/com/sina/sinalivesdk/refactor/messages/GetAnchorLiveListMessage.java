/*
 * Requests an anchor's live stream list from a GetAnchorLiveListRequest. The constructor builds a
 * RequestHeader with 9 and 4 through the inherited header and client fields. build logs the
 * request JSON and returns it as the one RequestSet field named request inside PostData.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.GetAnchorLiveListRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * 获取主播直播流列表<br />
 */
public class GetAnchorLiveListMessage extends PostMessage {

	private GetAnchorLiveListRequest request;
	
	public GetAnchorLiveListMessage(WBIMLiveClient im,GetAnchorLiveListRequest request) {
		super(im);
		this.request = request;
		// No class doc lists the service and cmd here; the numbers 9 and 4 come only from this
		// call.
		header = new RequestHeader(9, 4, client);
	}

	@Override
	public PostData build(boolean ackRequested) {
		LiveSdkLog.logInfo("GetAnchorLiveListMessage", request.getRequestJson());
		
		RequestSet requestSet = new RequestSet();
		RequestField<String> requestField = new RequestField<String>("request", 0, request.getRequestJson());
		requestSet.put(requestField);
		
		// Repeated build calls return fresh PostData objects that share this one header.
		PostData postData = new PostData(this, this.header, requestSet, ackRequested, true);
		
		return postData;
	}

	@Override
	public String requestName() {
		return "GetAnchorLiveListMessage";
	}

}
