/*
 * Builds the body for pinning an item: getOperationType reports code 9 and getRequestObject sends
 * the type and mid fields, which are declared below the methods and stay 0 until set.
 */
package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 置顶
 * 
 */
public class SetTopRequest extends BaseUserRequest {

	private static final long serialVersionUID = 6789678568L;

	@Override
	public int getOperationType() {
		return 9;
	}

	@Override
	public JSONObject getRequestObject() {
		JSONObject json=new JSONObject();
		try {
			json.put("type", type);
			json.put("mid", mid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public long getMid() {
		return mid;
	}

	public int getType() {
		return type;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public void setType(int type) {
		this.type = type;
	}

	private int type;
	private long mid;

}
