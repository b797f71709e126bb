package ThirdParty.ffmpeg;

import GeneralFunction.DebugLog;
import GeneralFunction.media.EncodedFrame;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.message.MessageBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Streams encoded frames live through Debian's ffmpeg program. Video (H.264 access units, Annex B)
 * and audio (raw AAC frames, given ADTS headers here) reach ffmpeg over two loopback connections
 * that it opens to this process; ffmpeg copies them into FLV at the stream address. Commands and
 * frames are taken in order on the streamer's own thread, and each outcome goes to the listener:
 * 8192 set up (0, -1 when ffmpeg can't start), 4096 ffmpeg started sending, 4097 ffmpeg sent its
 * inputs to the end, 8193/8194 a video/audio frame written (its size, -1 when the write failed,
 * -999 when ffmpeg doesn't run), 8195 destroyed (0 once ffmpeg has ended, -1 when nothing streamed).
 */
public class FFmpegStreamer {

	public interface Listener {
		void onEvent(int type, int param);
	}

	/**
	 * The list index is the ADTS sampling frequency index: 48000 is 3, 44100 is 4. A rate not
	 * listed gives -1.
	 */
	private static final List<Integer> SAMPLE_RATES = Arrays.asList(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350);
	private static FFmpegStreamer instance = null;
	private final Handler handler;
	private volatile Listener listener = null;
	private volatile Process process = null;
	private FrameInput videoInput = null;
	private FrameInput audioInput = null;
	/**
	 * Used when setStreamParameters has not been called before 8192.
	 */
	private int sampleRate = 44100;
	private int channels = 2;
	private int frameRate = 30;
	private String address = null;

	private FFmpegStreamer() {
		HandlerThread thread = new HandlerThread("FFmpegStreamer");
		thread.start();
		// Commands and frames run on this one thread in send order, so a frame handled after 8195
		// finds process null and reports -999.
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handle(msg);
			}
		};
	}

	/**
	 * Synchronized so two threads can't each make a streamer and a thread.
	 */
	public static synchronized FFmpegStreamer getInstance() {
		if(instance == null)
			instance = new FFmpegStreamer();
		return instance;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Width, height, codec (27 is H.264), bit rate and GOP are the encoder's: ffmpeg copies the
	 * frames as they come.
	 */
	public void setStreamParameters(int width, int height, int sampleRate, int channels, int videoCodec, int frameRate, int bitRate, int gopSize, String address) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.frameRate = frameRate;
		// Read only by start, so new values take effect at the next 8192.
		this.address = address;
	}

	/** 8192 sets the stream up and starts ffmpeg, 8195 ends and destroys it. */
	public void sendCommand(int command) {
		handler.sendEmptyMessage(command);
	}

	/** 8193 with an EncodedFrame as "streamVideoData", 8194 with one as "streamAudioData". */
	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public boolean isStreaming() {
		return process != null;
	}

	private void handle(Message msg) {
		switch(msg.what) {
			case 8192:
				listener.onEvent(8192, start());
				break;
			case 8193:
			case 8194: {
				boolean video = msg.what == 8193;
				EncodedFrame frame = (EncodedFrame)new MessageBuilder(msg).getParameter(video ? "streamVideoData" : "streamAudioData").getValue();
				// A frame is only queued here. Its write result comes later as its own event from
				// the input's writer thread.
				if(process == null)
					listener.onEvent(msg.what, -999);
				else if(video)
					videoInput.write(null, frame.data);
				else
					audioInput.write(adtsHeader(frame.data.length), frame.data);
				break;
			}
			case 8195:
				listener.onEvent(8195, stop());
				break;
		}
	}

	private int start() {
		try {
			// Both ports must listen before ffmpeg starts, since its -i addresses connect to them.
			videoInput = new FrameInput(8193);
			audioInput = new FrameInput(8194);
			// -c copy keeps the encoder's H.264 and AAC as they are. -framerate and +genpts give
			// the raw H.264 its timestamps. Error output joins stdout, so the one reader in watch
			// drains both.
			process = new ProcessBuilder("ffmpeg", "-hide_banner", "-nostdin",
					"-fflags", "+genpts", "-f", "h264", "-framerate", String.valueOf(frameRate), "-i", videoInput.url(),
					"-f", "aac", "-i", audioInput.url(),
					"-map", "0:v", "-map", "1:a", "-c", "copy", "-f", "flv", address)
				.redirectErrorStream(true).start();
		}catch(IOException e) {
			DebugLog.log("FFmpegStreamer", "ffmpeg doesn't start: " + e, 0);
			if(videoInput != null)
				videoInput.close();
			if(audioInput != null)
				audioInput.close();
			return -1;
		}
		// Local copies keep the watcher on this run, even after stop or a later start.
		Process started = process;
		FrameInput[] inputs = {videoInput, audioInput};
		new Thread(() -> watch(started, inputs), "FFmpegStreamerOutput").start();
		return 0;
	}

	/** Reads what ffmpeg prints; once it has ended, frames that still wait can't reach it. */
	private void watch(Process started, FrameInput[] inputs) {
		int exit = -1;
		try(BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
			for(String line; (line = reader.readLine()) != null; ) {
				DebugLog.log("FFmpegStreamer", line, 3);
				// ffmpeg prints "Output #0" once it has opened the output, and that is reported as
				// 4096.
				if(line.startsWith("Output #0"))
					listener.onEvent(4096, 0);
			}
			exit = started.waitFor();
		}catch(IOException | InterruptedException e) {
			DebugLog.log("FFmpegStreamer", "ffmpeg output: " + e, 0);
		}
		// 4097 comes only with exit code 0, so a killed or failed ffmpeg sends none.
		if(exit == 0)
			listener.onEvent(4097, 0);
		// Closing the ports makes a writer still in accept or write fail, so it reports instead of
		// waiting.
		for(FrameInput input : inputs)
			input.close();
	}

	private int stop() {
		// Cleared first, so frames handled from here on get -999 at once.
		Process stopping = process;
		process = null;
		if(stopping == null)
			return -1;
		// ends both inputs after the frames queued for them, so ffmpeg finishes the stream
		videoInput.finish();
		// Both finishes are queued before the wait, so ffmpeg can read every pending frame and
		// reach end of input.
		audioInput.finish();
		try {
			// Gives ffmpeg 10 seconds to flush and end, then asks it to stop. The waitFor below
			// blocks until it has ended, and an interrupt kills it outright.
			if(!stopping.waitFor(10, TimeUnit.SECONDS))
				stopping.destroy();
			DebugLog.log("FFmpegStreamer", "ffmpeg ended: " + stopping.waitFor(), 2);
		}catch(InterruptedException e) {
			stopping.destroyForcibly();
		}
		return 0;
	}

	private byte[] adtsHeader(int frameLength) {
		// ADTS without CRC: the 7 header bytes count in the frame length. Example: a 371-byte
		// frame gives 378.
		int length = frameLength + 7;
		int rateIndex = SAMPLE_RATES.indexOf(sampleRate);
		// 0xFFF1 is the sync word, MPEG-4, no CRC. 0x40 is AAC LC. The 13-bit length spans bytes 3
		// to 5, and 0x7FF buffer fullness fills the rest. Example: 44100 Hz gives 0x50 in byte 2.
		return new byte[] {(byte)0xFF, (byte)0xF1, (byte)(0x40 | (rateIndex << 2) | (channels >> 2)),
				(byte)(((channels & 3) << 6) | (length >> 11)), (byte)(length >> 3), (byte)(((length & 7) << 5) | 0x1F), (byte)0xFC};
	}

	/** One input of ffmpeg: a loopback port that ffmpeg connects to, written by its own thread. */
	private class FrameInput {
		private final int event;
		private final ServerSocket server;
		/**
		 * One writer per input keeps its frames in order and lets a slow input block only itself.
		 */
		private final ExecutorService writer = Executors.newSingleThreadExecutor();
		private volatile Socket socket = null;

		FrameInput(int event) throws IOException {
			this.event = event;
			// Port 0 takes any free port. A backlog of 1 is enough, since only ffmpeg connects.
			server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		}

		String url() {
			return "tcp://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
		}

		void write(byte[] header, byte[] data) {
			// Captured now so a failed write is judged against this run's process, not a later
			// one.
			Process target = process;
			writer.execute(() -> {
				int result;
				try {
					// The first write waits in accept until ffmpeg connects, and later frames
					// queue behind it.
					if(socket == null)
						socket = server.accept();
					OutputStream out = socket.getOutputStream();
					if(header != null)
						out.write(header);
					out.write(data);
					result = data.length;
				}catch(IOException e) {
					// A failed write while ffmpeg is alive gives -1, and after it has ended gives
					// -999.
					result = target.isAlive() ? -1 : -999;
				}
				listener.onEvent(event, result);
			});
		}

		/**
		 * The close runs after the queued writes. shutdown then makes the executor reject any
		 * further task.
		 */
		void finish() {
			writer.execute(this::close);
			writer.shutdown();
		}

		/**
		 * Called from both watch and finish. A second close of a socket does nothing.
		 */
		void close() {
			try {
				server.close();
				if(socket != null)
					socket.close();
			}catch(IOException e) {
				DebugLog.log("FFmpegStreamer", "input close: " + e, 1);
			}
		}
	}
}
