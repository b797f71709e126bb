/*
 * Describes one room: its id, name, introduction, notification, picture URL, type and status
 * codes, creation and update times, plus nested counters, settings and owner. JoinRoomModel and
 * PushMessageModel write room_id through created_at in their toJsonStr, PushMessageModel also
 * adding setting.allow_comment, while RoomProfileListModel writes only the first four text fields.
 */
package com.sina.sinalivesdk.models;

public class RoomProfileModel {
	/**
	 * counters and owner_info are not written by any of those toJsonStr methods; they reach
	 * callers only through the getters.
	 */
	private CounterModel	counters;
	/**
	 * created_at and update_time are longs kept as given; no unit or conversion is applied here.
	 */
	private long		created_at;
	private String		introduction;
	private String		name;
	private String		notification;
	private UserModel	owner_info;
	private String		pic_url;
	private String		room_id;
	private RoomSettingModel	setting;
	private int			status;
	private int			type;
	private long		update_time;

	public CounterModel getCounters() {
		return counters;
	}

	public long getCreated_at() {
		return created_at;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getName() {
		return name;
	}

	public String getNotification() {
		return notification;
	}

	public UserModel getOwner_info() {
		return owner_info;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getRoom_id() {
		return room_id;
	}

	public RoomSettingModel getSetting() {
		return setting;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setCounters(CounterModel counters) {
		this.counters = counters;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public void setOwner_info(UserModel owner_info) {
		this.owner_info = owner_info;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public void setSetting(RoomSettingModel setting) {
		this.setting = setting;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

}
