/*
 * Parses the chat service's JSON payloads into models in two groups: ChatRoomAction for room
 * answers and UserAction for pushed messages. Both groups are built on shared package-level
 * parsers for messages, users, gifts and rooms. Each public parser goes through object(), so a
 * null or malformed payload, or an item that is not an object, ends in the JSONException catch and
 * a null result. Absent fields fall back to org.json's opt defaults: 0 for numbers, an empty
 * string for strings, null for nested objects.
 */
package com.sina.sinalivesdk.json;

import com.sina.sinalivesdk.models.CounterModel;
import com.sina.sinalivesdk.models.DispatchModel;
import com.sina.sinalivesdk.models.ForbiddenUserListModel;
import com.sina.sinalivesdk.models.GiftModel;
import com.sina.sinalivesdk.models.HistoryMessagesModel;
import com.sina.sinalivesdk.models.HistoryPartMessages;
import com.sina.sinalivesdk.models.JoinRoomModel;
import com.sina.sinalivesdk.models.MessageModel;
import com.sina.sinalivesdk.models.PushMessageModel;
import com.sina.sinalivesdk.models.RoomProfileListModel;
import com.sina.sinalivesdk.models.RoomProfileModel;
import com.sina.sinalivesdk.models.RoomSettingModel;
import com.sina.sinalivesdk.models.RoomUserListModel;
import com.sina.sinalivesdk.models.ShutInfoModel;
import com.sina.sinalivesdk.models.UserModel;
import com.sina.sinalivesdk.util.LiveSdkLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns the JSON payloads of the chat service into the SDK's models. The keys are those the
 * models' toJsonStr write; a payload that is not JSON gives null.
 */
public final class WBIMLiveJsonUtil {

	private WBIMLiveJsonUtil() {
	}

	/**
	 * Payloads about rooms: join, the room's users, lists of rooms, history, addresses.
	 */
	public static final class ChatRoomAction {

		private ChatRoomAction() {
		}

		/**
		 * A missing room_info or user_info leaves that field null; role, is_shutted and
		 * shutted_until default to 0.
		 */
		public static JoinRoomModel parseJoinRoomModel(String json) {
			try {
				JSONObject obj = object(json);
				JoinRoomModel model = new JoinRoomModel();
				// The unparsed text is kept alongside the parsed fields.
				model.setRawData(json);
				model.setRoom_info(parseRoom(obj.optJSONObject("room_info")));
				model.setUser_info(parseUser(obj.optJSONObject("user_info")));
				model.setRole(obj.optInt("role"));
				model.setIs_shutted(obj.optInt("is_shutted"));
				model.setShutted_until(obj.optInt("shutted_until"));
				return model;
			} catch (JSONException e) {
				LiveSdkLog.logError("WBIMLiveJsonUtil", "join room: " + e);
				return null;
			}
		}

		/**
		 * Gives an empty string when the payload is JSON but has no room_id, and null only when it
		 * is not JSON.
		 */
		public static String parseRoomId(String json) {
			try {
				return object(json).optString("room_id");
			} catch (JSONException e) {
				return null;
			}
		}

		/**
		 * A missing users array gives an empty list, not null; total is the payload's own count.
		 */
		public static RoomUserListModel parseRoomUserList(String json) {
			try {
				JSONObject obj = object(json);
				RoomUserListModel model = new RoomUserListModel();
				model.setUsers(parseUsers(obj.optJSONArray("users")));
				model.setTotal(obj.optInt("total"));
				return model;
			} catch (JSONException e) {
				return null;
			}
		}

		public static ForbiddenUserListModel parseForbiddenUserList(String json) {
			try {
				ForbiddenUserListModel model = new ForbiddenUserListModel();
				model.setUsers(parseUsers(object(json).optJSONArray("users")));
				return model;
			} catch (JSONException e) {
				return null;
			}
		}

		/**
		 * Each item of room_info_list must be a JSON object, or the whole list fails and the
		 * method gives null.
		 */
		public static RoomProfileListModel parseRoomProfileList(String json) {
			try {
				JSONObject obj = object(json);
				RoomProfileListModel model = new RoomProfileListModel();
				ArrayList<RoomProfileModel> list = new ArrayList<>();
				JSONArray array = obj.optJSONArray("room_info_list");
				for (int i = 0; array != null && i < array.length(); i++) {
					// parseRoom never sees null here, since getJSONObject throws instead of
					// returning null.
					list.add(parseRoom(array.getJSONObject(i)));
				}
				model.setList(list);
				model.setMember_num(obj.optInt("member_num"));
				return model;
			} catch (JSONException e) {
				return null;
			}
		}

		/**
		 * server_address is required here: getJSONArray throws when it is missing, so the result
		 * is null, whereas a missing expired_time gives 0.
		 */
		public static DispatchModel parseDispatchModel(String json) {
			try {
				JSONObject obj = object(json);
				JSONArray array = obj.getJSONArray("server_address");
				String[] addresses = new String[array.length()];
				for (int i = 0; i < addresses.length; i++) {
					addresses[i] = array.getString(i);
				}
				DispatchModel model = new DispatchModel();
				model.setServer_address(addresses);
				model.setExpired_time(obj.optLong("expired_time"));
				return model;
			} catch (JSONException e) {
				return null;
			}
		}

		/**
		 * Two levels: each item of list is a part with its offset and a data array of messages; a
		 * missing list or data array gives an empty list at that level.
		 */
		public static HistoryMessagesModel parseHistoryMessages(String json) {
			try {
				JSONObject obj = object(json);
				HistoryMessagesModel model = new HistoryMessagesModel();
				model.setRawData(json);
				model.setStart_offset(obj.optLong("start_offset"));
				model.setEnd_offset(obj.optLong("end_offset"));
				ArrayList<HistoryPartMessages> parts = new ArrayList<>();
				JSONArray array = obj.optJSONArray("list");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject partObj = array.getJSONObject(i);
					HistoryPartMessages part = new HistoryPartMessages();
					part.setOffset(partObj.optLong("offset"));
					ArrayList<MessageModel> messages = new ArrayList<>();
					JSONArray data = partObj.optJSONArray("data");
					for (int j = 0; data != null && j < data.length(); j++) {
						// Each message is read with the same keys as a pushed message.
						messages.add(parseMessage(data.getJSONObject(j)));
					}
					part.setDatas(messages);
					parts.add(part);
				}
				model.setList(parts);
				return model;
			} catch (JSONException e) {
				return null;
			}
		}
	}

	/**
	 * Payloads about what users do in a room: the pushed messages.
	 */
	public static final class UserAction {

		private UserAction() {
		}

		/**
		 * The message fields (mid, content, sender_info and the rest) are read from the top-level
		 * object itself, beside msg_type, not from a nested object.
		 */
		public static PushMessageModel paserPushMessage(String json) {
			try {
				JSONObject obj = object(json);
				PushMessageModel model = new PushMessageModel();
				model.setRawData(json);
				model.setMsg_type(obj.optInt("msg_type"));
				model.setMsg(parseMessage(obj));
				model.setPraises_count(obj.optInt("praises_count"));
				model.setInc_praises(obj.optLong("inc_praises"));
				model.setLive_status(obj.optInt("live_status"));
				model.setExit_or_enter_room(obj.optInt("exit_or_enter_room"));
				model.setCreate_at(obj.optLong("create_at"));
				model.setSys_msg_type(obj.optInt("sys_msg_type"));
				model.setGift_info(parseGift(obj.optJSONObject("gift_info")));
				model.setAdmin_info(parseUser(obj.optJSONObject("admin_info")));
				model.setOwner_info(parseUser(obj.optJSONObject("owner_info")));
				model.setRoom_info(parseRoom(obj.optJSONObject("room_info")));
				// setShut_info is called only when shut_info is present.
				JSONObject shutObj = obj.optJSONObject("shut_info");
				if (shutObj != null) {
					ShutInfoModel shut = new ShutInfoModel();
					shut.setMembers(parseUsers(shutObj.optJSONArray("members")));
					shut.setShutted_until(shutObj.optInt("shutted_until"));
					model.setShut_info(shut);
				}
				return model;
			} catch (JSONException e) {
				// Logged before giving null, like the join parser; the other parsers give null
				// without logging.
				LiveSdkLog.logError("WBIMLiveJsonUtil", "push message: " + e);
				return null;
			}
		}
	}

	/**
	 * A null payload is turned into a JSONException so it takes the same catch path as malformed
	 * text.
	 */
	private static JSONObject object(String json) throws JSONException {
		if (json == null) {
			throw new JSONException("no payload");
		}
		return new JSONObject(json);
	}

	/**
	 * Never returns null; absent strings become empty and absent numbers 0, while a missing
	 * sender_info gives a null sender.
	 */
	static MessageModel parseMessage(JSONObject obj) {
		MessageModel msg = new MessageModel();
		msg.setMid(obj.optLong("mid"));
		msg.setContent(obj.optString("content"));
		msg.setRoomId(obj.optString("room_id"));
		msg.setMsg_extension(obj.optString("extension"));
		msg.setMsg_behavior(obj.optInt("msg_behavior"));
		msg.setOffset(obj.optLong("offset"));
		msg.setSender(parseUser(obj.optJSONObject("sender_info")));
		return msg;
	}

	/**
	 * Unlike the other parsers, the string fields here use a null fallback, so an absent nickname,
	 * avatar or user_system stays null rather than empty.
	 */
	static UserModel parseUser(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		UserModel user = new UserModel();
		user.setUid(obj.optLong("uid"));
		user.setNickname(obj.optString("nickname", null));
		user.setAvatar(obj.optString("avatar", null));
		user.setUser_system(obj.optString("user_system", null));
		user.setRole(obj.optInt("role"));
		user.setLevel(obj.optInt("level"));
		user.setJoin_time(obj.optLong("join_time"));
		user.setShutted_until(obj.optLong("shutted_until"));
		return user;
	}

	/**
	 * A null array gives an empty list; an item that is not an object throws out to the caller's
	 * catch.
	 */
	static ArrayList<UserModel> parseUsers(JSONArray array) throws JSONException {
		ArrayList<UserModel> users = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			users.add(parseUser(array.getJSONObject(i)));
		}
		return users;
	}

	/**
	 * Returns null for a missing gift_info, so pushes without a gift carry a null gift.
	 */
	static GiftModel parseGift(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		GiftModel gift = new GiftModel();
		gift.setId(obj.optString("id"));
		gift.setName(obj.optString("name"));
		gift.setType(obj.optInt("type"));
		gift.setTotal_num(obj.optInt("total_num"));
		return gift;
	}

	static RoomProfileModel parseRoom(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		RoomProfileModel room = new RoomProfileModel();
		room.setRoom_id(obj.optString("room_id"));
		room.setName(obj.optString("name"));
		room.setIntroduction(obj.optString("introduction"));
		room.setNotification(obj.optString("notification"));
		room.setStatus(obj.optInt("status"));
		room.setCreated_at(obj.optLong("created_at"));
		room.setOwner_info(parseUser(obj.optJSONObject("owner_info")));
		JSONObject settingObj = obj.optJSONObject("setting");
		// The setting is always attached, all zeros when the payload has none, while counters
		// below are attached only when present.
		RoomSettingModel setting = new RoomSettingModel();
		if (settingObj != null) {
			setting.setAllow_comment(settingObj.optInt("allow_comment"));
			setting.setAllow_praise(settingObj.optInt("allow_praise"));
			setting.setHeartbeat_interval(settingObj.optInt("heartbeat_interval"));
			setting.setMax_onlines(settingObj.optInt("max_onlines"));
		}
		room.setSetting(setting);
		JSONObject countersObj = obj.optJSONObject("counters");
		if (countersObj != null) {
			CounterModel counters = new CounterModel();
			counters.setOnlines(countersObj.optInt("onlines"));
			counters.setPraise_count(countersObj.optInt("praise_count"));
			room.setCounters(counters);
		}
		return room;
	}
}
