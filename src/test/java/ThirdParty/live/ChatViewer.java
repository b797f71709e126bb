/*
 * Acts as a second chat user, uid 6002, from a separate JUnit run. It points the SDK at the host
 * and port given in system properties through the debug preferences. It then joins the named room
 * and sends one comment, asserting that each step succeeds before the client is stopped.
 */
package ThirdParty.live;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.models.UserModel;
import com.sina.sinalivesdk.request.JoinRoomRequest;
import com.sina.sinalivesdk.request.SendMsgRequest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A second chat SDK client, in a process of its own (LiveStreamingTest starts it through JUnitCore):
 * a viewer who joins the room named by the system property "chat.room", on the chat service at
 * "chat.host" and "chat.port", and comments "chat.comment" there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatViewer {

	/** Waits for one answer of the SDK; true on success. */
	private static class Answer<T> implements WBIMLiveValueCallBack<T> {
		/**
		 * Either callback releases it, so get() waits for whichever answer comes first.
		 */
		private final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Set on the SDK's thread before countDown; the await in get() makes the value visible to
		 * the test thread.
		 */
		private boolean success = false;

		@Override
		public void onSuccess(T result, String requestId) {
			success = true;
			done.countDown();
		}

		@Override
		public void onError(int errorCode, String errorDesc, String requestId) {
			System.out.println("viewer: error " + errorCode + " " + errorDesc);
			done.countDown();
		}

		boolean get() throws InterruptedException {
			// False both after a 20-second timeout and after an error answer.
			return done.await(20, TimeUnit.SECONDS) && success;
		}
	}

	@Test
	public void comment() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// chat.port must be set: Integer.getInteger returns null otherwise, and unboxing that null
		// for putInt throws.
		context.getSharedPreferences("project_mode_live", Context.MODE_PRIVATE).edit()
				.putBoolean("project_live_ps_debug_enable", true)
				.putString("project_live_ps_debug_host", System.getProperty("chat.host"))
				.putInt("project_live_ps_debug_port", Integer.getInteger("chat.port")).commit();
		UserModel viewer = new UserModel();
		viewer.setUid(6002);
		viewer.setNickname("viewer");
		viewer.setAccess_token("token-6002");
		WBIMLiveClient client = WBIMLiveClient.getInstance();
		// The preferences are committed before init, so they are in place when the client starts.
		client.init(context, viewer, new Bundle());

		JoinRoomRequest join = new JoinRoomRequest();
		join.setRoom_id(System.getProperty("chat.room"));
		Answer<Object> joined = new Answer<>();
		// The raw-type cast lets an Answer<Object> be passed where the manager declares its own
		// result type; Answer never looks at the result.
		client.getChatRoomManager().joinLiveRoom(join, (WBIMLiveValueCallBack)joined);
		assertTrue("viewer joins", joined.get());
		// Sending only follows a successful join, because the assertion above ends the test
		// otherwise.
		SendMsgRequest comment = new SendMsgRequest();
		comment.setRoom_id(System.getProperty("chat.room"));
		comment.setContent(System.getProperty("chat.comment"));
		Answer<Object> sent = new Answer<>();
		client.getMsgManager().sendMessage(comment, (WBIMLiveValueCallBack)sent);
		assertTrue("viewer comments", sent.get());
		// Stops the client's engines once both answers are in.
		client.stopLiveSdk();
	}
}
