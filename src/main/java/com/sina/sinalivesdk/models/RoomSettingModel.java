/*
 * Holds a room's settings as int flags and limits plus URL and share strings, reached through
 * RoomProfileModel.getSetting. Of these, only allow_comment is written out, by
 * PushMessageModel.toJsonStr under setting.allow_comment.
 */
package com.sina.sinalivesdk.models;

public class RoomSettingModel {

	/**
	 * The flags and limits are plain ints with no range checks, so a field left unset reads as 0:
	 * allow_comment, allow_praise, heartbeat_interval and max_onlines all start at 0.
	 */
	private int allow_comment;// 是否允许发消息
	private int allow_praise;// 是否支持赞
	private int heartbeat_interval;// 心跳间隔
	private int max_onlines;// 最大人数
	private String pay_url;// 付费名单页地址
	private String praise_url;// 当前所有的赞

	private String share_link;// 分享链接
	private String share_text;// 分享的简介

	public int getAllow_comment() {
		return allow_comment;
	}

	public int getAllow_praise() {
		return allow_praise;
	}

	public int getHeartbeat_interval() {
		return heartbeat_interval;
	}

	public int getMax_onlines() {
		return max_onlines;
	}

	public String getPay_url() {
		return pay_url;
	}

	public String getPraise_url() {
		return praise_url;
	}

	public String getShare_link() {
		return share_link;
	}

	public String getShare_text() {
		return share_text;
	}

	public void setAllow_comment(int allow_comment) {
		this.allow_comment = allow_comment;
	}

	public void setAllow_praise(int allow_praise) {
		this.allow_praise = allow_praise;
	}

	public void setHeartbeat_interval(int heartbeat_interval) {
		this.heartbeat_interval = heartbeat_interval;
	}

	public void setMax_onlines(int max_onlines) {
		this.max_onlines = max_onlines;
	}

	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}

	public void setPraise_url(String praise_url) {
		this.praise_url = praise_url;
	}

	public void setShare_link(String share_link) {
		this.share_link = share_link;
	}

	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}

}
