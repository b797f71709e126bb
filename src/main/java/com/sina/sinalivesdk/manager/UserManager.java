package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.models.UserModel;

/**
 * Holds the signed-in user whose uid, nickname and avatar go into every request as
 * requester_info.
 */
public class UserManager {

	private static final UserManager INSTANCE = new UserManager();
	/**
	 * volatile so that a user set on one thread is seen by the threads that build requests.
	 */
	private volatile UserModel user;

	public static UserManager instance() {
		return INSTANCE;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	public long getUid() {
		// Before setUser, uid is 0 and nickname and avatar are null.
		return user == null ? 0 : user.getUid();
	}

	public String getNickName() {
		return user == null ? null : user.getNickname();
	}

	public String getAvatar() {
		return user == null ? null : user.getAvatar();
	}
}
