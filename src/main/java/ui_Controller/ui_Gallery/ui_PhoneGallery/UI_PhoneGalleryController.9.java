package ui_Controller.ui_Gallery.ui_PhoneGallery;

import GeneralFunction.LocaleTextSize;
import GeneralFunction.OrientationHelper;
import GeneralFunction.Player.player.SphericalVideoPlayer;
import GeneralFunction.PopupManager;
import GeneralFunction.ScreenUtil;
import GeneralFunction.controller.BaseController;
import GeneralFunction.preferences.SharedPrefs;
import GeneralFunction.storage.StorageSettings;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.cv60.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import ui_Controller.CustomWidget.ZoomableImageView;
import ui_Controller.mode.ModeUtil;
import ui_Controller.state.MediaState;
import ui_Controller.state.SessionState;
import ui_Controller.ui_Gallery.GalleryNavigator;
import ui_Controller.ui_Gallery.GalleryViewer;
import ui_Controller.ui_StartMode.UI_ModeMain;

/**
 * 
 * 本地相册模块主类
 * Main class of local photo album module
 * 
 **/
public class UI_PhoneGalleryController extends BaseController {
    /** Number of DB rows read per query while scanning **/
    private static int BATCH_SIZE = 500;
    /**All files in DB**/
    private ArrayList<String> dbFileNames;
    /**All file sizes in DB**/
    private ArrayList<String> dbFileSizes;

    private Context context = this;
    private Activity activity = this;

    /** Logs every scanned file when set **/
    private boolean verboseScanLog = false;

    private int screenWidth = 0;

    private int screenHeight = 0;

    /** Last requested screen orientation, -1 if none yet **/
    private int currentOrientation = -1;

    protected PhoneGalleryModel galleryHelper = null;

    protected UI_ModeMain modeMain = null;

    protected SessionState galleryState = null;

    protected MediaState galleryState2 = null;

    protected ImageButton backButton2 = null;
    protected ImageButton deleteButton2 = null;

    protected TextView dateText2 = null;

    protected ImageButton deleteButton3 = null;

    protected LinearLayout controlModeLayout = null;

    protected boolean enabled = true;

    protected boolean loading = false;

    private TextView dateView = null;
    private TextView pauseLabel = null;
    private TextView nameView = null;
    private TextView countView = null;
    private TextView dateView2 = null;

    private ImageButton flipButton = null;
    private ImageButton landscapeShareButton2 = null;
    private ImageButton cropButton = null;
    private ImageButton landscapeShareButton5 = null;
    private ImageButton forwardButton = null;
    private ImageButton landscapeShareButton6 = null;
    private ImageButton closeButton = null;
    private ImageButton landscapeShareButton7 = null;
    private ImageButton forwardButton2 = null;

    private LinearLayout headerLayout = null;
    private LinearLayout bottomButtonsLayout = null;

    private LinearLayout bottomPanel = null;
    private LinearLayout controlLayout = null;

    private RadioButton modeRadio = null;

    private LinearLayout dcimPanel = null;

    private Button editFolderButton = null;

    private LinearLayout errorLayout = null;

    private TextView emptyText = null;

    private OrientationEventListener orientationListener = null;

    private LinearLayout blackScreenLayout = null;
    private ZoomableImageView editPreviewImage = null;

    protected boolean folderScanRequested = false;

    protected boolean isNetworkFile = false;

    private GalleryViewer galleryView = null;

    private SphericalVideoPlayer videoPlayer = null;

    private ImageButton controlPrevButton = null;
    private ImageButton controlForwardButton = null;
    private TextView controlPrevLabel = null;
    private TextView controlForwardLabel = null;

    private MoreSettingAdapter infoAdapter = null;

    /**
     * wakeLock，用于控制屏幕是否中断
     * wakeLock, which controls whether the screen is interrupted or not
     */
    protected PowerManager.WakeLock wakeLock = null;

    private void updateProjectionButton(int newMode, boolean updateLabel) {
        // Text size scales with screen width. For example, 1080 px wide gives a base of 36 before
        // scaling.
        int fontSize = ScreenUtil.scaleTextSize(this, screenWidth / 30);

        LocaleTextSize viewModeLabelSetter = new LocaleTextSize(fontSize);
        switch (newMode) {
            case 2:
                controlPrevButton.setImageResource(R.drawable.gallery_bottom_perspective_white);
                controlPrevLabel.setTextSize(fontSize);
                controlPrevLabel.setText(R.string.perspective);
                galleryState2.projectionMode = 2;
                // updateLabel marks the mode as selected. The icon turns green and the player view
                // type changes only then, while setProjection always gets the mode.
                if (updateLabel) {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_perspective_green);
                    videoPlayer.setViewType(2);
                }
                videoPlayer.setProjection(2, updateLabel);
                break;
            case 3: {
                controlPrevButton.setImageResource(R.drawable.gallery_bottom_fisheye_white);
                // The fisheye case builds its own setter. Changes to viewModeLabelSetter do not
                // carry into it.
                LocaleTextSize fisheyeLabelSetter = new LocaleTextSize(fontSize).forVerboseLocale((int) (fontSize * 0.9));
                controlPrevLabel.setTextSize(fisheyeLabelSetter.get());
                controlPrevLabel.setText(R.string.fisheye);
                galleryState2.projectionMode = 3;
                if (updateLabel) {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_fisheye_green);
                    videoPlayer.setViewType(3);
                }
                videoPlayer.setProjection(3, updateLabel);
                break;
            }
            case 5:
                controlPrevButton.setImageResource(R.drawable.gallery_bottom_littleplanet_white);
                viewModeLabelSetter.forExtendedLocale((int) (fontSize * 0.9));
                controlPrevLabel.setTextSize(viewModeLabelSetter.get());
                controlPrevLabel.setText(R.string.little_planet);
                galleryState2.projectionMode = 5;
                if (updateLabel) {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_littleplanet_green);
                    videoPlayer.setViewType(5);
                }
                videoPlayer.setProjection(5, updateLabel);
                break;
            case 6:
                controlPrevButton.setImageResource(R.drawable.gallery_bottom_crystalball_white);
                viewModeLabelSetter.forCondensedLocale((int) (fontSize * 0.9)).forNarrowLocale((int) (fontSize * 0.9))
                        .forWideLocale((int) (fontSize * 0.9)).forLongLocale((int) (fontSize * 0.9));
                controlPrevLabel.setTextSize(viewModeLabelSetter.get());
                controlPrevLabel.setText(R.string.crystal_ball);
                galleryState2.projectionMode = 6;
                if (updateLabel) {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_crystalball_green);
                    videoPlayer.setViewType(6);
                }
                videoPlayer.setProjection(6, updateLabel);
                break;
            // Unknown modes change nothing, including projectionMode.
            default:
                break;
        }

    }

    private void updateProjectionButtonColor(boolean selected) {
        // Repaints only the mode in projectionMode. If it is not 2, 3, 5 or 6, the button keeps
        // its look.
        switch (galleryState2.projectionMode) {
            case 2:
                if (selected) {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_perspective_green);
                    controlPrevLabel.setTextColor(getResources().getColor(R.color.iconcolor));
                } else {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_perspective_white);
                    controlPrevLabel.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case 3:
                if (selected) {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_fisheye_green);
                    controlPrevLabel.setTextColor(getResources().getColor(R.color.iconcolor));
                } else {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_fisheye_white);
                    controlPrevLabel.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case 5:
                if (selected) {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_littleplanet_green);
                    controlPrevLabel.setTextColor(getResources().getColor(R.color.iconcolor));
                } else {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_littleplanet_white);
                    controlPrevLabel.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case 6:
                if (selected) {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_crystalball_green);
                    controlPrevLabel.setTextColor(getResources().getColor(R.color.iconcolor));
                } else {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_crystalball_white);
                    controlPrevLabel.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            default:
                break;
        }
    }

    protected void resetControlMode() {
        updateControlModeButton(false);
    }

    protected void updateControlModeButton(boolean updateLabel) {
        // displayMode 1 is gyro, 2 is drag and 3 is VR. The label colour below is set even for
        // unknown modes.
        switch (galleryState2.displayMode) {
            case 1:
                controlForwardLabel.setText(R.string.gyro);
                if (updateLabel) {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_gyro_green);
                } else {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_gyro_white);
                }
                videoPlayer.setControlMode(galleryState2.displayMode, updateLabel);
                break;
            case 2:
                controlForwardLabel.setText(R.string.drag);
                if (updateLabel) {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_drag_green);
                } else {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_drag_white);
                }
                videoPlayer.setControlMode(galleryState2.displayMode, updateLabel);
                break;
            case 3:
                controlForwardLabel.setText(R.string.vr);
                if (updateLabel) {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_vr_green);
                } else {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_vr_white);
                }
                videoPlayer.setControlMode(galleryState2.displayMode, updateLabel);
                break;
            default:
                break;
        }
        if (updateLabel) {
            controlForwardLabel.setTextColor(getResources().getColor(R.color.iconcolor));
        } else {
            controlForwardLabel.setTextColor(getResources().getColor(R.color.white));
        }

    }

    private void updateControlModeColor(boolean selected) {
        switch (galleryState2.displayMode) {
            case 1:
                if (selected) {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_gyro_green);
                    controlForwardLabel.setTextColor(getResources().getColor(R.color.iconcolor));
                } else {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_gyro_white);
                    controlForwardLabel.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case 2:
                if (selected) {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_drag_green);
                    controlForwardLabel.setTextColor(getResources().getColor(R.color.iconcolor));
                } else {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_drag_white);
                    controlForwardLabel.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case 3:
                if (selected) {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_vr_green);
                    controlForwardLabel.setTextColor(getResources().getColor(R.color.iconcolor));
                } else {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_vr_white);
                    controlForwardLabel.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            default:
                break;
        }
    }

    protected void setDefaultViewMode() {
        galleryState2.displayMode = 2;
        galleryState2.quality = 1;
        galleryState2.errorCode = 0;
        // These defaults, fisheye projection (3) and drag control (2), match the icons shown by
        // showFisheyeDragState.
        galleryState2.projectionMode = 3;
        videoPlayer.reset();
        videoPlayer.setViewportSize(screenWidth, screenHeight);
        galleryState2.playback = null;
    }

    protected void showFisheyeDragState() {
        controlPrevButton.setImageResource(R.drawable.gallery_bottom_fisheye_white);
        controlPrevLabel.setText(R.string.fisheye);
        controlForwardButton.setImageResource(R.drawable.gallery_bottom_drag_white);
        controlForwardLabel.setText(R.string.drag);
        setBottomButtonsEnabled(false);//Disable all buttons
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        modeMain.refreshSystemUi();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // getRealMetrics overwrites the shared metrics object with the full display size,
        // including system bars.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Header and bottom buttons are swapped by orientation only while no media is loaded.
        if ((!galleryState.media.loaded) && (headerLayout != null)
                && (bottomButtonsLayout != null)) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE: {
                    headerLayout.setVisibility(View.INVISIBLE);
                    bottomButtonsLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case Configuration.ORIENTATION_PORTRAIT: {
                    headerLayout.setVisibility(View.VISIBLE);
                    bottomButtonsLayout.setVisibility(View.INVISIBLE);
                    break;
                }
            }
        }
        if (this.galleryView != null && ModeUtil.isSingleViewMode(modeMain.getMode())) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.galleryView.setScreenSize(metrics.widthPixels, metrics.heightPixels);
                this.galleryView.setOrientation(2);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.galleryView.setOrientation(1);
            }

            switch (PopupManager.getPopupType()) {
                case 3:
                    // For popup type 3, message 9145 is sent only when the dismiss reports
                    // success.
                    if (PopupManager.dismissPopup(context)) {
                        sendMessage(9145);
                    }
                    break;
                default:
                    PopupManager.dismissPopup();
                    break;
            }
            if (isFileShown()) {
                if (galleryState2.flipped) {
                    editPreviewImage.resetZoom();
                } else {
                    if (galleryState2.viewState == 0) {
                        waitForLayout();
                    }
                }
            }
        }
    }

    /**
     * Re-applies the last orientation; values are ActivityInfo screen orientations
     * (0 landscape, 1 portrait, 8 reverse landscape, 9 reverse portrait).
     */
    private void applyOrientationState() {
        // Only the four listed values re-apply. At -1, before any rotation has been seen, nothing
        // happens. Portrait and reverse portrait are skipped while displayMode is 3.
        switch (currentOrientation) {
            case 0:
                setScreenOrientation(0);
                currentOrientation = 0;
                galleryState.orientation = 0;
                break;
            case 1:
                if (galleryState2.displayMode != 3) {
                    setScreenOrientation(1);
                    currentOrientation = 1;
                    galleryState.orientation = 1;
                }
                break;
            case 8:
                setScreenOrientation(8);
                currentOrientation = 8;
                galleryState.orientation = 8;
                break;
            case 9:
                if (galleryState2.displayMode != 3) {
                    setScreenOrientation(9);
                    currentOrientation = 9;
                    galleryState.orientation = 9;
                }
                break;
            default:
                break;
        }
    }

    private void createOrientationListener() {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // -1 is reported when the device is flat or the angle is unknown. In that case the
                // last stored orientation is re-applied, and only in single view mode.
                if (orientation == -1) {
                    if (ModeUtil.isSingleViewMode(modeMain.getMode())) {
                        applyOrientationState();
                    }
                } else if ((orientation <= 350 && orientation >= 10)) {
                    // An angle of 90 maps to requested orientation 8, and 270 maps to 0. This
                    // gives the landscape sides swapped relative to the sensor angle.
                    if (orientation > 80 && orientation < 100) {
                        // The currentOrientation check avoids requesting the same orientation
                        // again on every sensor event.
                        if (currentOrientation != 8
                                && ModeUtil.isSingleViewMode(modeMain.getMode())) {
                            setScreenOrientation(8);
                            currentOrientation = 8;
                            galleryState.orientation = 8;
                        }
                    } else if (orientation > 170 && orientation < 190) {
                        // Unlike the landscape cases, the reverse portrait switch does not require
                        // single view mode. It is blocked only when infoAdapter is set and
                        // displayMode is 3.
                        if (currentOrientation != 9
                                && (infoAdapter == null || galleryState2.displayMode != 3)) {
                            setScreenOrientation(9);
                            currentOrientation = 9;
                            galleryState.orientation = 9;
                        }
                    } else if (orientation > 260 && orientation < 280 && currentOrientation != 0
                            && ModeUtil.isSingleViewMode(modeMain.getMode())) {
                        setScreenOrientation(0);
                        currentOrientation = 0;
                        galleryState.orientation = 0;
                    }
                } else if (currentOrientation != 1
                        && (infoAdapter == null || galleryState2.displayMode != 3)) {
                    setScreenOrientation(1);
                    currentOrientation = 1;
                    galleryState.orientation = 1;
                }
            }
        };

    }


    public void setScreenOrientation(int orientation) {
        OrientationHelper.setOrientation(this, orientation);
    }

    protected void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    protected void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService("power");
        // Any held lock is released first, so repeated calls never leave more than one lock held
        // by this field.
        if (wakeLock != null) {
            releaseWakeLock();
        }
        // ON_AFTER_RELEASE keeps the screen on for a short time after release instead of turning
        // it off at once.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Lexiconda");
        wakeLock.acquire();
    }

    protected boolean hasNextItem() {
        boolean hasNext = false;
        // Both navigation checks use rightBucket only. A neighbour counts only if it exists (index
        // is not -1), is loaded and is valid, and never while lastPosition is 3.
        int index = GalleryNavigator.nextIndex(galleryState2.rightBucket, galleryState2.currentPosition);
        if (index != -1 && galleryState2.lastPosition != 3) {
            boolean leftLoaded = galleryState2.rightBucket.isLoaded(index);
            boolean rightLoaded = galleryState2.rightBucket.isValid(index);
            if (leftLoaded && rightLoaded) {
                hasNext = true;
            }
        }
        return hasNext;
    }

    protected boolean hasPreviousItem() {
        boolean hasPrevious = false;
        int index = GalleryNavigator.previousIndex(galleryState2.rightBucket, galleryState2.currentPosition);
        if (index != -1 && galleryState2.lastPosition != 3) {
            boolean leftLoaded = galleryState2.rightBucket.isLoaded(index);
            boolean rightLoaded = galleryState2.rightBucket.isValid(index);
            if (leftLoaded && rightLoaded) {
                hasPrevious = true;
            }
        }
        return hasPrevious;
    }

    /**
     * The missing file is removed from the DB by name and size, then the lists and the grid are
     * rebuilt. The name and size must be read before refreshFileList reloads the bucket.
     */
    protected void handleMissingFile() {
        logMessage("deleteErrorFile", Log.DEBUG);
        showBlackScreenLayout(true);
        showMessage(getResources().getString(R.string.file_not_exist));
        String fileName = galleryState2.rightBucket.getFileName(galleryState2.currentPosition);
        String fileSize = String.valueOf(galleryState2.rightBucket.getFileSize(galleryState2.currentPosition));
        galleryState.fileDatabase.deleteFile(fileName, fileSize);
        refreshFileList();
        initGridView();
    }

    protected void applyStoreLocation() {
        // The stored location is read with a default of 0. Only locations 0 and 1 set spanCount.
        // Any other value leaves spanCount unchanged.
        StorageSettings.setStoreLocation(SharedPrefs.getPreferences(modeMain).getInt("storeLocation", 0));
        switch (StorageSettings.getStoreLocation()) {
            case 0:
                galleryState2.spanCount = 1;
                break;
            case 1:
                galleryState2.spanCount = 2;
                break;
            default:
                break;
        }
        refreshFileList();
    }

    protected void refreshFileList() {
        // The DB is reopened on every refresh. The switch reads galleryState.media.spanCount, not
        // galleryState2.spanCount, and values 1, 2 and 3 pick the capture, record or play slot.
        // Any other value leaves both buckets as they were.
        galleryState.fileDatabase.open(galleryState.cameraId, galleryState.captureSlot, galleryState.recordSlot,
                galleryState.playSlot);
        switch (galleryState.media.spanCount) {
            case 1:
                galleryState2.leftBucket.load(galleryState.fileDatabase.getDatabase(), galleryState.captureSlot);
                galleryState2.rightBucket.load(galleryState.fileDatabase.getDatabase(), galleryState.captureSlot);
                break;
            case 2:
                galleryState2.leftBucket.load(galleryState.fileDatabase.getDatabase(), galleryState.recordSlot);
                galleryState2.rightBucket.load(galleryState.fileDatabase.getDatabase(), galleryState.recordSlot);
                break;
            case 3:
                galleryState2.leftBucket.load(galleryState.fileDatabase.getDatabase(), galleryState.playSlot);
                galleryState2.rightBucket.load(galleryState.fileDatabase.getDatabase(), galleryState.playSlot);
                break;
            default:
                break;
        }

    }

    protected void handleSelectedFile() {
        if (ModeUtil.isSingleViewMode(modeMain.getMode())) {
            folderScanRequested = true;
        }
        // getSdCardPath is called twice, so the null check and the stored path could differ if the
        // card changes in between. The project folder is created after DCIM, because it sits under
        // it.
        if (getSdCardPath() != null) {
            galleryState2.storagePath = getSdCardPath();
            if (this.isSdDcimExists()) {
                if (!this.isSdProjectExists()) {
                    createSdProjectFolder();
                }
            } else {
                this.createSdDcimFolder();
                this.createSdProjectFolder();
            }
            sendMessage(9239);
        }
    }

    protected void checkStorageState() {
        // The changed flag is cleared on every call, even when the card was not removed, so one
        // change is acted on at most once.
        if (StorageSettings.hasStorageChanged()) {
            if (StorageSettings.isSdCardRemoved()) {
                handleStorageChange();
            }
        }
        StorageSettings.clearStorageChanged();
    }

    protected void handleStorageChange() {
        // In view state 6, the storage change is only marked pending and input is disabled, so the
        // state is not torn down mid-operation.
        if (galleryState2.viewState == 6) {
            galleryState2.storageChangePending = true;
            enabled = false;
        } else {
            if (galleryState2.viewState == 1) {
                modeMain.stopPlayback();
            }
            // Falls back to location 0 and persists it, so the next applyStoreLocation does not
            // point at the removed card.
            StorageSettings.setStoreLocation(0);
            SharedPrefs.getEditor(modeMain).putInt("storeLocation", StorageSettings.getStoreLocation()).apply();
            if (getStorageCount() == 0) {
                showPersistentMessage(getResources().getString(R.string.sdcard_removed));
            }
            PopupManager.dismissAll(this);
            setTabLayoutVisible(false);
            setTabDisplayMode(false);
            if (galleryState2.spanCount == 2) {
                this.setGridVisible(false);
                if (ModeUtil.isSingleViewMode(modeMain.getMode())) {
                    showBlackScreenLayout(true);
                    sendMessageDelayed(8966, 0L);
                    isNetworkFile = true;
                }
            }

            galleryState2.enabled = true;
        }
    }

    protected void scanFolder(String folder, boolean isFromSdCard) {
        int dbFileCount = galleryState.fileDatabase.getFileCount();

        // Both lists are rebuilt on every scan and filled in the same batch order, so index k in
        // dbFileNames and index k in dbFileSizes describe the same row only if both column queries
        // return rows in the same order.
        dbFileNames = new ArrayList<>();
        dbFileSizes = new ArrayList<>();
        // Reads the DB in batches of BATCH_SIZE rows, with inclusive bounds per query: i=0 covers
        // 0..499 and i=1 covers 500..999. The loop runs dbFileCount/BATCH_SIZE + 1 times, so 1000
        // rows give three queries and the last one starts past the end. 0 rows still give one
        // query.
        for (int i = 0; i <= dbFileCount / BATCH_SIZE; i++) {
            ArrayList<String> batchNames = galleryState.fileDatabase.queryColumn("FileName", BATCH_SIZE * i,
                    (i + 1) * BATCH_SIZE - 1);
            dbFileNames.addAll(batchNames);
            ArrayList<String> batchSizes = galleryState.fileDatabase.queryColumn("FileSize", BATCH_SIZE * i,
                    (i + 1) * BATCH_SIZE - 1);
            dbFileSizes.addAll(batchSizes);
        }

        // Returns before touching the folder when the phone DCIM or edit folder is missing. The DB
        // lists above are still refreshed in that case.
        if (!isPhoneDcimExists()) {
            logMessage("no Phone Dcim Folder", Log.DEBUG);
            return;
        }
        boolean checkSdExist = isPhoneExtraDirExists();
        if (!checkSdExist) {
            logMessage("no Phone Edit Folder", Log.DEBUG);
            return;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss");
        File dir = new File(folder);
        // listFiles returns null when the path is not a directory or cannot be read. Then nothing
        // is scanned and the "Done" log is skipped.
        File[] files = dir.listFiles();
        if (files != null) {
            logMessage("scan scanForEditFiles:" + folder + "," + files.length, Log.DEBUG);
            for (final File file : files) {
                if (verboseScanLog) {
                    logMessage("scan File:" + file.getAbsolutePath(), Log.DEBUG);
                }
                // Only files not already in the DB are handled, and only when isFromSdCard is
                // true. For any other source, the loop only logs.
                if (!isFileInDb(file)) {
                    if (isFromSdCard) {
                        if (verboseScanLog) {
                            logMessage("scan File not added:" + file.getAbsolutePath(), Log.DEBUG);
                        }
                        // Picture-named files ending in "tmp" are deleted from disk rather than
                        // indexed.
                        if (isPicFileName(file.getName()) && file.getName().toLowerCase().endsWith("tmp")) {
                            file.delete();
                        } else if (isEditedFileName(file.getName()) && file.length() > 0L) {
                            if (file.getName().toLowerCase().endsWith("jpg")) {
                                int fileHeight;
                                int fileWidth;
                                try {
                                    ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                                    fileWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                                    fileHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                                } catch (IOException e) {
                                    fileWidth = 0;
                                    fileHeight = 1;
                                    logMessage("scanForEditFiles Exception:" + e, Log.DEBUG);
                                }
                                // dbFileCount is bumped before the insert, so each new row gets
                                // the next position after the existing rows. For example, 12 rows
                                // in the DB make the first added file 13.
                                dbFileCount++;
                                if (verboseScanLog) {
                                    logMessage("scan My Album Sample File add:" + file.getAbsolutePath(), Log.DEBUG);
                                }
                                galleryState.fileDatabase.insertFile(file.getName(), file.getParent() + "/", file.length(), 0, 1, fileWidth,
                                        fileHeight, 0L, 0L, 0L, dbFileCount, 0, true, true, true, true, false, false,
                                        false, false, true);
                            }
                        } else if (isPicFileName(file.getName()) && file.length() > 0L) {
                            if (file.getName().toLowerCase().endsWith("jpg")) {
                                int fileHeight;
                                int fileWidth;
                                try {
                                    ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                                    fileWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                                    fileHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                                } catch (IOException e) {
                                    fileWidth = 0;
                                    fileHeight = 1;
                                    logMessage("scanForEditFiles Exception:" + e, Log.DEBUG);
                                }
                                // The fallback dates are the file's modification time and the
                                // current time. They are kept when the name does not parse.
                                long dateTaken = file.lastModified();
                                long updateTime = System.currentTimeMillis();
                                dbFileCount++;
                                try {
                                    // substring(4) drops the first four characters, and the rest
                                    // must start with the yyyyMMdd_HHmmss pattern. For example, a
                                    // name whose tail is "20200101_120000.jpg" parses up to the
                                    // seconds field, and the trailing text is ignored by
                                    // parse(String). A name shorter than four characters throws
                                    // here, and the catch keeps the fallback dates.
                                    Date d = f.parse(file.getName().substring(4));
                                    dateTaken = d.getTime();
                                    // When the name parses, both the taken time and the update
                                    // time come from the name, not from the file system.
                                    updateTime = d.getTime();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (verboseScanLog) {
                                    logMessage("scan File add:" + file.getAbsolutePath(), Log.DEBUG);
                                }
                                galleryState.fileDatabase.insertFile(file.getName(), file.getParent() + "/", file.length(), 0, 1, fileWidth,
                                        fileHeight, 0L, dateTaken, updateTime, dbFileCount, 0, true, true, true, true, false, false,
                                        false, false, true);
                            } else if (file.getName().toLowerCase().endsWith("gif")) {
                                int fileWidth = -1;
                                int fileHeight = -1;
                                long dateTaken = file.lastModified();
                                long updateTime = System.currentTimeMillis();
                                dbFileCount++;
                                try {
                                    BitmapFactory.Options opts = new BitmapFactory.Options();
                                    opts.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                                    fileWidth = opts.outWidth;
                                    fileHeight = opts.outHeight;
                                    // The date parse shares the try block with the bounds decode,
                                    // so a ParseException leaves the decoded size in place and
                                    // only the dates fall back.
                                    Date d = f.parse(file.getName().substring(4));
                                    dateTaken = d.getTime();
                                    updateTime = d.getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (verboseScanLog) {
                                    logMessage("scan File add:" + file.getAbsolutePath(), Log.DEBUG);
                                }
                                // The fourth argument is 6 here and 0 for jpg rows, so gif rows
                                // are stored with a different type value.
                                galleryState.fileDatabase.insertFile(file.getName(), file.getParent() + "/", file.length(), 6, 1,
                                        fileWidth, fileHeight, 0L, dateTaken, updateTime, dbFileCount, 0, true, true, true, true, false, false,
                                        false, false, true);
                            }
                        }
                    }
                }
            }
            logMessage("scan scanForEditFiles Done", Log.DEBUG);

        }
    }

}
