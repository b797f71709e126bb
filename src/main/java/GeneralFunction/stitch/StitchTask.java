package GeneralFunction.stitch;

import ThirdParty.OpenCV.OpenCVFunc;

public class StitchTask {
	public static interface Callback {

	}
	
	private class StopFlag {
		public boolean stopped;
	}
	private StopFlag stopFlag = new StopFlag();

	private OpenCVFunc stitcher;

	private Thread worker;

	public void cancel() {
		// The flag is set before the interrupt, so a woken worker already sees the stop request.
		// The stitcher and the worker are there only while a stitch runs.
		stopFlag.stopped = true;
		if (stitcher != null) stitcher.cancelStitchMatch();
		if (worker != null) worker.interrupt();
	}
}
