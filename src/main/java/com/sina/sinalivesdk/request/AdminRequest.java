/*
 * Request describing one user by uid, user system, type, nickname and avatar, with operation type
 * 8.
 */
package com.sina.sinalivesdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminRequest extends BaseUserRequest{
	private static final long serialVersionUID = -6506158620789609098L;
	private long uid;
	private String user_system;
	private int type;
	private String nickname;
	private String avatar;
	
	
	public String getAvatar() {
		return avatar;
	}
	public String getNickname() {
		return nickname;
	}
	@Override
	public int getOperationType() {
		return 8;
	}
	@Override
	public JSONObject getRequestObject() {
		// uid and type are primitives, so they are always sent (0 if never set); a null
		// user_system, nickname or avatar is left out by put.
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
			object.put("user_system", user_system);
			object.put("type", type);
			object.put("nickname", nickname);
			object.put("avatar", avatar);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	public int getType() {
		return type;
	}
	public long getUid() {
		return uid;
	}
	public String getUser_system() {
		return user_system;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public void setUser_system(String user_system) {
		this.user_system = user_system;
	}
	
}
