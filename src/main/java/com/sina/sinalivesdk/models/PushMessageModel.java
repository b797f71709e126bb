/*
 * Carries one pushed room event: a message, room and user profiles, a gift, shut info and praise
 * counters, plus type codes, a needack flag and a rawData string. toJsonStr turns a subset of it
 * into a JSON string in three independent blocks: sender_info from msg, room_info from room_info,
 * and flat top-level fields. Each block has its own try, so a JSONException in one block prints a
 * stack trace and drops the rest of that block without stopping the others. admin_info,
 * owner_info, gift_info, shut_info, needack, sys_msg_type, praise_interval, praise_num and
 * praise_status are not written.
 */
package com.sina.sinalivesdk.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageModel implements Serializable {
	/**
	 * Changing this fixed serial id makes earlier serialized push events unreadable.
	 */
	private static final long serialVersionUID = 4012217431245280896L;
	private UserModel		admin_info;
	private long		create_at;
	private int			exit_or_enter_room;
	private GiftModel		gift_info;
	private long		inc_praises;
	private int			live_status;// 直播状态（正常、暂停、停止、关闭等）
	private MessageModel	msg;
	private int			msg_type; 
	/**
	 * needack defaults to false until setNeedack is called.
	 */
	private boolean		needack;
	private UserModel		owner_info;
	private int			praise_interval; 					
	private int			praise_num;
	private int			praise_status; 
	private int			praises_count;  //  点赞总数
	private String		rawData;
	private RoomProfileModel	room_info;
	private ShutInfoModel	shut_info;
	private int			sys_msg_type;		

	public UserModel getAdmin_info() {
		return admin_info;
	}

	public long getCreate_at() {
		return create_at;
	}

	public int getExit_or_enter_room() {
		return exit_or_enter_room;
	}

	public GiftModel getGift_info() {
		return gift_info;
	}

	public long getInc_praises() {
		return inc_praises;
	}

	public int getLive_status() {
		return live_status;
	}

	public MessageModel getMsg() {
		return msg;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public UserModel getOwner_info() {
		return owner_info;
	}

	public int getPraise_interval() {
		return praise_interval;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public int getPraise_status() {
		return praise_status;
	}

	public int getPraises_count() {
		return praises_count;
	}

	public String getRawData() {
		return rawData;
	}

	public RoomProfileModel getRoom_info() {
		return room_info;
	}

	public ShutInfoModel getShut_info() {
		return shut_info;
	}

	public int getSys_msg_type() {
		return sys_msg_type;
	}

	public boolean isNeedack() {
		return needack;
	}

	public void setAdmin_info(UserModel admin_info) {
		this.admin_info = admin_info;
	}

	public void setCreate_at(long create_at) {
		this.create_at = create_at;
	}

	public void setExit_or_enter_room(int exit_or_enter_room) {
		this.exit_or_enter_room = exit_or_enter_room;
	}

	public void setGift_info(GiftModel gift_info) {
		this.gift_info = gift_info;
	}

	public void setInc_praises(long inc_praises) {
		this.inc_praises = inc_praises;
	}

	public void setLive_status(int live_status) {
		this.live_status = live_status;
	}

	public void setMsg(MessageModel msg) {
		this.msg = msg;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public void setNeedack(boolean needack) {
		this.needack = needack;
	}

	public void setOwner_info(UserModel owner_info) {
		this.owner_info = owner_info;
	}

	public void setPraise_interval(int praise_interval) {
		this.praise_interval = praise_interval;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public void setPraise_status(int praise_status) {
		this.praise_status = praise_status;
	}

	public void setPraises_count(int praises_count) {
		this.praises_count = praises_count;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	public void setRoom_info(RoomProfileModel room_info) {
		this.room_info = room_info;
	}

	public void setShut_info(ShutInfoModel shut_info) {
		this.shut_info = shut_info;
	}

	public void setSys_msg_type(int sys_msg_type) {
		this.sys_msg_type = sys_msg_type;
	}

	public String toJsonStr() {
		JSONObject obj = new JSONObject();
		// sender_info is written whenever msg is non-null; if msg has no sender it is still added,
		// as an empty object {}.
		if (msg != null) {
			JSONObject sender_info_obj = new JSONObject();
			try {
				if (msg.getSender() != null) {
					sender_info_obj.put("uid", this.msg.getSender().getUid());
					sender_info_obj.put("nickname", this.msg.getSender().getNickname());
					sender_info_obj.put("followers_count", this.msg.getSender().getFollowers_count());
					sender_info_obj.put("avatar", this.msg.getSender().getAvatar());
					sender_info_obj.put("level", this.msg.getSender().getLevel());
					sender_info_obj.put("role", this.msg.getSender().getRole());
					sender_info_obj.put("join_time", this.msg.getSender().getJoin_time());
					sender_info_obj.put("shutted_until", this.msg.getSender().getShutted_until());
					sender_info_obj.put("isfollwed", this.msg.getSender().getIs_fllowed());
					sender_info_obj.put("is_vip", this.msg.getSender().getIs_vip());
					sender_info_obj.put("big_v", this.msg.getSender().getBig_v());
				}
				obj.put("sender_info", sender_info_obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// room_info carries the same nine keys as JoinRoomModel.toJsonStr plus a nested setting
		// object holding only allow_comment; both are built in one try, so room_info is attached
		// only after every put succeeds.
		if (room_info != null) {
			JSONObject room_info_obj = new JSONObject();
			try {
				room_info_obj.put("room_id", this.room_info.getRoom_id());
				room_info_obj.put("name", this.room_info.getName());
				room_info_obj.put("introduction", this.room_info.getIntroduction());
				room_info_obj.put("notification", this.room_info.getNotification());
				room_info_obj.put("pic_url", this.room_info.getPic_url());
				room_info_obj.put("type", this.room_info.getType());
				room_info_obj.put("status", this.room_info.getStatus());
				room_info_obj.put("update_time", this.room_info.getUpdate_time());
				room_info_obj.put("created_at", this.room_info.getCreated_at());
				JSONObject setting_obj = new JSONObject();
				setting_obj.put("allow_comment", this.room_info.getSetting().getAllow_comment());

				room_info_obj.put("setting", setting_obj);
				obj.put("room_info", room_info_obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The flat fields share one try, so a failure at any put leaves every later key out;
		// msg_type and the counters are always attempted, while room_id, mid, content, extension
		// and msg_behavior come only from a non-null msg.
		try {
			if (msg != null) {
				// room_id comes from the message, not from room_info, so it is absent when msg is
				// null even if room_info is set; a null String value also drops its key.
				obj.put("room_id", this.msg.getRoomId());
			}
			obj.put("msg_type", msg_type);
			if (msg != null) {
				obj.put("mid", this.msg.getMid());
				obj.put("content", this.msg.getContent());
				// msg_extension is written under the shorter key extension.
				obj.put("extension", this.msg.getMsg_extension());
				obj.put("msg_behavior", this.msg.getMsg_behavior());
			}
			// Numeric fields that were never set are written as 0, e.g. a push with only msg_type
			// 2 yields praises_count 0, inc_praises 0, live_status 0, exit_or_enter_room 0 and
			// create_at 0.
			obj.put("praises_count", this.praises_count);
			obj.put("inc_praises", this.inc_praises);
			obj.put("live_status", this.live_status);
			obj.put("exit_or_enter_room", this.exit_or_enter_room);
			obj.put("create_at", this.create_at);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
