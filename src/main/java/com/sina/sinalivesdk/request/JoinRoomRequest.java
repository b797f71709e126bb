package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入房间请求
 */
public class JoinRoomRequest extends BaseRequest {

	private static final long serialVersionUID = 3471920583726150814L;
	private String room_id;

	@Override
	public JSONObject getRequestObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("room_id", room_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
}
