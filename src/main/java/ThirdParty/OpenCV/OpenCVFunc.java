package ThirdParty.OpenCV;

/** The stitcher of StitchTask; only its cancel is called so far. */
public class OpenCVFunc {
    public void cancelStitchMatch() {
    }
}
