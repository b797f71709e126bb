/*
 * Streams a video file to an output by running an ffmpeg command through TransFileUtil, and passes
 * its progress and finish on to the caller's listener. convert keeps the TransFileUtil it creates
 * so that cancel can stop the running job. cancel does nothing until convert has been called.
 */
package GeneralFunction.video;

import GeneralFunction.DebugLog;
import ThirdParty.ffmpeg.TransFileUtil;

import android.content.Context;

import java.util.ArrayList;

public class VideoBroadcaster {

	private TransFileUtil mTransFileUtil = null;
	
	public static interface BroadcastListener {
		public void onProgress(String progress);
		public void onFinished();
	}
	
	private void log(String msg, int type) {
		DebugLog.log("VideoOperation", msg, type);
	}

	public void cancel() {
		if (mTransFileUtil != null) {
			mTransFileUtil.cancel();
		}
	}
	
	public int convert(Context context, String in, String out, BroadcastListener listener) {
		TransFileUtil.Listener transFileListener = new TransFileUtil.Listener() {
			@Override
			public void onProgress(String para) {
				log("broadcastFile: " + para, 3);
				// Progress text is logged and then handed on unchanged.
				listener.onProgress(para);
			}

			@Override
			public void onFinished() {
				log("broadcastFile End", 3);
				listener.onFinished();
			}
		};
		// Read input at its native rate and stream-copy it into an FLV output
		ArrayList<String> cmd = new ArrayList<>();
		cmd.add("-re");
		cmd.add("-i");
		cmd.add(in);
		cmd.add("-c");
		cmd.add("copy");
		cmd.add("-f");
		cmd.add("flv");
		cmd.add(out);
		// Each call replaces the field, so cancel reaches only the most recent conversion.
		mTransFileUtil = new TransFileUtil(context, transFileListener);
		return mTransFileUtil.execute(cmd);
	}
}
