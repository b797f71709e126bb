/*
 * Holds a member count and a list of room profiles, and renders them as JSON with member_num and a
 * room_info_list array whose entries carry only room_id, name, introduction and notification.
 */
package com.sina.sinalivesdk.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomProfileListModel {
	private ArrayList<RoomProfileModel>	list;

	private int						member_num;

	public ArrayList<RoomProfileModel> getList() {
		return list;
	}

	public int getMember_num() {
		return member_num;
	}

	public void setList(ArrayList<RoomProfileModel> list) {
		this.list = list;
	}

	public void setMember_num(int member_num) {
		this.member_num = member_num;
	}

	public String toJsonStr() {
		JSONObject obj = new JSONObject();
		
		try {
			// member_num is written first and on its own, so it appears even when list is null, in
			// which case room_info_list is left out entirely.
			obj.put("member_num", this.member_num);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (this.list != null) {
			JSONArray room_info_list_array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				JSONObject room_info_obj = new JSONObject();
				RoomProfileModel room_info_model = this.list.get(i);
				try {
					room_info_obj.put("room_id", room_info_model.getRoom_id());
					room_info_obj.put("name", room_info_model.getName());
					room_info_obj.put("introduction", room_info_model.getIntroduction());
					room_info_obj.put("notification", room_info_model.getNotification());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The entry is appended outside its try, so a put failure still adds a partly
				// filled object and array order keeps matching list order.
				room_info_list_array.put(room_info_obj);
			}
			
			try {
				obj.put("room_info_list", room_info_list_array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		return obj.toString();
	}

}
