/*
 * Carries the text of a share action: getOperationType reports code 5 and getRequestObject wraps
 * content alone in a new JSONObject, printing any JSONException and returning the object anyway.
 */
package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享请求
 * 
 */
public class ShareRequest extends BaseUserRequest {

	private static final long serialVersionUID = -4597193352931571183L;
	
	private String content;

	public String getContent() {
		return content;
	}

	@Override
	public int getOperationType() {
		return 5;
	}

	@Override
	public JSONObject getRequestObject() {
		JSONObject json = new JSONObject();
		try {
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
