package GeneralFunction.media;

/**
 * One encoded frame: an H.264 access unit in Annex B form, or one raw AAC frame.
 */
public class EncodedFrame {
	/**
	 * Null until set. FFmpegStreamer reads its length, so a frame sent for streaming needs data.
	 */
	public byte[] data = null;
}
