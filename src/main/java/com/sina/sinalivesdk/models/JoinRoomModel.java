/*
 * Holds the result of joining a room: the caller's role and shut state, the room profile, a user
 * and a rawData string. toJsonStr builds one object with up to two nested sections, each written
 * only when its model is non-null, so an empty model yields {}. role, is_shutted and shutted_until
 * are not part of that output.
 */
package com.sina.sinalivesdk.models;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinRoomModel {

	private int				is_shutted;
	private String			rawData;
	private int				role;
	private RoomProfileModel	room_info;
	private int				shutted_until;
	private UserModel			user_info;

	public int getIs_shutted() {
		return is_shutted;
	}

	public String getRawData() {
		return rawData;
	}

	public int getRole() {
		return role;
	}

	public RoomProfileModel getRoom_info() {
		return room_info;
	}

	public int getShutted_until() {
		return shutted_until;
	}

	public UserModel getUser_info() {
		return user_info;
	}

	public void setIs_shutted(int is_shutted) {
		this.is_shutted = is_shutted;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setRoom_info(RoomProfileModel room_info) {
		this.room_info = room_info;
	}

	public void setShutted_until(int shutted_until) {
		this.shutted_until = shutted_until;
	}

	public void setUser_info(UserModel user_info) {
		this.user_info = user_info;
	}

	public String toJsonStr() {
		// Each section's keys are put inside one try with the outer put last, so if any put
		// throws, the stack trace is printed and that whole section is left out rather than half
		// written.
		JSONObject joinRoomObj = new JSONObject();
		if (this.room_info != null) {
			JSONObject room_info_obj = new JSONObject();
			try {
				// org.json drops a key whose value is null, so a null room_id, name or other
				// String field is absent from the output, while unset numeric fields appear as 0.
				room_info_obj.put("room_id", this.room_info.getRoom_id());
				room_info_obj.put("name", this.room_info.getName());
				room_info_obj.put("introduction", this.room_info.getIntroduction());
				room_info_obj.put("notification", this.room_info.getNotification());
				room_info_obj.put("pic_url", this.room_info.getPic_url());
				room_info_obj.put("type", this.room_info.getType());
				room_info_obj.put("status", this.room_info.getStatus());
				room_info_obj.put("update_time", this.room_info.getUpdate_time());
				room_info_obj.put("created_at", this.room_info.getCreated_at());
				joinRoomObj.put("room_info", room_info_obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (this.user_info != null) {
			// The user_info model is written under the key owner_info, not user_info, so readers
			// of this JSON must look for owner_info.
			JSONObject owner_info_obj = new JSONObject();
			try {
				owner_info_obj.put("uid", this.user_info.getUid());
				owner_info_obj.put("nickname", this.user_info.getNickname());
				owner_info_obj.put("followers_count", this.user_info.getFollowers_count());
				owner_info_obj.put("avatar", this.user_info.getAvatar());
				owner_info_obj.put("level", this.user_info.getLevel());
				owner_info_obj.put("role", this.user_info.getRole());
				owner_info_obj.put("join_time", this.user_info.getJoin_time());
				owner_info_obj.put("shutted_until", this.user_info.getShutted_until());
				owner_info_obj.put("is_followed", this.user_info.getIs_fllowed());
				owner_info_obj.put("is_vip", this.user_info.getIs_vip());
				owner_info_obj.put("big_v", this.user_info.getBig_v());
				joinRoomObj.put("owner_info", owner_info_obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return joinRoomObj.toString();
	}
}
