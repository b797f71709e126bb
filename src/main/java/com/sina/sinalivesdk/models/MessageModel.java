/*
 * Holds one chat message: its text and ContentCssModel styling, an optional GiftModel, the sender
 * as both a UserModel and a sender_id, the room id, lat/lon strings, numeric ids and offset, and
 * local state. PushMessageModel.toJsonStr reads roomId, mid, content, msg_extension, msg_behavior
 * and sender from it, and HistoryPartMessages groups instances under an offset.
 */
package com.sina.sinalivesdk.models;

import java.io.Serializable;

public class MessageModel implements Serializable {
	/**
	 * Two message kind constants, 1 and 0; nothing in this class compares a field against them.
	 */
	public static final int	TYPE_DANMU	= 1;
	public static final int	TYPE_NORMAL	= 0;
	/**
	 * Fixed serial id; changing it breaks reading instances serialized under the old value.
	 */
	private static final long serialVersionUID = 9987656L;
	private String		content;
	private ContentCssModel	content_css;
	private String		extraData;
	private GiftModel		gift;

	/**
	 * id is an int while mid is a long; they are separate fields and neither is derived from the
	 * other here.
	 */
	private int			id;
	private String		lat;
	private long		localTime;
	private String		lon;
	private long		mid;
	private int			mimeType;
	private int			msg_behavior;
	private String		msg_extension;
	/**
	 * outgoing defaults to false until setOutgoing is called.
	 */
	private boolean		outgoing;
	private long		offset;

	private String		roomId;
	/**
	 * sender and sender_id are set independently, so nothing here keeps sender_id equal to the
	 * sender's uid.
	 */
	private UserModel	sender;
	private long   sender_id;
	private int			state;

	public String getContent() {
		return content;
	}
	public ContentCssModel getContent_css() {
		return content_css;
	}
	public String getExtraData() {
		return extraData;
	}

	public GiftModel getGift() {
		return gift;
	}

	public int getId() {
		return id;
	}

	public String getLat() {
		return lat;
	}

	public long getLocalTime() {
		return localTime;
	}

	public String getLon() {
		return lon;
	}

	public long getMid() {
		return mid;
	}

	public int getMimeType() {
		return mimeType;
	}

	public int getMsg_behavior() {
		return msg_behavior;
	}

	public String getMsg_extension() {
		return msg_extension;
	}

	public long getOffset() {
		return offset;
	}

	public String getRoomId() {
		return roomId;
	}

	public UserModel getSender() {
		return sender;
	}

	public long getSender_id() {
		return sender_id;
	}

	public int getState() {
		return state;
	}

	public boolean isOutgoing() {
		return outgoing;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContent_css(ContentCssModel content_css) {
		this.content_css = content_css;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setGift(GiftModel gift) {
		this.gift = gift;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLocalTime(long localTime) {
		this.localTime = localTime;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public void setMimeType(int mimeType) {
		this.mimeType = mimeType;
	}

	public void setMsg_behavior(int msg_behavior) {
		this.msg_behavior = msg_behavior;
	}

	public void setMsg_extension(String msg_extension) {
		this.msg_extension = msg_extension;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setOutgoing(boolean outgoing) {
		this.outgoing = outgoing;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setSender(UserModel sender) {
		this.sender = sender;
	}

	public void setSender_id(long sender_id) {
		this.sender_id = sender_id;
	}

	public void setState(int state) {
		this.state = state;
	}
}
