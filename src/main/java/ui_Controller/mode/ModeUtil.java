package ui_Controller.mode;

/**
 * Mode ids: 1024 (0x400) the phone gallery, 1040 (0x410) its grid, 1056 (0x420) its single view,
 * 1059 (0x423) a video in the single view.
 */
public class ModeUtil {
    public static boolean isSingleViewMode(int mode) {
        return (mode & 0x420) == 0x420;
    }
}
