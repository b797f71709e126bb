package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request about one room. Its body carries room_id and, where the header's command covers
 * several operations, the operation type that tells them apart.
 */
public abstract class BaseUserRequest extends BaseRequest {

	private static final long serialVersionUID = 5102934857361029384L;
	private String room_id;

	/**
	 * 0 when the header's command alone says what is asked.
	 */
	public int getOperationType() {
		return 0;
	}

	@Override
	public JSONObject getRequestObject() {
		// The base adds no fields of its own; subclasses put theirs here.
		return new JSONObject();
	}

	@Override
	public String getRequestJson() {
		try {
			JSONObject object = new JSONObject(super.getRequestJson());
			// org.json drops a key put with null, so a null room_id leaves room_id out.
			object.put("room_id", room_id);
			if (getOperationType() != 0) {
				object.put("operation_type", getOperationType());
			}
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return super.getRequestJson();
		}
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
}
