package com.sina.sinalivesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.sina.sinalivesdk.models.JoinRoomModel;
import com.sina.sinalivesdk.models.PushMessageModel;
import com.sina.sinalivesdk.models.UserModel;
import com.sina.sinalivesdk.request.CreateRoomRequest;
import com.sina.sinalivesdk.request.JoinRoomRequest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import chatserver.ChatServer;

/**
 * The chat SDK's jobs J14-J18, run through WBIMLiveClient against the local stand-in of the chat
 * service, which the SDK finds through its debug preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSdkTest {

	private static ChatServer server;
	private final BlockingQueue<PushMessageModel> pushed = new LinkedBlockingQueue<>();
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
		context.getSharedPreferences("project_mode_live", Context.MODE_PRIVATE).edit()
				.putBoolean("project_live_ps_debug_enable", true)
				.putString("project_live_ps_debug_host", server.getHost())
				.putInt("project_live_ps_debug_port", server.getPort())
				.putString("project_live_replay_debug_host", server.getHost())
				.putInt("project_live_replay_debug_port", server.getHistoryPort()).commit();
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
	public void stopClient() {
		client.stopLiveSdk();
	}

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

		T get() throws InterruptedException {
			assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
			assertEquals("error " + code + ": " + desc, 0, code);
			return value;
		}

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
		String roomId = createRoom("J14");
		JoinRoomModel joined = join(roomId);
		assertEquals(roomId, joined.getRoom_info().getRoom_id());
		assertEquals("connected", connection.poll(20, TimeUnit.SECONDS));
		assertTrue(client.getConnectorManager().isPushConnectionAvailable());

		// the room's heartbeat interval schedules the heartbeat alarm; firing it beats once
		for (int i = 0; i < 100 && client.getAlarmManager().getIntervalByType(3) == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(30000L, client.getAlarmManager().getIntervalByType(3));
		int beats = server.heartbeats();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		Intent beat = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		context.sendBroadcast(beat);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100 && server.heartbeats() == beats; i++) {
			Thread.sleep(100);
		}
		assertEquals(beats + 1, server.heartbeats());

		// a network change drops the push connection; the listener hears it, and it comes back
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("disconnected 12", connection.poll(20, TimeUnit.SECONDS));
		client.getConnectorManager().checkPushConnection();
		assertEquals("connected", connection.poll(20, TimeUnit.SECONDS));
	}
}
