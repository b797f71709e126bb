/*
 * Plain holder filled by parseRoomUserList; total comes from the payload's own total field, so it
 * need not equal users.size().
 */
package com.sina.sinalivesdk.models;

import java.util.ArrayList;

/**
 * Members of a room, with their total count.
 */
public class RoomUserListModel {
	private ArrayList<UserModel> users;
	private int total;

	public ArrayList<UserModel> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<UserModel> users) {
		this.users = users;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
