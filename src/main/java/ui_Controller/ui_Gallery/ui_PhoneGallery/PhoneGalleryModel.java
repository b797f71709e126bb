package ui_Controller.ui_Gallery.ui_PhoneGallery;

import GeneralFunction.DebugLog;
import GeneralFunction.DialogUtil;
import GeneralFunction.TimerManager;
import GeneralFunction.file.FileOps;
import GeneralFunction.media.Bucket;
import GeneralFunction.preferences.SharedPrefs;
import GeneralFunction.storage.StorageSettings;
import android.graphics.Bitmap;
import android.os.Message;

import app.message.MessageBuilder;
import com.huawei.cv60.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ui_Controller.CustomWidget.grid.adapter.ThumbnailGridAdapter;
import ui_Controller.config.Defaults;
import ui_Controller.mode.ModeUtil;
import ui_Controller.state.MediaState;
import ui_Controller.ui_Gallery.GalleryNavigator;

/**
 * What the phone gallery does on its messages. UI messages run on the main thread, aid messages
 * (the folder scans, moves and the snapshot) on the hub's background thread; a scan ends with the
 * current tab's message, which lists the files again. The single view is mode 1059 for the phone's
 * and SD card's files and 1056 for the album's.
 */
public class PhoneGalleryModel {
    /** The texts of the move results 20487.. by (result - 20487) % 6. */
    private static final int[] MOVE_RESULTS = {R.string.move_to_sdcard_done, R.string.move_to_sdcard_failed, 0,
            R.string.move_to_phone_done, R.string.move_to_phone_failed};
    private final UI_PhoneGalleryController gallery;

    public PhoneGalleryModel(UI_PhoneGalleryController controller) {
        this.gallery = controller;
    }

    private void log(String text) {
        DebugLog.log("PhoneGalleryModel", text, 3);
    }

    public void handleUiMessage(Message msg) {
        MessageBuilder params = new MessageBuilder(msg);
        MediaState state = gallery.mediaState;
        switch (msg.what) {
            // Both steps run in this order, because showList does nothing until the views exist.
            case 12033: // the screen is created: its views, then the tab of the storage last shown
                gallery.initAllViews();
                gallery.restoreStoreLocation();
                break;
            case 9040: // tabs: the phone, the SD card, the album
            case 9041:
            case 9042:
                // 9040, 9041 and 9042 give the views 1, 2 and 3, which become the span count.
                showList(msg.what - 9039);
                break;
            case 9239: // the SD card's folders are there: scan it too
                // The SD card scan runs on the background thread; its end lists the files again.
                gallery.sendAidMsg(20499, 0L);
                break;
            case 9053: // a thumbnail could not be made
                gallery.showProtectLayout(false);
                // fall through: its warning, as for the shown file that is missing (9139)
            case 9139:
                gallery.showWarning(true, gallery.getResources().getString(R.string.file_not_exist));
                // Timer 4 runs for 2500 ms; message 4 below hides the warning.
                TimerManager.start(4, 2500);
                break;
            case 4:
                gallery.hideWarning();
                break;
            case 32768: // back or cancel
                // The single view is closed first, then the selection; only the plain grid exits,
                // on a double back.
                if (ModeUtil.isSingleViewMode(gallery.modeMain.getMode())) {
                    leaveSingleView();
                } else if (gallery.mediaState.selectMode > 0) {
                    gallery.exitSelectionMode(true);
                } else if (gallery.modeMain.getMode() == 1040) {
                    gallery.exitOnDoubleBack();
                }
                break;
            case 12032: // quit
                gallery.finish();
                break;
            case 8965: // a grid item tapped: the single view opens on it, in the default view
                gallery.setDefaultViewMode();
                gallery.showFisheyeDragState();
                view((Integer) params.getParameter("SelectIndex").getValue(), true);
                break;
            case 9093: // previous, of the phone's and SD card's files (9093) or the album's (9124)
            case 9124:
                // At either end the index is -1, and view then only removes the protect layout.
                view(GalleryNavigator.previousIndex(state.rightBucket, state.currentPage), false);
                break;
            case 9094: // next
            case 9126:
                view(GalleryNavigator.nextIndex(state.rightBucket, state.currentPage), false);
                break;
            case 9099: // the shown item's picture: a photo's frame, or a video's first one
                // Pictures loaded for a page that is no longer current are ignored.
                if ((Integer) params.getParameter("update index").getValue() == state.currentPage) {
                    if (!state.rightBucket.isVideo(state.currentPage)) {
                        gallery.playPhotoVideo();
                    }
                    Bitmap picture = (Bitmap) params.getParameter("update bitmap").getValue();
                    if (picture != null) {
                        gallery.updateVideoFrame(picture, 0, 0);
                        gallery.showProtectLayout(false);
                    }
                }
                break;
            case 9100: // the shown item changed: its top bar
                gallery.updateTopLayoutButtons(state.rightBucket.getMediaType(state.currentPage),
                        state.rightBucket.isImage(state.currentPage));
                break;
            case 8962: // a tap on the player shows or hides the bars, the auto-hide timer (5) hides them
            case 5:
                // A tap shows the bars only when they are hidden; timer 5 always hides them.
                gallery.updateSingleViewWidgets(msg.what == 8962 && !state.showControls);
                break;
            case 9121: // view modes, from the bottom bar (9121) or the video's controller (9120)
            case 9120:
                gallery.showViewModeMenu(msg.what == 9120);
                break;
            case 9125: // a popup closed: a menu button's next tap opens its menu again
                gallery.isMenuShown = false;
                break;
            case 9123: // control modes, from the bottom bar (9123) or the video's controller (9122)
            case 9122:
                gallery.showInteractiveMenu(msg.what == 9122);
                break;
            case 9145: // the shown item's information
                if (state.rightBucket.isVideo(state.currentPage)) {
                    gallery.showVideoInfo(state.currentPage);
                } else {
                    gallery.showPhotoInfo(state.currentPage, true);
                }
                break;
            case 9017: // select all (9017) or none (9018)
            case 9018:
                // Every item is checked or unchecked first, and the grid is redrawn once at the
                // end.
                for (int i = 0; i < state.thumbnailAdapter.getCount(); i++) {
                    state.thumbnailAdapter.setChecked(i, msg.what == 9017);
                }
                state.thumbnailAdapter.notifyChanged();
                gallery.updateSelectionState(-1);
                break;
            case 9020: // a date header tapped in select mode: its day is selected, or unselected when it all was
                selectDay(state.rightBucket.getBucket((Integer) params.getParameter("header id").getValue()).id);
                break;
            case 9001: // delete the selection, the shown item (9088), after the user confirms (9092)
                // The confirm text is singular only when exactly one item is checked.
                confirmDelete(state.thumbnailAdapter.getCheckedCount() == 1 ? R.string.delete_one_image_confirm : R.string.delete_multi_image_confirm);
                break;
            case 9088:
                confirmDelete(R.string.delete_one_image_confirm);
                break;
            case 9092:
                delete();
                break;
            case 9045: // move the selection phone -> SD card (9045) or back (9046), the shown item (9132, 9133)
            case 9046:
            case 9132:
            case 9133:
                // 9045 and 9046 move the grid selection, while 9132 and 9133 move only the shown
                // item; the same code then goes to the background thread.
                if (msg.what < 9100) {
                    gallery.collectSelectedPositions();
                } else {
                    gallery.selectOnly(state.currentPage);
                }
                gallery.showMovingState(true);
                gallery.sendAidMsg(msg.what, 0L);
                break;
            case 9135: // the shown item's move not confirmed
                gallery.updateSingleViewWidgets(true);
                break;
            case 20487: // moves done or failed: to the SD card (20487, 20488), to the phone (20490, 20491),
            case 20488: // the same from the single view (20493 ..)
            case 20490:
            case 20491:
            case 20493:
            case 20494:
            case 20496:
            case 20497:
                gallery.showMovingState(false);
                // The text index is (what - 20487) % 6: 20488 gives 1 and 20496 gives 9 % 6 = 3.
                // Index 2 is never reached.
                gallery.showMessage(gallery.getString(MOVE_RESULTS[(msg.what - 20487) % 6]));
                // The result codes from 20493 up come from the single view, so it closes; the
                // others end select mode.
                if (msg.what >= 20493) {
                    leaveSingleView();
                } else {
                    gallery.exitSelectionMode(true);
                }
                // 9039 + span count is the current tab's message, which lists the files again.
                gallery.sendUiMsg(9039 + state.spanCount, 0L);
                break;
            case 9008: // share the selection (or the shown item): its files go to the app the user chooses
                gallery.shareSelection(true);
                break;
            case 8976:
                gallery.sendFiles(13, state.files);
                break;
            case 20501: // the snapshot taken: it shows with save (9128) and cancel (9129)
                gallery.pausePlayback();
                gallery.showPreviewBitmap(gallery.currentBitmap);
                gallery.setEditDeleteMode(false);
                gallery.setPreviewScaled(true);
                gallery.showProtectLayout(false);
                gallery.showSnapshotTools();
                break;
            case 9128: // saved into the album as a photo, which then shows with its share and more buttons
                // The name holds the date and time to the second; the US locale keeps the digits
                // ASCII.
                String path = Defaults.EXTRA_DIR + new SimpleDateFormat("'PIC_'yyyyMMdd_HHmmss'.jpg'", Locale.US).format(new Date());
                // The Edit folder is made before saving, since the save writes into it.
                new File(Defaults.EXTRA_DIR).mkdirs();
                if (gallery.saveCapturedFrame(path)) {
                    state.previewFilePath = path;
                    gallery.setPreviewScaled(false);
                    gallery.setMoreMode(true);
                    // A rescan adds the new photo to the album list.
                    gallery.sendAidMsg(20499, 0L);
                }
                // Delete is enabled again whether or not the save worked.
                gallery.setDeleteEnabled(true);
                break;
            case 9129:
                gallery.hideEditPreview();
                gallery.dismissPopup();
                gallery.setDeleteEnabled(true);
                // Playback restarts only for a video in the phone's or SD card's single view; the
                // album's view stays paused.
                if (gallery.modeMain.getMode() == 1059 && state.rightBucket.isVideo(state.currentPage)) {
                    gallery.startPlayback();
                }
                break;
            default:
                log("UI message " + msg.what);
                break;
        }
    }

    public void handleAidMessage(Message msg) {
        switch (msg.what) {
            case 20499: // scan the phone's camera folder, the SD card's and the album
                gallery.scanFor360Files(Defaults.PROJECT_DIR, false, true);
                // Each scan is followed by deleteNotExistFiles, before the next folder is scanned.
                gallery.deleteNotExistFiles();
                String sdCard = gallery.getSdCardPath();
                // The SD card is scanned only when it has a path and a title is set.
                if (sdCard != null && gallery.mediaState.title != null) {
                    gallery.scanFor360Files(sdCard + "/Android/data/com.example.cv60/DCIM/CV60/", true, true);
                    gallery.deleteNotExistFiles();
                }
                gallery.scanFolder(Defaults.EXTRA_DIR, true);
                // each video gets its thumbnail file, which moves with it
                gallery.galleryState.fileDatabase.updateSlots(gallery.galleryState.cameraId, gallery.galleryState.captureSlot,
                        gallery.galleryState.recordSlot, gallery.galleryState.playSlot);
                gallery.copyVideoThumbnails(Integer.MAX_VALUE, false);
                gallery.copyVideoThumbnails(Integer.MAX_VALUE, true);
                // The scan ends by sending the current tab's message, which lists the files again.
                gallery.sendUiMsg(9039 + gallery.mediaState.spanCount, 0L);
                break;
            case 9045: // the moves, each ending with its result message
            case 9132:
                gallery.moveFilesToSdCard();
                break;
            case 9046:
            case 9133:
                gallery.moveSdFilesToPhone();
                break;
            case 20501: // the frame shown now, for the snapshot
                gallery.captureFrame();
                // The UI message is sent only after the frame is taken, so the main thread shows
                // the new frame.
                gallery.sendUiMsg(20501, 0L);
                break;
            default:
                log("aid message " + msg.what);
                break;
        }
    }

    /** Shows item index of the list in the single view; the first time the viewer opens on it. */
    private void view(int index, boolean first) {
        MediaState state = gallery.mediaState;
        // A negative index means there is no neighbour, so the current item stays.
        if (index < 0) {
            gallery.showProtectLayout(false);
            return;
        }
        if (!first) {
            // Before another item is shown, the old item's player is destroyed.
            gallery.destroyVideoPlayer();
        }
        state.currentPage = index;
        // Span count 3 is the album, which gets mode 1056; the phone and SD card get 1059.
        gallery.modeMain.enterMode(state.spanCount == 3 ? 1056 : 1059, gallery);
        gallery.modeMain.setButtonFlag(67108865L); // back, previous and next
        gallery.setFullscreenPlayerVisible(true);
        gallery.enableVideoPlayer();
        if (first) {
            gallery.displayItem(index);
        } else {
            gallery.updateViewerItem(index);
        }
        if (state.rightBucket.isVideo(index)) {
            // The video starts after its item is displayed in the viewer.
            gallery.playVideoFile(state.rightBucket.getAbsolutePath(index));
        }
        gallery.updateSingleViewWidgets(true);
    }

    /** Back from the single view to the grid. */
    private void leaveSingleView() {
        gallery.dismissPopup();
        gallery.hideEditPreview();
        gallery.destroyVideoPlayer();
        gallery.disableVideoPlayer();
        gallery.stopViewer();
        gallery.updateSingleViewWidgets(false);
        gallery.setBottomLayoutVisible(false);
        gallery.setFullscreenPlayerVisible(false);
        gallery.setAutoHideTimer(false);
        // The grid mode is entered last, after the viewer and player have been torn down.
        gallery.modeMain.enterMode(1040, gallery);
        gallery.modeMain.setButtonFlag(1L);
        gallery.showProtectLayout(false);
    }

    /** Checks the files of one day, or unchecks them when all are checked. */
    private void selectDay(int day) {
        ThumbnailGridAdapter grid = gallery.mediaState.thumbnailAdapter;
        Bucket bucket = gallery.mediaState.rightBucket;
        boolean all = true;
        for (int i = 0; i < bucket.getCount(); i++) {
            // Files of other days leave all unchanged. With 3 files in the day and 2 checked, all
            // is false, so all 3 get checked.
            all &= bucket.getGroupId(i) != day || grid.isChecked(i);
        }
        for (int i = 0; i < bucket.getCount(); i++) {
            if (bucket.getGroupId(i) == day) {
                grid.setChecked(i, !all);
            }
        }
        grid.notifyChanged();
        gallery.updateSelectionState(-1);
    }

    private void confirmDelete(int text) {
        // The delete button sends 9092, which runs delete; cancel sends 0.
        DialogUtil.showColoredDialog(gallery, true, true, gallery.getString(R.string.delete_image_title), gallery.getString(text),
                new String[]{gallery.getString(R.string.dialog_option_cancel), gallery.getString(R.string.dialog_option_delete)},
                new int[]{0, 9092}, true, R.color.red);
    }

    /**
     * Deletes, from its storage and the file database, the photo the edit preview shows, else the
     * single view's item, else the selection; the list is then shown again.
     */
    private void delete() {
        MediaState state = gallery.mediaState;
        // The edit preview wins over the single view and the selection, and only its photo is
        // deleted.
        if (gallery.isEditPreviewShowing() && state.previewFilePath != null) {
            File preview = new File(state.previewFilePath);
            // The record is removed before the file, because its key uses the file's length, read
            // from the file while it still exists.
            gallery.galleryState.fileDatabase.deleteRecord(preview.getName(), String.valueOf(preview.length()));
            FileOps.deleteFile(preview.getPath(), gallery);
            gallery.hideEditPreview();
            gallery.updateSingleViewWidgets(true);
            return;
        }
        if (ModeUtil.isSingleViewMode(gallery.modeMain.getMode())) {
            gallery.selectOnly(state.currentPage);
            leaveSingleView();
        } else {
            gallery.collectSelectedPositions();
            gallery.exitSelectionMode(true);
        }
        Bucket bucket = state.rightBucket;
        // The bucket still holds the deleted items here; the list is refreshed only after the
        // loop.
        for (int position : state.cachedIds) {
            // Span count 2 is the SD card view, whose files go through deleteSdFile.
            if (state.spanCount == 2) {
                gallery.deleteSdFile(position);
            } else {
                FileOps.deleteFile(bucket.getPath(position), gallery);
            }
            if (bucket.isVideo(position)) {
                // A video's thumbnail file is deleted with it.
                FileOps.deleteFile(bucket.getThumbPath(position), gallery);
            }
            gallery.galleryState.fileDatabase.deleteRecord(bucket.getName(position), String.valueOf(bucket.getSize(position)));
        }
        gallery.sendUiMsg(9039 + state.spanCount, 0L);
    }

    /** Lists the files of a view (1 phone, 2 SD card, 3 album) in a new grid. */
    private void showList(int spanCount) {
        if (!gallery.isLoading) {
            return; // the views come with message 12033, which lists the files then
        }
        gallery.mediaState.spanCount = spanCount;
        // Only the phone (0) and the SD card (1) are stored as the location; the album is not
        // stored.
        if (spanCount < 3) {
            StorageSettings.setStoreLocation(spanCount - 1);
            SharedPrefs.getEditor(gallery.modeMain).putInt("storeLocation", spanCount - 1).apply();
        }
        // The file list is refreshed before the grid is rebuilt, so the new grid shows the new
        // list.
        gallery.refreshFileList();
        gallery.releaseGrid();
        gallery.initGridView();
        gallery.setTabDisplayMode(gallery.enabled);
        gallery.updateEmptyHint();
        gallery.swipeRefresh.setRefreshing(false);
        gallery.showProtectLayout(false);
        gallery.showBlackScreenLayout(false);
        gallery.isBusy = false;
    }
}
