/*
 * Holds a page of history as a list of HistoryPartMessages, each an offset with its messages,
 * bounded by start_offset and end_offset, plus a rawData string.
 */
package com.sina.sinalivesdk.models;

import java.util.ArrayList;

public class HistoryMessagesModel {
	private long end_offset;
	private ArrayList<HistoryPartMessages> list;
	private String rawData;
	private long start_offset;

	public long getEnd_offset() {
		return end_offset;
	}

	/**
	 * The list is read through getHistoryList but written through setList; the getter hands out
	 * the stored list itself.
	 */
	public ArrayList<HistoryPartMessages> getHistoryList() {
		return list;
	}

	public String getRawData() {
		return rawData;
	}

	public long getStart_offset() {
		return start_offset;
	}

	public void setEnd_offset(long end_offset) {
		this.end_offset = end_offset;
	}

	public void setList(ArrayList<HistoryPartMessages> list) {
		this.list = list;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	public void setStart_offset(long start_offset) {
		this.start_offset = start_offset;
	}
}
