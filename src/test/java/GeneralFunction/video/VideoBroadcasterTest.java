/*
 * Drives VideoBroadcaster.convert on files made by MediaFiles. convert returns a code at once
 * while the stream goes on, and it reports output lines through onProgress and the end through
 * onFinished. Those callbacks fill two fields that the test thread reads. One test checks the
 * finished FLV's codecs and duration; the other cancels a broadcast mid-stream.
 */
package GeneralFunction.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ThirdParty.ffmpeg.MediaFiles;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A recorded file is broadcast to an FLV output through ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoBroadcasterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The broadcaster's listener thread adds to this list while the test thread polls it, hence a
	 * copy-on-write list.
	 */
	private final List<String> progress = new CopyOnWriteArrayList<>();
	/**
	 * onFinished counts this down once, and each test awaits it with a timeout.
	 */
	private final CountDownLatch finished = new CountDownLatch(1);

	private int broadcast(VideoBroadcaster broadcaster, File in, File out) {
		return broadcaster.convert(RuntimeEnvironment.getApplication(), in.getPath(), out.getPath(), new VideoBroadcaster.BroadcastListener() {
			@Override
			public void onProgress(String line) {
				progress.add(line);
			}

			@Override
			public void onFinished() {
				finished.countDown();
			}
		});
	}

	@Test
	public void convertStreamsTheFileToFlvWithProgressAndFinish() throws Exception {
		File out = new File(folder.getRoot(), "out.flv");
		// A 0 return only means the broadcast started; its end is awaited below.
		assertEquals(0, broadcast(new VideoBroadcaster(), MediaFiles.makeVideo(folder.newFile("in.mp4"), 2), out));

		assertTrue(finished.await(30, TimeUnit.SECONDS));
		assertFalse(progress.isEmpty());
		// Video stays H.264 and audio AAC, and the 2-second input gives a 2.0 duration.
		assertEquals("h264,aac 2.0", MediaFiles.probe(out));
	}

	@Test
	public void cancelStopsTheBroadcast() throws Exception {
		File out = new File(folder.getRoot(), "out.flv");
		VideoBroadcaster broadcaster = new VideoBroadcaster();
		broadcast(broadcaster, MediaFiles.makeVideo(folder.newFile("in.mp4"), 20), out);
		// Waiting for the first progress line makes the cancel hit a running broadcast rather than
		// one not yet started.
		while(progress.isEmpty())
			Thread.sleep(20);

		broadcaster.cancel();

		// it streams at the file's own rate, so only a cancel ends it this soon
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		// Output written before the cancel stays in the file.
		assertTrue(out.length() > 0);
	}
}
