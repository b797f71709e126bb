package com.sina.sinalivesdk.request;

import com.sina.sinalivesdk.models.UserModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request listing users with a shut time, operation type 4. Each UserModel becomes an object with
 * uid, user_system, nickname and avatar in a "members" array.
 */
public class ForBidMsgRequest extends BaseUserRequest{
	private static final long serialVersionUID = -4856531491419950853L;
	private int shut_time;
	// 要禁言的人的信息
	private UserModel[] members;
	
	@Override
	public int getOperationType() {
		return 4;
	}
	@Override
	public JSONObject getRequestObject() {
		JSONObject object = new JSONObject();
		// Any exception is caught; a null members array or a null element throws before "members"
		// and "shut_time" are set, leaving an empty body.
		try {
			JSONArray array = new JSONArray();
			for (int i = 0; i < members.length; i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("uid", members[i].getUid());
				jsonObject.put("user_system", members[i].getUser_system());
				jsonObject.put("nickname", members[i].getNickname());
				jsonObject.put("avatar", members[i].getAvatar());
				array.put(i, jsonObject);
			}
			object.put("members", array);
			object.put("shut_time", shut_time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	public void setMembers(UserModel[] members) {
		this.members = members;
	}
	public void setShut_time(int shut_time) {
		this.shut_time = shut_time;
	}
	
}
