/*
 * Holds the callback through which share outcomes reach the caller.
 */
package GeneralFunction.share;

public class ShareManager {
    public interface ShareResultCallback { void onShareResult(ShareResult result); }
}
