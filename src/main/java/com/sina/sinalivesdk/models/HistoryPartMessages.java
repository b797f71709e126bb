/*
 * Pairs one offset with the MessageModel list stored under it; HistoryMessagesModel holds a list
 * of these.
 */
package com.sina.sinalivesdk.models;

import java.util.ArrayList;

public class HistoryPartMessages {
	private ArrayList<MessageModel> data;
	private long offset;

	public ArrayList<MessageModel> getDatas() {
		return data;
	}

	public long getOffset() {
		return offset;
	}

	public void setDatas(ArrayList<MessageModel> data) {
		this.data = data;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}
}
