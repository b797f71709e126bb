package ThirdParty.ffmpeg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Test media made and read by Debian's ffmpeg and ffprobe programs. */
public class MediaFiles {

	/** Runs a program to its end and gives what it printed; fails on a non-zero exit. */
	public static String run(String... command) throws IOException, InterruptedException {
		// Stderr joins stdout, and all of it is read before waitFor, so a full pipe cannot stall
		// the program.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if(process.waitFor() != 0)
			throw new IOException(String.join(" ", command) + " failed:\n" + output);
		return output;
	}

	/** Test pattern video with a tone, H.264 without B-frames (as a camera encodes it) and AAC. */
	public static File makeVideo(File file, int seconds) throws IOException, InterruptedException {
		// -y lets ffmpeg overwrite the empty file that TemporaryFolder.newFile already created; -g
		// 15 puts a key frame every half second at 30 fps.
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x160:rate=30:duration=" + seconds,
				"-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=" + seconds,
				"-c:v", "libx264", "-bf", "0", "-g", "15", "-pix_fmt", "yuv420p", "-c:a", "aac", "-ac", "2", file.getPath());
		return file;
	}

	/** "codec,codec duration" of a media file, e.g. "h264,aac 2.0". */
	public static String probe(File file) throws IOException, InterruptedException {
		// csv=p=0 prints bare values, one stream per line, so "h264\naac" becomes "h264,aac"; a
		// duration such as 2.02 prints as 2.0.
		String codecs = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", file.getPath());
		String duration = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath());
		return codecs.trim().replace('\n', ',') + " " + String.format("%.1f", Double.parseDouble(duration.trim()));
	}
}
