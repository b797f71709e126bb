package ui_Controller.mode;

/**
 * Mode ids: 1024 (0x400) the phone gallery, 1040 (0x410) its grid, 1056 (0x420) its single view
 * of the album's files, 1059 (0x423) its single view of the phone's and SD card's files.
 */
public class ModeUtil {
    public static boolean isSingleViewMode(int mode) {
        // True when both bits of 0x420 are set: 1056 and 1059 pass, 1024 and 1040 do not.
        return (mode & 0x420) == 0x420;
    }
}
