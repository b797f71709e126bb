/*
 * Holds three room counters as plain ints, reached through RoomProfileModel.getCounters; none of
 * the shown toJsonStr methods write them, and unset counters read as 0.
 */
package com.sina.sinalivesdk.models;

public class CounterModel {
	private int onlines;
	private int play_count;
	private int praise_count;

	public int getOnlines() {
		return onlines;
	}

	public int getPlay_count() {
		return play_count;
	}

	public int getPraise_count() {
		return praise_count;
	}

	public void setOnlines(int onlines) {
		this.onlines = onlines;
	}

	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}

	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}

}
