/*
 * Carries the text of a reward to a performer: getOperationType reports code 7 and
 * getRequestObject puts only content into a new JSONObject, printing any JSONException and
 * returning the object anyway.
 */
package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给表演者打赏
 * 
 */
public class RewardRequest extends BaseUserRequest {

	private static final long serialVersionUID = -3264652065920504299L;

	private String content;

	public String getContent() {
		return content;
	}

	@Override
	public int getOperationType() {
		return 7;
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
