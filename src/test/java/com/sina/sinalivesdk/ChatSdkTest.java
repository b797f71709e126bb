/*
 * Tests the chat SDK end to end over real sockets against one ChatServer shared by the class.
 * Before each test, the singleton WBIMLiveClient is pointed at that server through the debug
 * preferences and initialised as uid 1001. Answers arrive on SDK threads and reach the test thread
 * through Call latches. Connection events and pushed messages arrive through blocking queues that
 * tests poll with timeouts. Users change through onSwitchUser, and some tests set the static
 * Constants.CURRENT_ROOM_ID or point the SDK at a port where nothing listens to check error codes.
 */
package com.sina.sinalivesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.sina.sinalivesdk.interfaces.WBIMLiveConnListener;
import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.models.ForbiddenUserListModel;
import com.sina.sinalivesdk.models.GiftResponseModel;
import com.sina.sinalivesdk.models.HistoryMessagesModel;
import com.sina.sinalivesdk.models.JoinRoomModel;
import com.sina.sinalivesdk.models.PushMessageModel;
import com.sina.sinalivesdk.models.RoomProfileListModel;
import com.sina.sinalivesdk.models.RoomProfileModel;
import com.sina.sinalivesdk.models.RoomUserListModel;
import com.sina.sinalivesdk.models.UserModel;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.AddToCartRequest;
import com.sina.sinalivesdk.request.AdminRequest;
import com.sina.sinalivesdk.request.CheckRoomRequest;
import com.sina.sinalivesdk.request.CommentLikeRequest;
import com.sina.sinalivesdk.request.CommonSDKRequest;
import com.sina.sinalivesdk.request.CreateRoomRequest;
import com.sina.sinalivesdk.request.DestroyRoomRequest;
import com.sina.sinalivesdk.request.ExitRoomRequest;
import com.sina.sinalivesdk.request.FetchRoomForbiddenListRequest;
import com.sina.sinalivesdk.request.FetchRoomUserListRequest;
import com.sina.sinalivesdk.request.FollowAnchorRequest;
import com.sina.sinalivesdk.request.ForBidMsgRequest;
import com.sina.sinalivesdk.request.GetAnchorLiveListRequest;
import com.sina.sinalivesdk.request.GetMessageRequest;
import com.sina.sinalivesdk.request.GetRoomListRequest;
import com.sina.sinalivesdk.request.GetRoomProfileRequest;
import com.sina.sinalivesdk.request.JoinRoomRequest;
import com.sina.sinalivesdk.request.LikeRequest;
import com.sina.sinalivesdk.request.ModifyRoomRequest;
import com.sina.sinalivesdk.request.RewardRequest;
import com.sina.sinalivesdk.request.SendGiftRequest;
import com.sina.sinalivesdk.request.SendMsgRequest;
import com.sina.sinalivesdk.request.SetTopRequest;
import com.sina.sinalivesdk.request.ShareRequest;
import com.sina.sinalivesdk.refactor.push.PushConnectState;
import com.sina.sinalivesdk.refactor.push.PushEngine;
import com.sina.sinalivesdk.util.Constants;
import com.sina.sinalivesdk.util.SignatureUtil;
import com.sina.sinalivesdk.util.WBIMLiveLog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import chatserver.ChatServer;

/**
 * The chat SDK's jobs, run through WBIMLiveClient against the local stand-in of the chat
 * service, which the SDK finds through its debug preferences.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatSdkTest {

	/**
	 * The same instance serves every test in the class, so the heartbeat test reads a baseline
	 * count rather than assuming zero.
	 */
	private static ChatServer server;
	/**
	 * The message listener fills this on an SDK thread; tests drain it with poll, so a missing
	 * push ends in null after the timeout instead of blocking.
	 */
	private final BlockingQueue<PushMessageModel> pushed = new LinkedBlockingQueue<>();
	/**
	 * Holds "connected" or "disconnected <code>" in the order the connection listener hears them.
	 */
	private final BlockingQueue<String> connection = new LinkedBlockingQueue<>();
	private Context context;
	private WBIMLiveClient client;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ChatServer(0, 0);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	@Before
	public void initClient() {
		context = RuntimeEnvironment.getApplication();
		// The preferences go in before init so the client starts against this server's ports.
		pointAt(server.getPort());
		// getInstance hands every test the same client object, which is why stopClient stops it
		// before the next init.
		client = WBIMLiveClient.getInstance();
		client.init(context, user(1001, "anchor"), new Bundle());
		client.setConnListener(new WBIMLiveConnListener() {
			@Override
			public void onConnected() {
				connection.add("connected");
			}

			@Override
			public void onDisconnected(int errorCode, String message) {
				connection.add("disconnected " + errorCode);
			}
		});
		client.addMessageListener((msgType, data, requestId) -> pushed.add(data));
	}

	@After
	public void stopClient() throws InterruptedException {
		client.stopLiveSdk();
		// as onSwitchUser does, give the stopped engines' threads time to end before the next init
		Thread.sleep(500);
	}

	/**
	 * The push side goes to the given port, while the replay side always goes to the server's
	 * history port; tests pass a closed port here to make only the push side unreachable.
	 */
	private void pointAt(int port) {
		context.getSharedPreferences("project_mode_live", Context.MODE_PRIVATE).edit()
				.putBoolean("project_live_ps_debug_enable", true)
				.putString("project_live_ps_debug_host", server.getHost())
				.putInt("project_live_ps_debug_port", port)
				.putString("project_live_replay_debug_host", server.getHost())
				.putInt("project_live_replay_debug_port", server.getHistoryPort()).commit();
	}

	/**
	 * Each token is "token-" plus the uid, e.g. uid 1002 gets "token-1002".
	 */
	private static UserModel user(long uid, String nickname) {
		UserModel user = new UserModel();
		user.setUid(uid);
		user.setNickname(nickname);
		user.setAccess_token("token-" + uid);
		return user;
	}

	/**
	 * Waits for one answer of the SDK.
	 */
	static final class Call<T> implements WBIMLiveValueCallBack<T> {
		private final CountDownLatch done = new CountDownLatch(1);
		/**
		 * These fields are written on the SDK thread before countDown, and the await lets the test
		 * thread read them once the latch opens.
		 */
		private T value;
		private int code;
		private String desc;

		@Override
		public void onSuccess(T result, String requestId) {
			value = result;
			done.countDown();
		}

		@Override
		public void onError(int errorCode, String errorDesc, String requestId) {
			code = errorCode;
			desc = errorDesc;
			done.countDown();
		}

		/**
		 * A success leaves code at 0, so this passes after onSuccess and, after onError, fails
		 * with the server's code and text; it also fails after 20 seconds with no answer. Because
		 * the latch stays open and the value is kept, it may be called repeatedly.
		 */
		T get() throws InterruptedException {
			assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
			assertEquals("error " + code + ": " + desc, 0, code);
			return value;
		}

		/**
		 * Returns 0 on success, letting tests assert one specific failure code.
		 */
		int error() throws InterruptedException {
			assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
			return code;
		}
	}

	private String createRoom(String name) throws InterruptedException {
		CreateRoomRequest request = new CreateRoomRequest();
		request.setName(name);
		Call<String> created = new Call<>();
		client.getChatRoomManager().createLiveRoom(request, created);
		// get() already fails unless creation succeeded; the id must also be present.
		String roomId = created.get();
		assertNotNull(roomId);
		return roomId;
	}

	private JoinRoomModel join(String roomId) throws InterruptedException {
		JoinRoomRequest request = new JoinRoomRequest();
		request.setRoom_id(roomId);
		Call<JoinRoomModel> joined = new Call<>();
		client.getChatRoomManager().joinLiveRoom(request, joined);
		return joined.get();
	}

	@Test
	public void connectsWithAddressSyncAndHeartbeatAndReconnectsAfterNetworkChange() throws Exception {
		String roomId = createRoom("connect");
		// the join applies the room's heartbeat interval only when join timing may be recorded
		while (!WBIMLiveLog.getInstance().canRecord()) {
			Thread.sleep(100);
		}
		JoinRoomModel joined = join(roomId);
		assertEquals(roomId, joined.getRoom_info().getRoom_id());
		// The push connection comes up after the join, and its first event must be "connected".
		assertEquals("connected", connection.poll(20, TimeUnit.SECONDS));
		assertTrue(client.getConnectorManager().isPushConnectionAvailable());

		// the room's heartbeat interval schedules the heartbeat alarm; firing it beats once
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		// Polls for up to 10 seconds (100 tries of 100 ms) for the alarm the join schedules.
		for (int i = 0; i < 100 && alarms.peekNextScheduledAlarm() == null; i++) {
			Thread.sleep(100);
		}
		// The interval stored under type 3 reads 30000 ms once the join has applied the room's
		// value.
		assertEquals(30000L, client.getAlarmManager().getIntervalByType(3));
		int beats = server.heartbeats();
		// Robolectric keeps the PendingIntent's intent; broadcasting it again does what the alarm
		// would.
		Intent beat = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		context.sendBroadcast(beat);
		// Broadcast receivers run on the main looper here, so it is idled to deliver the intent.
		shadowOf(Looper.getMainLooper()).idle();
		// The beat is sent on another thread, so the count is polled for up to 10 seconds; exactly
		// one more than the baseline is expected.
		for (int i = 0; i < 100 && server.heartbeats() == beats; i++) {
			Thread.sleep(100);
		}
		assertEquals(beats + 1, server.heartbeats());

		// a network change drops the push connection; the listener hears it, and it comes back
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Installing a connected Wi-Fi network info is the change; compare the same-network test
		// below, where the same broadcast without a change keeps the connection.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// 12 is the code the listener reports for this drop.
		assertEquals("disconnected 12", connection.poll(20, TimeUnit.SECONDS));
		// Reconnection is awaited only after this explicit check.
		client.getConnectorManager().checkPushConnection();
		assertEquals("connected", connection.poll(20, TimeUnit.SECONDS));
	}

	private void switchTo(long uid, String nickname) {
		// Tests join the room again after each switch before acting as the new user.
		client.onSwitchUser(context, user(uid, nickname), new Bundle());
	}

	private PushMessageModel send(String roomId, String content) throws InterruptedException {
		SendMsgRequest request = new SendMsgRequest();
		request.setRoom_id(roomId);
		request.setContent(content);
		Call<PushMessageModel> sent = new Call<>();
		client.getMsgManager().sendMessage(request, sent);
		// Success yields the message as echoed, including the mid that later requests refer to.
		return sent.get();
	}

	private RoomProfileModel profile(String roomId) throws InterruptedException {
		GetRoomProfileRequest request = new GetRoomProfileRequest();
		request.setRoom_id(roomId);
		Call<RoomProfileListModel> profile = new Call<>();
		client.getChatRoomManager().getChatRoomProfile(request, profile);
		// Takes the first profile of the list, so an empty list throws.
		return profile.get().getList().get(0);
	}

	private static List<String> roomIds(RoomProfileListModel rooms) {
		List<String> ids = new ArrayList<>();
		for (RoomProfileModel room : rooms.getList()) {
			ids.add(room.getRoom_id());
		}
		return ids;
	}

	@Test
	public void roomsAreCreatedJoinedCheckedChangedListedLeftAndDestroyed() throws Exception {
		String roomId = createRoom("rooms");
		join(roomId);
		CheckRoomRequest check = new CheckRoomRequest();
		check.setRoom_id(roomId);
		Call<JoinRoomModel> checked = new Call<>();
		client.getChatRoomManager().checkChatRoom(check, checked);
		// The check answers with the calling user's info, here the anchor 1001 who joined.
		assertEquals(1001, checked.get().getUser_info().getUid());

		ModifyRoomRequest modify = new ModifyRoomRequest();
		modify.setRoom_id(roomId);
		modify.setName("renamed");
		modify.setNotification("welcome");
		Call<Integer> modified = new Call<>();
		client.getChatRoomManager().modifyLiveRoom(modify, modified);
		modified.get();
		RoomProfileModel room = profile(roomId);
		assertEquals("renamed", room.getName());
		assertEquals("welcome", room.getNotification());
		// One join counts one online user, and the exit below brings it back to 0.
		assertEquals(1, room.getCounters().getOnlines());

		Call<RoomProfileListModel> all = new Call<>();
		client.getChatRoomManager().getRoomList(new GetRoomListRequest(), all);
		assertTrue(roomIds(all.get()).contains(roomId));
		GetAnchorLiveListRequest anchor = new GetAnchorLiveListRequest();
		// The anchor list filters by owner uid, and 1001 created the room.
		anchor.setOwner_uid(1001);
		Call<RoomProfileListModel> live = new Call<>();
		client.getChatRoomManager().getAnchorLiveList(anchor, live);
		assertTrue(roomIds(live.get()).contains(roomId));

		ExitRoomRequest exit = new ExitRoomRequest();
		exit.setRoom_id(roomId);
		Call<Integer> left = new Call<>();
		client.getChatRoomManager().exitLiveRoom(exit, left);
		left.get();
		assertEquals(0, profile(roomId).getCounters().getOnlines());

		DestroyRoomRequest destroy = new DestroyRoomRequest();
		destroy.setRoom_id(roomId);
		Call<Integer> destroyed = new Call<>();
		client.getChatRoomManager().destroyLiveRoom(destroy, destroyed);
		destroyed.get();
		Call<RoomProfileListModel> gone = new Call<>();
		GetRoomProfileRequest request = new GetRoomProfileRequest();
		request.setRoom_id(roomId);
		client.getChatRoomManager().getChatRoomProfile(request, gone);
		// After destroy, a profile request fails with 404.
		assertEquals(404, gone.error());
	}

	@Test
	public void roomUsersAreListedMadeAdminForbiddenAndSetTop() throws Exception {
		String roomId = createRoom("users");
		join(roomId);
		// 1001 joins, then 1002, then 1001 again after switching back; the list below still counts
		// 2, so a repeat join by the same uid adds no entry, and the viewer sits at index 1.
		switchTo(1002, "viewer");
		join(roomId);
		switchTo(1001, "anchor");
		join(roomId);

		FetchRoomUserListRequest list = new FetchRoomUserListRequest();
		list.setRoom_id(roomId);
		Call<RoomUserListModel> users = new Call<>();
		client.getChatRoomManager().fetchLiveRoomUserList(list, users);
		assertEquals(2, users.get().getTotal());
		assertEquals(1002, users.get().getUsers().get(1).getUid());

		AdminRequest admin = new AdminRequest();
		admin.setRoom_id(roomId);
		admin.setUid(1002);
		admin.setType(1);
		Call<Integer> made = new Call<>();
		client.getMsgManager().setAdmin(admin, made);
		made.get();

		ForBidMsgRequest forbid = new ForBidMsgRequest();
		forbid.setRoom_id(roomId);
		forbid.setMembers(new UserModel[] {user(1002, "viewer")});
		forbid.setShut_time(60);
		Call<Integer> forbidden = new Call<>();
		client.getMsgManager().forBidMessage(forbid, forbidden);
		forbidden.get();
		FetchRoomForbiddenListRequest forbiddenList = new FetchRoomForbiddenListRequest();
		forbiddenList.setRoom_id(roomId);
		Call<ForbiddenUserListModel> shut = new Call<>();
		client.getChatRoomManager().fetchLiveRoomForbiddenList(forbiddenList, shut);
		assertEquals(1, shut.get().getUsers().size());
		assertEquals(1002, shut.get().getUsers().get(0).getUid());
		// 1002 was made admin above before being forbidden, and the list reports role 2 for it.
		assertEquals(2, shut.get().getUsers().get(0).getRole());

		SetTopRequest top = new SetTopRequest();
		top.setRoom_id(roomId);
		// The mid of the message just sent picks what gets pinned.
		top.setMid(send(roomId, "read the rules").getMsg().getMid());
		top.setType(1);
		Call<Integer> topped = new Call<>();
		client.getMsgManager().setMessageTop(top, topped);
		topped.get();
		PushMessageModel pinned = pushed.poll(20, TimeUnit.SECONDS);
		// Pushes of other types are skipped until the type-16 push; if none arrives within 20
		// seconds, poll returns null and the content check throws.
		while (pinned != null && pinned.getMsg_type() != 16) {
			pinned = pushed.poll(20, TimeUnit.SECONDS);
		}
		assertEquals("read the rules", pinned.getMsg().getContent());
	}

	@Test
	public void everyKindOfMessageIsSentAndItsPushesAcked() throws Exception {
		String roomId = createRoom("send");
		join(roomId);
		// The sender's nickname comes from the user the client was initialised with.
		PushMessageModel text = send(roomId, "hello");
		assertEquals("hello", text.getMsg().getContent());
		assertEquals("anchor", text.getMsg().getSender().getNickname());

		LikeRequest like = new LikeRequest();
		like.setRoom_id(roomId);
		like.setInc_praises(3);
		Call<Integer> liked = new Call<>();
		// The calls from here on are fired without waiting, so their answers may arrive in any
		// order; each one is collected afterwards.
		client.getMsgManager().like(like, liked);
		SendGiftRequest gift = new SendGiftRequest();
		gift.setRoom_id(roomId);
		gift.setGift_id("rose");
		gift.setGift_num(2);
		gift.setGift_price("10");
		Call<GiftResponseModel> given = new Call<>();
		client.getMsgManager().SendGiftMessage(gift, given);
		RewardRequest reward = new RewardRequest();
		reward.setRoom_id(roomId);
		reward.setContent("bravo");
		Call<Integer> rewarded = new Call<>();
		client.getMsgManager().reward(reward, rewarded);
		ShareRequest share = new ShareRequest();
		share.setRoom_id(roomId);
		Call<Integer> shared = new Call<>();
		client.getMsgManager().share(share, shared);
		FollowAnchorRequest follow = new FollowAnchorRequest();
		follow.setRoom_id(roomId);
		follow.setOwner_id(1001);
		Call<Integer> followed = new Call<>();
		client.getMsgManager().followAnchor(follow, followed);
		AddToCartRequest cart = new AddToCartRequest();
		cart.setRoom_id(roomId);
		cart.setContent("item 7");
		Call<Integer> carted = new Call<>();
		client.getMsgManager().addToCart(cart, carted);
		CommentLikeRequest commentLike = new CommentLikeRequest();
		commentLike.setRoom_id(roomId);
		commentLike.setMid(text.getMsg().getMid());
		Call<Integer> commentLiked = new Call<>();
		client.getMsgManager().sendCommentLikeMsg(commentLike, commentLiked);
		CommonSDKRequest common = new CommonSDKRequest();
		common.setRoom_id(roomId);
		common.setContent("custom");
		Call<Integer> sentCommon = new Call<>();
		client.getMsgManager().sendCommonSDKMessage(common, sentCommon);
		// Every plain call answers 0 on success.
		for (Call<Integer> call : List.of(liked, rewarded, shared, followed, carted, commentLiked, sentCommon)) {
			assertEquals(Integer.valueOf(0), call.get());
		}
		// The anchor's 20 coins are gift_num 2 times gift_price 10; current coins is the sender's
		// balance as the server reports it after the gift.
		assertEquals(980, given.get().getCurrent_coins());
		assertEquals(20, given.get().getAnchor_coins());

		Set<Integer> types = new TreeSet<>();
		// Collects distinct push types until seven are seen; any other type among them fails the
		// set comparison, and a 20-second gap fails the test, listing the types seen so far.
		while (types.size() < 7) {
			PushMessageModel message = pushed.poll(20, TimeUnit.SECONDS);
			assertNotNull("pushes seen: " + types, message);
			// The type-2 push carries the praise count the like request added, 3.
			if (message.getMsg_type() == 2) {
				assertEquals(3, message.getPraises_count());
			}
			types.add(message.getMsg_type());
		}
		assertEquals(new TreeSet<>(List.of(2, 5, 7, 8, 9, 13, 100)), types);
		// Acks travel back asynchronously, so the server's unacked count is polled for up to 10
		// seconds before it must be 0.
		for (int i = 0; i < 100 && server.unackedPushes() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, server.unackedPushes());
	}

	@Test
	public void messagesOfOneUserReachAnotherOnceAndStayInHistory() throws Exception {
		String roomId = createRoom("receive");
		join(roomId);
		switchTo(1002, "viewer");
		join(roomId);
		// The viewer sends while the anchor is switched out; the anchor gets the message as a push
		// after switching back and joining.
		send(roomId, "hello from viewer");
		switchTo(1001, "anchor");
		join(roomId);
		PushMessageModel received = pushed.poll(20, TimeUnit.SECONDS);
		// Type 1 carries the text; pushes of other types are skipped.
		while (received != null && received.getMsg_type() != 1) {
			received = pushed.poll(20, TimeUnit.SECONDS);
		}
		assertEquals("hello from viewer", received.getMsg().getContent());
		assertEquals("viewer", received.getMsg().getSender().getNickname());

		// checking the room pushes its recent messages again; the one already seen is dropped
		CheckRoomRequest check = new CheckRoomRequest();
		check.setRoom_id(roomId);
		Call<JoinRoomModel> checked = new Call<>();
		client.getChatRoomManager().checkChatRoom(check, checked);
		checked.get();
		// A 1-second poll returning null shows that the repeated message was dropped rather than
		// delivered.
		assertNull(pushed.poll(1, TimeUnit.SECONDS));

		GetMessageRequest history = new GetMessageRequest();
		history.setRoom_id(roomId);
		Call<HistoryMessagesModel> fetched = new Call<>();
		// History is fetched over the replay host and port set in pointAt, not over the push
		// connection.
		client.getMsgManager().getReplayMessage(history, fetched);
		assertEquals("hello from viewer", fetched.get().getHistoryList().get(0).getDatas().get(0).getContent());
	}

	@Test
	public void requestsFailWithNetErrorWhileTheServiceIsUnreachable() throws Exception {
		// The client from initClient is stopped and given time to end before it is initialised
		// again.
		client.stopLiveSdk();
		Thread.sleep(500);
		int closedPort;
		// Binding port 0 takes a free loopback port; closing the socket leaves a port where
		// nothing listens.
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = probe.getLocalPort();
		}
		pointAt(closedPort);
		client.init(context, user(1001, "anchor"), new Bundle());
		Call<String> created = new Call<>();
		client.getChatRoomManager().createLiveRoom(new CreateRoomRequest(), created);
		// 5 is the error the SDK reports when the service cannot be reached.
		assertEquals(5, created.error());
	}

	@Test
	public void aStructInAnArrayOfStructsIsCountedWithItsLength() throws Exception {
		// Three levels: body holds an array of member structs, and each member holds a user struct
		// with one uid field.
		RequestSet inner = new RequestSet();
		inner.put(new RequestField<>("uid", 1, 1002L));
		RequestSet member = new RequestSet();
		member.put(new RequestField<>("user", 1, inner));
		RequestSet body = new RequestSet();
		body.put(new RequestField<>("members", 1, new RequestSet[] {member}));
		// The precomputed size must equal the bytes actually written, which only holds when the
		// nested struct's length is counted inside the array.
		assertEquals(body.getOutputStream().size(), body.computeSize());
	}

	@Test
	public void aHistoryFetchThatCannotConnectIsReportedAsFailed() throws Exception {
		int closedPort;
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = probe.getLocalPort();
		}
		// Only the replay port changes, so the push side still reaches the server.
		context.getSharedPreferences("project_mode_live", Context.MODE_PRIVATE).edit()
				.putInt("project_live_replay_debug_port", closedPort).commit();
		GetMessageRequest history = new GetMessageRequest();
		history.setRoom_id("1");
		Call<HistoryMessagesModel> fetched = new Call<>();
		client.getMsgManager().getReplayMessage(history, fetched);
		// 12 reports the failed history connection.
		assertEquals(12, fetched.error());
	}

	@Test
	public void connectingWhileNoRoomIsKnownDoesNotHang() throws Exception {
		// A static field that the push code reads; an empty value leaves it no address to connect
		// to.
		Constants.CURRENT_ROOM_ID = "";
		PushConnectState state = new PushConnectState(client.getPushEngine());
		// each try finds no address yet (11) and returns, so the connect loop goes on
		FutureTask<Integer> again = new FutureTask<>(() -> state.connect() == 11 ? state.connect() : -1);
		// Running on its own thread lets the 5-second get fail the test with a TimeoutException if
		// connect blocks instead of returning.
		new Thread(again).start();
		assertEquals(Integer.valueOf(11), again.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void aRestartWhileWaitingForAnAddressStillConnects() throws Exception {
		String roomId = createRoom("restart");
		// Emptied so the new engine's connect loop starts without an address.
		Constants.CURRENT_ROOM_ID = "";
		// A second engine on the same client, separate from the one initClient started.
		PushEngine engine = new PushEngine(client);
		engine.start();
		engine.checkSocketPush();
		// The 300 ms let the loop reach its wait before the close arrives.
		Thread.sleep(300);
		// as a failed heartbeat does, while the connect loop waits for an address
		engine.onClosed();
		// Restoring the room id lets the waiting loop find an address.
		Constants.CURRENT_ROOM_ID = roomId;
		for (int i = 0; i < 50 && !engine.isDataConnected(); i++) {
			Thread.sleep(100);
		}
		boolean connected = engine.isDataConnected();
		// Stopped before the assertion so the engine's threads end whether or not it connected.
		engine.stop();
		assertTrue(connected);
	}

	@Test
	public void aConnectivityBroadcastWithTheSameNetworkKeepsThePushConnection() throws Exception {
		join(createRoom("same network"));
		assertEquals("connected", connection.poll(20, TimeUnit.SECONDS));
		// The same broadcast as in the reconnect test, but with the network info left unchanged.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(client.getConnectorManager().isPushConnectionAvailable());
	}

	@Test
	public void theAuthorizationNamesTheAppAndIsSignedWithItsSecret() throws Exception {
		Bundle args = new Bundle();
		// "from" becomes the appkey in the header, and "wm" is the key its param is signed with.
		args.putString("from", "app-7");
		args.putString("wm", "secret-7");
		client.onSwitchUser(context, user(1001, "anchor"), args);
		String authorization = client.authProvider().getAuthorization();
		// Pulls out the value between ",param=" and the next comma; with no match, replaceAll
		// returns the whole header and the equality below fails.
		String param = authorization.replaceAll(".*,param=([^,]*),.*", "$1");
		// The header must equal, field for field, the appkey, that param and the signature of the
		// param made with the "wm" value.
		assertEquals("AppSignAuth appkey=app-7,param=" + param + ",sign=" + new String(SignatureUtil.sign(param, "secret-7")),
				authorization);
	}
}
