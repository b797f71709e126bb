package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request adding praises with operation type 2. inc_praises is an int, so it is always sent, as 0
 * when never set.
 */
public class LikeRequest extends BaseUserRequest {

	private static final long serialVersionUID = 8783332973532937560L;

	private int inc_praises;

	public int getInc_praises() {
		return inc_praises;
	}

	@Override
	public int getOperationType() {
		return 2;
	}

	@Override
	public JSONObject getRequestObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("inc_praises", this.inc_praises);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public void setInc_praises(int inc_praises) {
		this.inc_praises = inc_praises;
	}
}
