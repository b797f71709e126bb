package ui_Controller.config;

import android.os.Environment;

/**
 * The phone's folders the app works in: the camera's DCIM folder holds the 360 photos and videos,
 * its Edit folder the edited album files.
 */
public class Defaults {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath();
    /**
     * Both folders end in a slash, so a file name can be appended directly, as with EXTRA_DIR.
     */
    public static final String PROJECT_DIR = ROOT_DIR + "/DCIM/CV60/";
    public static final String EXTRA_DIR = PROJECT_DIR + "Edit/";
    public static final String dataPath = ROOT_DIR;
    public static final String defaultPath = PROJECT_DIR;
}
