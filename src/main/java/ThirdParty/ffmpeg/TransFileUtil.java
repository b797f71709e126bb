package ThirdParty.ffmpeg;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runs Debian's ffmpeg program with the given arguments, off the caller's thread: each progress
 * line that ffmpeg prints goes to onProgress, and onFinished follows once it has ended.
 */
public class TransFileUtil {

	public interface Listener {
		void onProgress(String para);
		void onFinished();
	}

	private final Listener listener;
	private volatile Process process = null;

	/**
	 * context is not kept.
	 */
	public TransFileUtil(Context context, Listener listener) {
		this.listener = listener;
	}

	/** Returns 0 once ffmpeg runs, -1 when it can't be started. */
	public int execute(ArrayList<String> cmd) {
		// -nostdin keeps ffmpeg from reading the app's stdin, and -hide_banner trims the startup
		// text.
		ArrayList<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin"));
		command.addAll(cmd);
		Process started;
		try {
			started = new ProcessBuilder(command).redirectErrorStream(true).start();
		}catch(IOException e) {
			return -1;
		}
		// Set only after a successful start, so a cancel before then does nothing.
		process = started;
		new Thread(() -> {
			try(BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
				for(String line; (line = reader.readLine()) != null; ) {
					// Only lines with "time=" count as progress. The rest are read just to keep
					// the pipe drained.
					if(line.contains("time="))
						listener.onProgress(line);
				}
				started.waitFor();
			}catch(IOException | InterruptedException e) {
				started.destroy();
			}
			// Runs on every end, including a failed read or a cancel. It runs on this thread, not
			// the caller's.
			listener.onFinished();
		}, "TransFileUtil").start();
		return 0;
	}

	/** Stops ffmpeg; it closes its output and onFinished follows. */
	public void cancel() {
		// Stops the latest started run; an earlier run still going is not reached.
		if(process != null)
			process.destroy();
	}
}
