/*
 * Asks for the live rooms of the anchor whose uid was set. Operation type 12 selects this, and the
 * request object carries owner_uid.
 */
package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取主播直播流列表, operation type 12: the live rooms that one anchor owns.
 */
public class GetAnchorLiveListRequest extends BaseUserRequest {

	private static final long serialVersionUID = 4419203857710294662L;
	private long owner_uid;

	@Override
	public int getOperationType() {
		return 12;
	}

	@Override
	public JSONObject getRequestObject() {
		JSONObject json = new JSONObject();
		try {
			// owner_uid stays 0 when setOwner_uid was never called, and 0 is sent as it is.
			json.put("owner_uid", owner_uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setOwner_uid(long owner_uid) {
		this.owner_uid = owner_uid;
	}
}
