package ui_Controller.state;

import android.content.pm.ActivityInfo;

/**
 * The screen orientation the app last settled on, an ActivityInfo value; unspecified until one is
 * set.
 */
public class OrientationTracker {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final OrientationTracker instance = new OrientationTracker();
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public static OrientationTracker getInstance() {
        return instance;
    }

    public int getOrientation() {
        return orientation;
    }
}
