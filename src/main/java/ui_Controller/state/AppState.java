/*
 * Bundles the app's mutable state into one object whose sub-states are built by reset; the
 * constructor calls reset, so on a new instance every sub-state object except buffer is non-null.
 */
package ui_Controller.state;

import GeneralFunction.base.BaseController;

public class AppState {
    public int state;
    public long maxBytes;
    public boolean isBusy = false;
    public boolean isLocked = false;
    public boolean isActive = true;
    public long lastBackPressTime = 0L;
    public FileInfo fileInfo;
    public BaseController buffer;
    public Recorder recorder;
    public ProgressInfo progressInfo;
    public DeviceSettings deviceSettings;
    public SessionState session;
    public EncoderConfig encoderConfig;

    public AppState() {
        reset(); // Initialize all sub-states
    }

    /**
     * Replaces each sub-state with a new object rather than clearing it, so code still holding an
     * old Recorder or SessionState keeps stale data; isBusy, isLocked, isActive and
     * lastBackPressTime are left as they were.
     */
    public void reset() {
        this.maxBytes = 268435455L;
        this.state = 0;
        this.recorder = new Recorder();
        this.deviceSettings = new DeviceSettings();
        this.session = new SessionState();
        this.encoderConfig = new EncoderConfig();
        this.fileInfo = new FileInfo();
        this.buffer = null;
        this.progressInfo = new ProgressInfo();
    }

}
