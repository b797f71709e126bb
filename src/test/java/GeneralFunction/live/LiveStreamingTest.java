/*
 * Drives the app's live features end to end through UI_ModeMain's message queue. Each test sends
 * message codes that dispatch routes to the LiveStreamingController, then reads the replies the
 * listener stores in the ui list. The class setup starts a chat server and a live API server once
 * and prepares two seconds of encoded video and audio, split into the frames an encoder would hand
 * over. Before each test the app's chat settings are pointed at the local chat server and a
 * sign-in activity is supplied. Waits poll while advancing both the looper clock and real time,
 * because ffmpeg and the servers run on real threads and processes.
 */
package GeneralFunction.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import GeneralFunction.media.EncodedFrame;
import GeneralFunction.preferences.SharedPrefs;
import ThirdParty.ffmpeg.FFmpegStreamer;
import ThirdParty.ffmpeg.MediaFiles;
import ThirdParty.live.ChatMessage;
import ThirdParty.live.LiveVideoParams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.message.MessageBuilder;

import chatserver.ChatServer;

import com.huawei.cv60.R;
import com.sina.sinalivesdk.WBIMLiveClient;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import liveplatform.LiveApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui_Controller.ui_Liveview.CommentAdapter;
import ui_Controller.ui_StartMode.UI_ModeMain;

/**
 * Live sign-in, events, chat and stopping, each run from UI_ModeMain's messages against the local live platform (live API
 * and chat service stand-ins), with frames streamed out through ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static ChatServer chat;
	private static LiveApiServer platform;
	private static List<byte[]> videoFrames;
	private static List<byte[]> audioFrames;

	private final List<Message> ui = new ArrayList<>();
	private UI_ModeMain app;
	private Activity activity;
	private boolean chatJoined = false;

	@BeforeClass
	public static void startPlatform() throws Exception {
		// The servers' ports are read back with getPort and getHistoryPort instead of being fixed
		// numbers.
		chat = new ChatServer(0, 0);
		platform = new LiveApiServer(0, chat);
		// Sets the live.api.base property to the local API server, before any test runs.
		System.setProperty("live.api.base", "http://localhost:" + platform.getPort());
		// two seconds as a camera's encoders give them: H.264 access units and raw AAC frames
		File video = new File(folder.getRoot(), "v.h264");
		File audio = new File(folder.getRoot(), "a.aac");
		// -bf 0 keeps B-frames out, so decode order equals display order. aud=1 writes the
		// delimiters that accessUnits splits on, and adts writes the headers that rawAacFrames
		// reads.
		MediaFiles.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x160:rate=30:duration=2",
				"-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=2",
				"-map", "0:v", "-c:v", "libx264", "-bf", "0", "-pix_fmt", "yuv420p", "-x264-params", "aud=1", "-f", "h264", video.getPath(),
				"-map", "1:a", "-c:a", "aac", "-ac", "2", "-f", "adts", audio.getPath());
		videoFrames = accessUnits(Files.readAllBytes(video.toPath()));
		audioFrames = rawAacFrames(Files.readAllBytes(audio.toPath()));
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		platform.stop();
		chat.close();
	}

	@Before
	public void startApp() {
		app = (UI_ModeMain)RuntimeEnvironment.getApplication();
		// The project_mode_live preferences send the app's chat connections, ps and replay, to the
		// local chat server's port and history port. commit writes them synchronously before the
		// test starts.
		app.getSharedPreferences("project_mode_live", Context.MODE_PRIVATE).edit()
				.putBoolean("project_live_ps_debug_enable", true)
				.putString("project_live_ps_debug_host", chat.getHost())
				.putInt("project_live_ps_debug_port", chat.getPort())
				.putString("project_live_replay_debug_host", chat.getHost())
				.putInt("project_live_replay_debug_port", chat.getHistoryPort()).commit();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The sign-in page is started from this activity; signIn watches it for the started
		// intent.
		app.modeData.signInActivity = activity;
		// Replaces the listener so every message that is not a live code is stored. Message.obtain
		// copies each one because the looper recycles the original after dispatch.
		app.setUiListener(msg -> ui.add(Message.obtain(msg)));
	}

	@After
	public void stopChat() {
		// Only tests that joined chat stop the SDK, so the next test starts without a connection.
		if(chatJoined)
			WBIMLiveClient.getInstance().stopLiveSdk();
	}

	/** Each access unit starts with its delimiter, 00 00 00 01 09. */
	private static List<byte[]> accessUnits(byte[] stream) {
		List<byte[]> units = new ArrayList<>();
		int start = 0;
		// Starts at 1 so the delimiter at offset 0 does not produce an empty first unit. Each unit
		// runs from one delimiter up to the next, and the tail is added after the loop.
		for(int i = 1; i + 4 < stream.length; i++) {
			// Matches a four-byte start code followed by a NAL header whose low five bits are 9.
			if(stream[i] == 0 && stream[i + 1] == 0 && stream[i + 2] == 0 && stream[i + 3] == 1 && (stream[i + 4] & 0x1F) == 9) {
				units.add(Arrays.copyOfRange(stream, start, i));
				start = i;
			}
		}
		units.add(Arrays.copyOfRange(stream, start, stream.length));
		return units;
	}

	/** ADTS frames without their 7-byte headers. */
	private static List<byte[]> rawAacFrames(byte[] stream) {
		List<byte[]> frames = new ArrayList<>();
		for(int at = 0; at + 7 <= stream.length; ) {
			// The 13-bit frame length spans bytes 3 to 5 and includes the 7-byte header. The copy
			// therefore takes the payload, and the loop advances by the whole length.
			int length = ((stream[at + 3] & 3) << 11) | ((stream[at + 4] & 0xFF) << 3) | ((stream[at + 5] & 0xFF) >> 5);
			frames.add(Arrays.copyOfRange(stream, at + 7, at + length));
			at += length;
		}
		return frames;
	}

	private static EncodedFrame marker(byte[] data) {
		EncodedFrame marker = new EncodedFrame();
		marker.data = data;
		return marker;
	}

	private void send(int what) {
		app.sendEmptyUiMessage(what, 0);
	}

	private void await(String what, BooleanSupplier done) throws InterruptedException {
		boolean happened = false;
		// Up to 400 rounds of 50 ms, about 20 s in total. Each round advances the main looper's
		// clock and also lets real threads run.
		for(int i = 0; i < 400 && !(happened = done.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertTrue("timed out waiting for " + what, happened);
	}

	/** The first UI message of this kind, taken from those that have arrived. */
	private MessageBuilder awaitUi(int what) throws InterruptedException {
		await("UI message " + what, () -> ui.stream().anyMatch(msg -> msg.what == what));
		// Only the first matching message is removed, so an identical later message can still be
		// awaited.
		Message msg = ui.stream().filter(m -> m.what == what).findFirst().get();
		ui.remove(msg);
		return new MessageBuilder(msg);
	}

	/** Signs in: the sign-in page is asked for, and the person answers it. */
	private MessageBuilder signIn(int resultCode, Intent answer) throws InterruptedException {
		// Both codes go straight to the LiveStreamingController through dispatch.
		send(10786);
		send(10787);
		await("the sign-in page", () -> shadowOf(activity).getNextStartedActivity() != null);
		// The answer goes to onActivityResult the way the Application would forward an activity's
		// result; the result comes back as 10849 carrying weiboSsoResult.
		app.onActivityResult(32973, resultCode, answer);
		return awaitUi(10849);
	}

	private void signIn() throws InterruptedException {
		MessageBuilder result = signIn(Activity.RESULT_OK, new Intent().putExtra("uid", "5001").putExtra("access_token", "token-5001")
				.putExtra("expires_in", "3600").putExtra("userName", "anchor"));
		// The token, expiry and userName extras are all present, so sign-in succeeds; the first
		// test checks that the name anchor is kept.
		assertEquals(true, result.getParameter("weiboSsoResult").getValue());
	}

	/** Creates a live event; gives the address where it plays. */
	private String startLiveEvent() throws InterruptedException {
		signIn();
		LiveVideoParams params = new LiveVideoParams();
		params.setSubject("our live");
		params.setBitrate("2621440");
		MessageBuilder create = new MessageBuilder(10789);
		// The parameters travel wrapped in a ValueWrapper under weiboParameter.
		create.putObject("weiboParameter", new MessageBuilder.ValueWrapper(params));
		app.sendUiMessage(create);
		// awaitUi picks from everything received so far, so 10850, 10845 and 10846 may arrive in
		// any order.
		awaitUi(10850);
		awaitUi(10845);
		// Set before the link is read, so stopChat runs even if the last wait fails.
		chatJoined = true;
		return (String)awaitUi(10846).getParameter("streamingLink").getValue();
	}

	private static String post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection)new URL("http://localhost:" + platform.getPort() + path).openConnection();
		// setDoOutput turns the request into a POST with the form as its body. getInputStream
		// throws on an error status, which fails the test.
		connection.setDoOutput(true);
		try(OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try(InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void signInKeepsTheTokenAndUserNameAndSignOutDropsThem() throws Exception {
		signIn();

		assertTrue(app.liveController.isSdkReady());
		assertEquals("anchor", app.liveController.getSdkState());
		assertEquals("anchor", SharedPrefs.getPreferences(app).getString("weiboUserName", null));

		// 10791 goes to the LiveStreamingController, and isSdkReady turning false confirms the
		// sign-out.
		send(10791);
		await("sign-out", () -> !app.liveController.isSdkReady());
	}

	@Test
	public void cancelledOrFailedSignInLeavesTheUserOut() throws Exception {
		assertEquals(false, signIn(Activity.RESULT_CANCELED, null).getParameter("weiboSsoResult").getValue());
		// A result with only a uid and no access_token is refused just like a cancelled one.
		assertEquals(false, signIn(Activity.RESULT_OK, new Intent().putExtra("uid", "5001")).getParameter("weiboSsoResult").getValue());
		assertFalse(app.liveController.isSdkReady());
	}

	@Test
	public void liveEventStreamsVideoAndAudioFramesThroughFfmpeg() throws Exception {
		String playLink = startLiveEvent();
		assertEquals(0, awaitUi(10785).getParameter("value").getValue());

		// Sends the audio frames that start before the current video frame ends. With 30 fps and
		// 44100 Hz, frame 0 sends audio 0 and 1 (sample starts 0 and 30720, both under 44100), and
		// frame 1 sends audio 2 (61440 is under 88200).
		for(int frame = 0, audio = 0; frame < videoFrames.size(); frame++) {
			app.liveController.sendVideoFrame(marker(videoFrames.get(frame)), frame);
			// 1024 samples an AAC frame
			for(; audio < audioFrames.size() && audio * 1024 * 30 < (frame + 1) * 44100; audio++)
				app.liveController.sendAudioFrame(marker(audioFrames.get(audio)), audio);
		}
		send(10792);
		awaitUi(10851);

		File received = new File(folder.getRoot(), "received.flv");
		// Downloading the play link is what the platform counts as the single view checked below.
		try(InputStream in = new URL(playLink).openStream()) {
			Files.write(received.toPath(), in.readAllBytes());
		}
		assertEquals("h264,aac 2.0", MediaFiles.probe(received));
		String id = playLink.substring(playLink.lastIndexOf('/') + 1);
		assertEquals(1, new JSONObject(post("/live/info", "id=" + id)).getInt("live_views"));
		// Ends the event and idles the looper so no live work carries into the next test.
		send(10790);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void commentOfAnotherViewerReachesTheUiAndTheCommentList() throws Exception {
		String playLink = startLiveEvent();
		String roomId = new JSONObject(post("/live/info", "id=" + playLink.substring(playLink.lastIndexOf('/') + 1))).getString("room_id");

		// The viewer runs in its own JVM, through JUnitCore with the chat.* properties, so its
		// chat client is separate from the app's.
		Process viewer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Drobolectric.usePreinstrumentedJars=false", "-Dchat.host=" + chat.getHost(), "-Dchat.port=" + chat.getPort(),
				"-Dchat.room=" + roomId, "-Dchat.comment=hello from viewer", "org.junit.runner.JUnitCore", "ThirdParty.live.ChatViewer")
			.redirectErrorStream(true).start();
		String said = new String(viewer.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The viewer's output becomes the failure message when its exit code is not 0.
		assertEquals(said, 0, viewer.waitFor());

		ChatMessage comment = (ChatMessage)awaitUi(10852).getParameter("value").getValue();
		assertEquals("hello from viewer", comment.getContent());
		assertEquals(1, awaitUi(10781).getParameter("value").getValue());
		RecyclerView list = new RecyclerView(app);
		LinearLayoutManager layout = new LinearLayoutManager(app);
		list.setLayoutManager(layout);
		// The adapter is attached to a RecyclerView so that adding the comment lays out a row that
		// can be read back.
		CommentAdapter adapter = new CommentAdapter(app, layout);
		list.setAdapter(adapter);
		adapter.addItem(comment);
		View row = list.getChildAt(0);
		assertEquals(" viewer: ", ((TextView)row.findViewById(R.id.TV_name)).getText().toString());
		assertEquals("hello from viewer", ((TextView)row.findViewById(R.id.TV_message)).getText().toString());
		send(10790);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void endingTheEventDestroysTheStreamerAndUpdatesTheStatus() throws Exception {
		String playLink = startLiveEvent();
		String id = playLink.substring(playLink.lastIndexOf('/') + 1);
		assertEquals("0", new JSONObject(post("/live/info", "id=" + id)).getString("status"));

		send(10790);

		awaitUi(10851);
		// The lambda wraps errors in an AssertionError, because a BooleanSupplier cannot throw
		// checked exceptions.
		await("status update", () -> {
			try {
				return new JSONObject(post("/live/info", "id=" + id)).getString("status").equals("1");
			}catch(Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void streamThatCantReachItsAddressReportsAStreamingError() throws Exception {
		// The streamer is aimed at an ingest path the platform does not serve, so the connection
		// is refused.
		FFmpegStreamer.getInstance().setStreamParameters(1280, 640, 44100, 2, 27, 30, 2621440, 15,
				"http://localhost:" + platform.getPort() + "/ingest/no-such-event");
		FFmpegStreamer.getInstance().sendCommand(8192);
		awaitUi(10845);

		// ffmpeg ends when it can't send to the address; the frames after that report it
		for(int frame = 0; frame < 400 && ui.stream().noneMatch(msg -> msg.what == 10921); frame++) {
			app.liveController.sendVideoFrame(marker(videoFrames.get(frame % videoFrames.size())), frame);
			app.liveController.sendAudioFrame(marker(audioFrames.get(frame % audioFrames.size())), frame);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		awaitUi(10921);
		// Stops streaming and idles the looper so the failed streamer does not affect later tests.
		send(10792);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
