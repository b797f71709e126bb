package ui_Controller.ui_Gallery.ui_PhoneGallery;

import GeneralFunction.DebugLog;
import GeneralFunction.TimerManager;
import GeneralFunction.preferences.SharedPrefs;
import GeneralFunction.storage.StorageSettings;
import android.os.Message;

import com.huawei.cv60.R;

import ui_Controller.config.Defaults;

/**
 * What the phone gallery does on its messages. UI messages run on the main thread, aid messages
 * (the folder scans) on the hub's background thread; a scan ends with the current tab's message,
 * which lists the files again.
 */
public class PhoneGalleryModel {
    private final UI_PhoneGalleryController c;

    public PhoneGalleryModel(UI_PhoneGalleryController controller) {
        this.c = controller;
    }

    private void log(String text) {
        DebugLog.log("PhoneGalleryModel", text, 3);
    }

    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 12033: // the screen is created: its views, then the tab of the storage last shown
                c.initAllViews();
                c.restoreStoreLocation();
                break;
            case 9040: // tabs: the phone, the SD card, the album
            case 9041:
            case 9042:
                showList(msg.what - 9039);
                break;
            case 9239: // the SD card's folders are there: scan it too
                c.sendAidMsg(20499, 0L);
                break;
            case 9053: // a thumbnail could not be made
                c.showProtectLayout(false);
                c.showWarning(true, c.getResources().getString(R.string.file_not_exist));
                TimerManager.start(4, 2500);
                break;
            case 4:
                c.hideWarning();
                break;
            case 32768: // back or cancel
                if (c.galleryState2.endIndex > 0) {
                    c.exitSelectionMode(true);
                } else if (c.modeMain.getMode() == 1040) {
                    c.exitOnDoubleBack();
                }
                break;
            case 12032: // quit
                c.finish();
                break;
            default:
                log("UI message " + msg.what);
                break;
        }
    }

    public void handleAidMessage(Message msg) {
        switch (msg.what) {
            case 20499: // scan the phone's camera folder, the SD card's and the album
                c.scanFor360Files(Defaults.PROJECT_DIR, false, true);
                c.deleteNotExistFiles();
                String sdCard = c.getSdCardPath();
                if (sdCard != null && c.galleryState2.title != null) {
                    c.scanFor360Files(sdCard + "/Android/data/com.example.cv60/DCIM/CV60/", true, true);
                    c.deleteNotExistFiles();
                }
                c.scanFolder(Defaults.EXTRA_DIR, true);
                c.sendUiMsg(9039 + c.galleryState2.spanCount, 0L);
                break;
            default:
                log("aid message " + msg.what);
                break;
        }
    }

    /** Lists the files of a view (1 phone, 2 SD card, 3 album) in a new grid. */
    private void showList(int spanCount) {
        if (!c.isLoading) {
            return; // the views come with message 12033, which lists the files then
        }
        c.galleryState2.spanCount = spanCount;
        if (spanCount < 3) {
            StorageSettings.setStoreLocation(spanCount - 1);
            SharedPrefs.getEditor(c.modeMain).putInt("storeLocation", spanCount - 1).apply();
        }
        c.refreshFileList();
        c.releaseGrid();
        c.initGridView();
        c.setTabDisplayMode(c.enabled);
        c.updateEmptyHint();
        c.swipeRefresh.setRefreshing(false);
        c.showProtectLayout(false);
        c.showBlackScreenLayout(false);
        c.isBusy = false;
    }
}
