/*
 * Holds the editable settings of one room and turns them into a request body. Callers fill the
 * fields through the setters, then getRequestObject copies all six into a new JSONObject together
 * with a fixed operation_type of 2, so the operation code travels inside the body itself rather
 * than through a separate override.
 */
package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改房间信息
 * 
 */
public class ModifyRoomRequest extends BaseRequest {

	private static final long serialVersionUID = 7856170778167760287L;

	private int allow_praise;
	private String introduction;
	private int max_member;
	private String name;
	private String notification;
	private String room_id;

	public int getAllow_praise() {
		return allow_praise;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getMax_member() {
		return max_member;
	}

	public String getName() {
		return name;
	}

	public String getNotification() {
		return notification;
	}

	@Override
	public JSONObject getRequestObject() {
		// A fresh object is built on each call, so setter changes appear only in the next call; a
		// JSONException is printed and the partly filled object is still returned.
		JSONObject json = new JSONObject();
		try {
			json.put("room_id", room_id);
			json.put("name", name);
			json.put("operation_type", 2);
			json.put("introduction", introduction);
			json.put("notification", notification);
			json.put("max_member", max_member);
			json.put("allow_praise", allow_praise);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setAllow_praise(int allow_praise) {
		this.allow_praise = allow_praise;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setMax_member(int max_member) {
		this.max_member = max_member;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

}
