/*
 * Sends a chat message to the room: operation type 1, with the text in the request object under
 * content.
 */
package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发言请求, operation type 1.
 */
public class SendMsgRequest extends BaseUserRequest {

	private static final long serialVersionUID = -2870145293687430211L;
	private String content;

	@Override
	public int getOperationType() {
		return 1;
	}

	@Override
	public JSONObject getRequestObject() {
		JSONObject json = new JSONObject();
		try {
			// With a null content, org.json's put removes the name, so the object goes out with no
			// content key.
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
