/*
 * Describes one gift: a String id, a name, a type and counting fields. It is carried by
 * MessageModel.gift, PushMessageModel.gift_info and GiftResponseModel.gift_info.
 */
package com.sina.sinalivesdk.models;

public class GiftModel {
	private String id;
	/**
	 * inc_interval, inc_num and total_num are plain ints with no checks, so a field left unset
	 * reads as 0, which by the inc_num note marks an ordinary gift.
	 */
	private int inc_interval;
	private int inc_num;// 该礼物是否为呼啦圈，0：普通礼物；大于0：呼啦圈
	private String name;
	private int total_num;
	private int type;// 礼物类型，1：免费礼物；2：付费礼物

	public String getId() {
		return id;
	}

	public int getInc_interval() {
		return inc_interval;
	}

	public int getInc_num() {
		return inc_num;
	}

	public String getName() {
		return name;
	}

	public int getTotal_num() {
		return total_num;
	}

	public int getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInc_interval(int inc_interval) {
		this.inc_interval = inc_interval;
	}

	public void setInc_num(int inc_num) {
		this.inc_num = inc_num;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	public void setType(int type) {
		this.type = type;
	}
}
