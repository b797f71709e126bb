package GeneralFunction;

import android.app.Activity;

public class OrientationHelper {
    /** orientation is an ActivityInfo screen orientation. */
    public static void setOrientation(Activity activity, int orientation) {
        // A new orientation can recreate the activity unless it handles the configuration change
        // itself.
        activity.setRequestedOrientation(orientation);
    }
}
