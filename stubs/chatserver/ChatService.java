package chatserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the live chat service's logic (see {@link ChatServer}): rooms, members and messages
 * kept in memory, each request answered from them. Requests name their operation by the header's
 * command (proto) and, where a command covers several, by the body's operation_type, as the SDK's
 * messages and requests send them. Answers are a code (0 success), a message and a JSON payload.
 */
final class ChatService {

	static final int NOT_FOUND = 404, NOT_ALLOWED = 403, BAD_REQUEST = 400, EXISTS = 409, NO_COINS = 402;
	/**
	 * Coins each user starts with, the heartbeat interval a room asks for (seconds), and how long
	 * the push addresses stay valid (seconds): settings of this stand-in.
	 */
	static final long START_COINS = 1000;
	static final int HEARTBEAT_SECONDS = 30, ADDRESS_SECONDS = 600;

	static final class Reply {
		final int code;
		final String message;
		final String payload;

		Reply(int code, String message, String payload) {
			this.code = code;
			this.message = message;
			this.payload = payload;
		}
	}

	static final class Member {
		JSONObject user;
		int role;
		long shuttedUntil;
		ChatServer.Connection connection;
	}

	static final class Room {
		String id;
		JSONObject info = new JSONObject();
		long owner;
		int praises;
		int status = 1;
		long anchorCoins;
		final Map<Long, Member> members = new LinkedHashMap<>();
		final List<JSONObject> messages = new ArrayList<>();
	}

	private final ChatServer server;
	private final Map<String, Room> rooms = new LinkedHashMap<>();
	private final Map<Long, Long> coins = new LinkedHashMap<>();
	private long nextMid = System.currentTimeMillis();
	private int createdRooms;

	ChatService(ChatServer server) {
		this.server = server;
	}

	private static Reply ok(Object payload) {
		return new Reply(0, "ok", String.valueOf(payload));
	}

	private static Reply error(int code, String message) {
		return new Reply(code, message, "");
	}

	synchronized Reply handle(ChatServer.Connection connection, int command, String json) {
		try {
			JSONObject request = new JSONObject(json);
			JSONObject requester = request.optJSONObject("requester_info");
			long uid = requester == null ? 0 : requester.optLong("uid");
			int operation = request.optInt("operation_type");
			if (command == 3 && operation == 1) {
				return create(uid, request);
			}
			if (command == 4 && (operation == 11 || operation == 12)) {
				JSONArray list = new JSONArray();
				int members = 0;
				for (Room room : rooms.values()) {
					if (operation == 11 || (room.owner == request.optLong("owner_uid") && room.status == 1)) {
						list.put(roomJson(room));
						members += room.members.size();
					}
				}
				return ok(new JSONObject().put("room_info_list", list).put("member_num", members));
			}
			Room room = rooms.get(request.optString("room_id"));
			if (room == null) {
				return error(NOT_FOUND, "no such room");
			}
			switch (command) {
				case 0:
					return ok(new JSONObject().put("server_address", new JSONArray().put(connection.localAddress()))
							.put("expired_time", ADDRESS_SECONDS));
				case 1:
					server.heartbeats.incrementAndGet();
					for (byte[] frame : connection.unacked.values()) {
						connection.send(frame);
					}
					return ok(HEARTBEAT_SECONDS);
				case 2:
					return join(connection, room, requester);
				case 3:
					return manageRoom(room, uid, operation, request);
				case 4:
					return act(room, room.members.get(uid), operation, request);
				case 5:
					if (room.members.remove(uid) == null) {
						return error(NOT_FOUND, "not in room");
					}
					push(room, event(12, requester).put("exit_or_enter_room", 0));
					return ok("");
				default:
					return error(BAD_REQUEST, "unknown command " + command);
			}
		} catch (JSONException | IOException e) {
			return error(BAD_REQUEST, String.valueOf(e.getMessage()));
		}
	}

	synchronized void ack(ChatServer.Connection connection, JSONObject ack) {
		JSONArray list = ack.optJSONArray("ack");
		for (int i = 0; list != null && i < list.length(); i++) {
			connection.unacked.remove(list.optJSONObject(i).optLong("ack_trans"));
		}
	}

	synchronized void disconnected(ChatServer.Connection connection) {
		for (Room room : rooms.values()) {
			for (Member member : room.members.values()) {
				if (member.connection == connection) {
					member.connection = null;
				}
			}
		}
	}

	/**
	 * The room's text messages after the given offset, as one part.
	 */
	synchronized String history(String roomId, long startOffset) throws JSONException {
		Room room = rooms.get(roomId);
		if (room == null) {
			throw new JSONException("no such room");
		}
		JSONArray data = new JSONArray();
		long end = startOffset;
		for (JSONObject message : room.messages) {
			if (message.getLong("offset") > startOffset) {
				data.put(message);
				end = message.getLong("offset");
			}
		}
		return new JSONObject().put("start_offset", startOffset).put("end_offset", end)
				.put("list", new JSONArray().put(new JSONObject().put("offset", startOffset).put("data", data))).toString();
	}

	private Reply create(long uid, JSONObject request) throws JSONException {
		String id = request.optString("room_id");
		if (id.isEmpty()) {
			id = "room" + (++createdRooms) + "-" + System.currentTimeMillis();
		}
		if (rooms.containsKey(id)) {
			return error(EXISTS, "room exists");
		}
		Room room = new Room();
		room.id = id;
		room.owner = uid;
		room.info.put("created_at", System.currentTimeMillis());
		copy(request, room.info, "name", "introduction", "notification", "max_member", "allow_praise");
		rooms.put(id, room);
		return ok(new JSONObject().put("room_id", id));
	}

	/**
	 * Join and check: the member's push connection becomes this one; newcomers are announced;
	 * the room's recent messages are pushed again, and the client drops those it has seen.
	 */
	private Reply join(ChatServer.Connection connection, Room room, JSONObject requester) throws JSONException, IOException {
		long uid = requester.optLong("uid");
		Member member = room.members.get(uid);
		if (member == null) {
			int max = room.info.optInt("max_member");
			if (max > 0 && room.members.size() >= max) {
				return error(NOT_ALLOWED, "room is full");
			}
			member = new Member();
			member.user = new JSONObject(requester.toString()).put("join_time", System.currentTimeMillis());
			member.role = uid == room.owner ? 1 : 0;
			room.members.put(uid, member);
			push(room, event(12, requester).put("exit_or_enter_room", 1));
		}
		member.connection = connection;
		connection.uid = uid;
		for (JSONObject message : room.messages.subList(Math.max(0, room.messages.size() - 20), room.messages.size())) {
			connection.push(message.toString());
		}
		return ok(new JSONObject().put("room_info", roomJson(room)).put("user_info", userJson(member))
				.put("role", member.role).put("is_shutted", member.shuttedUntil > System.currentTimeMillis() ? 1 : 0)
				.put("shutted_until", member.shuttedUntil / 1000));
	}

	private Reply manageRoom(Room room, long uid, int operation, JSONObject request) throws JSONException, IOException {
		switch (operation) {
			case 2:
				if (!isManager(room, uid)) {
					return error(NOT_ALLOWED, "not the room's owner or admin");
				}
				copy(request, room.info, "name", "introduction", "notification", "max_member", "allow_praise");
				return ok(0);
			case 3:
				if (uid != room.owner) {
					return error(NOT_ALLOWED, "not the room's owner");
				}
				room.status = 3;
				push(room, new JSONObject().put("msg_type", 11).put("room_id", room.id).put("live_status", room.status));
				rooms.remove(room.id);
				return ok(0);
			case 4:
				JSONArray users = new JSONArray();
				for (Member member : room.members.values()) {
					users.put(userJson(member));
				}
				return ok(new JSONObject().put("users", users).put("total", users.length()));
			case 5:
				JSONArray shut = new JSONArray();
				for (Member member : room.members.values()) {
					if (member.shuttedUntil > System.currentTimeMillis()) {
						shut.put(userJson(member));
					}
				}
				return ok(new JSONObject().put("users", shut));
			case 6:
				return ok(new JSONObject().put("room_info_list", new JSONArray().put(roomJson(room)))
						.put("member_num", room.members.size()));
			default:
				return error(BAD_REQUEST, "unknown operation " + operation);
		}
	}

	/**
	 * What a member does in a room; each success is pushed to the room's members.
	 */
	private Reply act(Room room, Member member, int operation, JSONObject request) throws JSONException, IOException {
		if (member == null) {
			return error(NOT_ALLOWED, "not in room");
		}
		JSONObject sender = member.user;
		long uid = sender.optLong("uid");
		switch (operation) {
			case 1:
				if (member.shuttedUntil > System.currentTimeMillis()) {
					return error(NOT_ALLOWED, "forbidden to speak");
				}
				JSONObject message = event(1, sender).put("mid", ++nextMid).put("content", request.optString("content"))
						.put("offset", room.messages.size() + 1).put("likes", 0);
				room.messages.add(message);
				push(room, message, uid);
				return ok(message);
			case 2:
				room.praises += request.optInt("inc_praises");
				push(room, event(2, sender).put("inc_praises", request.optInt("inc_praises")).put("praises_count", room.praises));
				return ok(0);
			case 3:
				push(room, event(8, sender).put("owner_info", new JSONObject().put("uid", room.owner)));
				return ok(0);
			case 4:
				if (!isManager(room, uid)) {
					return error(NOT_ALLOWED, "not the room's owner or admin");
				}
				long until = System.currentTimeMillis() + request.optLong("shut_time") * 1000;
				JSONArray shut = request.optJSONArray("members");
				for (int i = 0; shut != null && i < shut.length(); i++) {
					Member target = room.members.get(shut.getJSONObject(i).optLong("uid"));
					if (target != null) {
						target.shuttedUntil = until;
					}
				}
				push(room, event(4, sender).put("shut_info", new JSONObject().put("members", shut).put("shutted_until", until / 1000)));
				return ok(0);
			case 6:
				if (request.has("gift_id")) {
					return gift(room, sender, request);
				}
				push(room, event(9, sender).put("content", request.optString("content")));
				return ok(0);
			case 5:
			case 7:
			case 100:
				push(room, event(operation == 5 ? 7 : operation == 7 ? 13 : 100, sender)
						.put("content", request.optString("content")).put("extension", request.optString("extension")));
				return ok(0);
			case 8:
				if (uid != room.owner) {
					return error(NOT_ALLOWED, "not the room's owner");
				}
				Member target = room.members.get(request.optLong("uid"));
				if (target == null) {
					return error(NOT_FOUND, "not in room");
				}
				target.role = request.optInt("type") == 1 ? 2 : 0;
				push(room, event(14, sender).put("admin_info", userJson(target)));
				return ok(0);
			case 9:
			case 10:
				JSONObject liked = find(room, request.optLong("mid"));
				if (liked == null) {
					return error(NOT_FOUND, "no such message");
				}
				if (operation == 10) {
					liked.put("likes", liked.optInt("likes") + 1);
					return ok(0);
				}
				if (!isManager(room, uid)) {
					return error(NOT_ALLOWED, "not the room's owner or admin");
				}
				push(room, event(16, sender).put("mid", liked.getLong("mid")).put("content", liked.optString("content"))
						.put("msg_behavior", request.optInt("type")));
				return ok(0);
			default:
				return error(BAD_REQUEST, "unknown operation " + operation);
		}
	}

	private Reply gift(Room room, JSONObject sender, JSONObject request) throws JSONException, IOException {
		long uid = sender.optLong("uid");
		long price = ChatServer.parseLong(request.optString("gift_price"));
		long cost = price * request.optInt("gift_num");
		long balance = coins.containsKey(uid) ? coins.get(uid) : START_COINS;
		if (cost > balance) {
			return error(NO_COINS, "not enough coins");
		}
		coins.put(uid, balance - cost);
		room.anchorCoins += cost;
		JSONObject gift = new JSONObject().put("id", request.optString("gift_id")).put("name", request.optString("gift_id"))
				.put("type", price > 0 ? 2 : 1).put("total_num", request.optInt("gift_num"));
		push(room, event(5, sender).put("gift_info", gift));
		return ok(new JSONObject().put("current_coins", balance - cost).put("anchor_coins", room.anchorCoins)
				.put("gift_available_num", price > 0 ? (balance - cost) / price : 0).put("gift_info", gift));
	}

	private boolean isManager(Room room, long uid) {
		Member member = room.members.get(uid);
		return uid == room.owner || (member != null && member.role == 2);
	}

	private static JSONObject find(Room room, long mid) {
		for (JSONObject message : room.messages) {
			if (message.optLong("mid") == mid) {
				return message;
			}
		}
		return null;
	}

	private JSONObject event(int type, JSONObject sender) throws JSONException {
		return new JSONObject().put("msg_type", type).put("sender_info", sender).put("create_at", System.currentTimeMillis());
	}

	private void push(Room room, JSONObject message) throws JSONException {
		push(room, message, 0);
	}

	/**
	 * To every member with a push connection but the one excepted (a sender has its own text in
	 * the send's answer); a connection that fails is dropped.
	 */
	private void push(Room room, JSONObject message, long except) throws JSONException {
		message.put("room_id", room.id);
		if (!message.has("mid")) {
			message.put("mid", ++nextMid);
		}
		for (Map.Entry<Long, Member> entry : room.members.entrySet()) {
			Member member = entry.getValue();
			try {
				if (member.connection != null && entry.getKey() != except) {
					member.connection.push(message.toString());
				}
			} catch (IOException e) {
				member.connection = null;
			}
		}
	}

	private JSONObject roomJson(Room room) throws JSONException {
		JSONObject json = new JSONObject(room.info.toString()).put("room_id", room.id).put("status", room.status)
				.put("owner_info", new JSONObject().put("uid", room.owner))
				.put("counters", new JSONObject().put("onlines", room.members.size()).put("praise_count", room.praises));
		return json.put("setting", new JSONObject().put("heartbeat_interval", HEARTBEAT_SECONDS)
				.put("allow_praise", room.info.optInt("allow_praise")).put("max_onlines", room.info.optInt("max_member")));
	}

	private static JSONObject userJson(Member member) throws JSONException {
		return new JSONObject(member.user.toString()).put("role", member.role).put("shutted_until", member.shuttedUntil / 1000);
	}

	private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String key : keys) {
			if (from.has(key)) {
				to.put(key, from.get(key));
			}
		}
	}
}
