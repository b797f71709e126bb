package com.sina.sinalivesdk.models;

import java.util.ArrayList;

/**
 * Users forbidden to speak in a room, each with shutted_until.
 */
public class ForbiddenUserListModel {
	/**
	 * Never null after parsing: a missing array gives an empty list.
	 */
	private ArrayList<UserModel> users;

	public ArrayList<UserModel> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<UserModel> users) {
		this.users = users;
	}
}
