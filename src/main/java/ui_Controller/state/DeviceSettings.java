/*
 * Plain holder of device and network settings with default values; AppState.reset discards it and
 * builds a new one, restoring these defaults.
 */
package ui_Controller.state;

public class DeviceSettings {
    public int version = 0;
    public int resolutionIndex = 0;
    public int selectedCamera = -1;
    public boolean isEnabled = false;
    public String networkName = "Wearable Cam";
    public String networkPassword = "12345678";

    public boolean usesAccessPoint = true;
    public boolean autoConnect = true;
    public boolean isSecure = false;
}
