/*
 * Pairs a list of UserModel members with one shared int shutted_until; PushMessageModel carries it
 * as shut_info and does not write it to JSON.
 */
package com.sina.sinalivesdk.models;

import java.util.ArrayList;

public class ShutInfoModel {
	private ArrayList<UserModel>	members;
	private int				shutted_until;

	public ArrayList<UserModel> getMembers() {
		return members;
	}

	public int getShutted_until() {
		return shutted_until;
	}

	public void setMembers(ArrayList<UserModel> members) {
		this.members = members;
	}

	public void setShutted_until(int shutted_until) {
		this.shutted_until = shutted_until;
	}
}
