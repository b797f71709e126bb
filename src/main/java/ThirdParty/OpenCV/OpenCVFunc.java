package ThirdParty.OpenCV;

/** The stitcher of StitchTask; only its cancel is called so far. */
public class OpenCVFunc {
    private volatile boolean cancelled = false;

    public void cancelStitchMatch() {
        cancelled = true;
    }
}
