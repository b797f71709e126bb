package ui_Controller.state;

/** Transfer progress of the app: the uid whose traffic is counted. */
public class ProgressInfo {
    /**
     * Fixed to this process's own uid when the object is made.
     */
    public int uid = android.os.Process.myUid();
}
