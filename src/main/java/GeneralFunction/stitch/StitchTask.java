package GeneralFunction.stitch;

import ThirdParty.OpenCV.OpenCVFunc;

public class StitchTask {
	public static interface Callback {

	}
	
	private class StopFlag {
		public boolean stopped;
	}
	private StopFlag stopFlag;

	private OpenCVFunc stitcher;

	private Thread worker;

	public void cancel() {
		// The flag is set before the interrupt, so a woken worker already sees the stop request.
		stopFlag.stopped = true;
		stitcher.cancelStitchMatch();
		worker.interrupt();
	}
}
