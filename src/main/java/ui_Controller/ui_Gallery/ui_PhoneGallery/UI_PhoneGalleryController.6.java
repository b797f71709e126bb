package ui_Controller.ui_Gallery.ui_PhoneGallery;

import GeneralFunction.DialogUtil;
import GeneralFunction.Player.player.SphericalVideoPlayer;
import GeneralFunction.ScreenUtil;
import GeneralFunction.StorageUtil;
import GeneralFunction.TextSizeBuilder;
import GeneralFunction.base.BaseController;
import GeneralFunction.media.Sink;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;

import app.message.MessageBuilder;
import com.huawei.cv60.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.ArrayList;
import ui_Controller.config.Defaults;
import ui_Controller.model.DisplaySettings;
import ui_Controller.model.GalleryItem;
import ui_Controller.model.GalleryState;
import ui_Controller.ui_StartMode.UI_ModeMain;

public class UI_PhoneGalleryController extends BaseController {
    private static int defaultDelay = 500;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private TabLayout tabLayout;
    private ImageButton backButton;
    private PopupWindow memoryFullPopup;
    private Context context = this;
    private Activity activity = this;
    private boolean isBusy = false;
    private int firstCount = 0;
    private int longEdge = 0;
    private int displayMode = -1;
    private int currentIndex = -1;
    protected PhoneGalleryModel galleryModel = null;
    protected UI_ModeMain modeMain = null;
    protected DisplaySettings displaySettings = null;
    protected GalleryState galleryState = null;
    protected ImageButton copyIcon = null;
    protected ImageButton shareIcon = null;
    protected ImageButton deleteIcon = null;
    protected TextView selectedText = null;
    protected ImageButton returnIcon = null;
    protected ImageButton selectAllIcon = null;
    private Space spacer = null;
    protected LinearLayout toolbarLayout = null;
    protected LinearLayout footerHint = null;
    private StickyGridHeadersGridView gridView = null;
    private boolean allSelected = false;
    protected boolean enabled = true;
    protected boolean isEditing = false;
    protected boolean isMoving = false;
    protected LinearLayout selectBar = null;
    protected LinearLayout deleteBar = null;
    protected ImageView previewImage = null;
    private TextView titleText = null;
    private TextView dateText = null;
    private TextView sizeText = null;
    private TextView resolutionText = null;
    private LinearLayout editLayout = null;
    private ImageButton editCloseButton = null;
    private TextView editTitleText = null;
    private Button editConfirmButton = null;
    private ArrayList<ImageView> editThumbnails = new ArrayList<>(9);
    private EditText editNameInput = null;
    private ImageView editPreviewImage = null;
    private TextView editHintText = null;
    private LinearLayout editBottomLayout = null;
    protected Bitmap currentBitmap = null;
    protected boolean isCheckedFlag = false;
    protected boolean isLoadingFlag = false;
    protected ArrayList<Integer> selectedIndexes = null;
    protected boolean isModified = false;
    protected boolean isMissingFileWarned = false;
    public long lastClickTime = 0L;
    private SphericalVideoPlayer videoPlayer = null;
    private LinearLayout bottomBar = null;
    private ImageButton controlPrevButton = null;
    private ImageButton controlNextButton = null;
    private ImageButton anchorButton = null;
    private ImageButton controlForwardButton = null;
    private TextView controlPrevLabel = null;
    private TextView controlNextLabel = null;
    private TextView controlRewindLabel = null;
    private TextView controlForwardLabel = null;
    private LinearLayout layoutViewType = null;
    private LinearLayout layoutSnapshot = null;
    private LinearLayout deleteBarLayout = null;
    private LinearLayout editBarLayout = null;
    private LinearLayout bottomLayout = null;
    private ImageButton infoButton2 = null;
    private ListView infoListView = null;
    private TextView infoTitleText = null;
    private View infoDivider = null;
    private MoreSettingAdapter infoAdapter = null;
    private FrameLayout infoLayout = null;
    protected boolean isVideoPaused = false;
    protected boolean isVideoStopped = false;
    protected PowerManager.WakeLock wakeLock = null;

    private void prepareFilesForShare(View view) {
        int index = 0;
        shareSelection(false);
        ArrayList<File> files = new ArrayList<>();

        // Two share paths: grid selection collects every checked item and aborts on the first
        // missing file; single view (mode 1059 here) shares only the item at loadedPages. The else
        // branch covers spanCount 3 or a flipped state, where the single-item file may come from
        // the label path instead.
        if (galleryState.spanCount != 3 && !galleryState.flipped) {
            if (modeMain.getMode() != 1059) {
                // visibleIds must be refilled from the checked positions before the loop, since
                // the file list is built from it index by index.
                collectCheckedPositions();

                for (int i = 0; i < galleryState.visibleIds.size(); i++) {
                    files.add(new File(galleryState.rightBucket.getFilePath(galleryState.visibleIds.get(i))));
                    // files and visibleIds stay index-aligned because each file is added before
                    // the check, so files.get(i) is always the one just built. One missing file
                    // cancels the whole share and nothing is stored in galleryState.files.
                    if (!files.get(i).exists()) {
                        updateSelectionState(0);
                        sendMessage(9053, 0L);
                        return;
                    }
                }

                // galleryState.files is set only once every path has been checked, so the handler
                // of 8976 never sees a partial list.
                galleryState.files = files;
                sendMessage(8976);
                return;
            }

            // While a video plays, it is paused, restarted and set back to its position before its
            // file is taken for sharing.
            if (videoPlayer.isPlaybackActive()) {
                pausePlayback();
                startPlayback();
                restorePlaybackPosition();
            }

            File file = new File(galleryState.rightBucket.getFilePath(galleryState.loadedPages));
            logMessage("GetFullPath: " + galleryState.rightBucket.getFilePath(galleryState.loadedPages), 3);
            files.add(file);
            // visibleIds is reduced to the single shown index so it matches the one-entry file
            // list.
            galleryState.visibleIds.clear();
            galleryState.visibleIds.add(Integer.valueOf(galleryState.loadedPages));

            galleryState.files = files;
            sendMessage(8976);
        } else {
            if (modeMain.getMode() != 1056 && !galleryState.flipped) {
                collectCheckedPositions();

                // Same index-aligned check as above, but a missing file shows the file_not_exist
                // text instead of resetting the selection.
                for (; index < galleryState.visibleIds.size(); index++) {
                    files.add(new File(galleryState.rightBucket.getFilePath(galleryState.visibleIds.get(index))));
                    if (!files.get(index).exists()) {
                        String hint = getResources().getString(R.string.file_not_exist);
                        showMessage(hint);
                        return;
                    }
                }

                galleryState.files = files;
                sendMessage(8976);
                return;
            }

            File file;
            // When flipped, the file comes from galleryState.label, not from the bucket. The log
            // below still prints the bucket path at loadedPages.
            if (galleryState.flipped) {
                file = new File(galleryState.label);
            } else {
                file = new File(galleryState.rightBucket.getFilePath(galleryState.loadedPages));
            }

            logMessage("GetFullPath: " + galleryState.rightBucket.getFilePath(galleryState.loadedPages), 3);
            files.add(file);
            galleryState.files = files;

            sendMessage(8976);
        }
    }

    public void setBackButtonVisible(boolean visible) {
        if (visible) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setEnabled(true);
        } else {
            backButton.setVisibility(View.INVISIBLE);
            backButton.setEnabled(false);
        }
    }

    /**
     * Refreshes the count text and the copy/share/delete/select-all icons. It acts only when
     * endIndex is 5 and does nothing in any other state. A count of -1 means "ask the toolbar for
     * the checked count".
     */
    protected void updateSelectionState(int count) {
        int sum = galleryState.toolbar.getItemCount();
        int endIndex = galleryState.endIndex;
        if (endIndex != 5) {
            return;
        }

        if (-1 == count) {
            count = galleryState.toolbar.getCheckedCount();
        }

        int stringId = R.string.selected;
        selectedText.setText(getResources().getString(stringId) + " " + count + " ");

        // Share is offered for a single item only, so more than one checked item greys it out.
        // Delete follows the enabled flag in both branches.
        if (count > 1) {
            shareIcon.setEnabled(false);
            shareIcon.setImageResource(R.drawable.gallery_top_share_gray);

            copyIcon.setEnabled(true);
            copyIcon.setImageAlpha(255);

            if (enabled) {
                deleteIcon.setEnabled(true);
                deleteIcon.setImageAlpha(255);
            } else {
                deleteIcon.setEnabled(false);
                deleteIcon.setImageAlpha(100);
            }
        } else {
            shareIcon.setEnabled(true);
            shareIcon.setImageResource(R.drawable.gallery_top_share_black);

            copyIcon.setEnabled(true);
            copyIcon.setImageAlpha(255);

            if (enabled) {
                deleteIcon.setEnabled(true);
                deleteIcon.setImageAlpha(255);
            } else {
                deleteIcon.setEnabled(false);
                deleteIcon.setImageAlpha(100);
            }
        }

        // All-selected needs a non-empty list. With sum 0 and count 0 the flag stays false, so
        // select-all does not light up on an empty grid.
        if (count == sum && sum != 0) {
            allSelected = true;
            selectAllIcon.setImageResource(R.drawable.gallery_top_selectall_black);
        } else {
            allSelected = false;
            selectAllIcon.setImageResource(R.drawable.gallery_top_selectall);
        }

        // A zero count disables every action and overrides the states set above. Any other count
        // passes the final say to updateShareButtons.
        if (count == 0) {
            copyIcon.setEnabled(false);
            copyIcon.setImageAlpha(100);

            shareIcon.setEnabled(false);
            shareIcon.setImageResource(R.drawable.gallery_top_share_gray);

            deleteIcon.setEnabled(false);
            deleteIcon.setImageAlpha(100);
        } else {
            updateShareButtons();
        }
    }

    /**
     * A non-empty selectedIndexes turns share and delete off, whatever the count-based rules above
     * decided.
     */
    private void updateShareButtons() {
        if (selectedIndexes.size() > 0) {
            shareIcon.setEnabled(false);
            shareIcon.setImageResource(R.drawable.gallery_top_share_gray);
            deleteIcon.setEnabled(false);
            deleteIcon.setImageAlpha(100);
        } else {
            shareIcon.setEnabled(true);
            shareIcon.setImageResource(R.drawable.gallery_top_share_black);
            deleteIcon.setEnabled(true);
            deleteIcon.setImageAlpha(255);
        }
    }

    /**
     * allSelected flips here at once, before any reply to 9017/9018. updateSelectionState later
     * sets it again from the real counts.
     */
    protected void toggleSelectAll() {
        if (!allSelected) {
            modeMain.sendMessage(new MessageBuilder(9017));
            allSelected = true;
        } else {
            modeMain.sendMessage(new MessageBuilder(9018));
            allSelected = false;
        }
    }

    /**
     * When flag is true, every item of bucket i is copied into the new entry; otherwise only the
     * first is, and an empty bucket then throws on items.get(0).
     */
    protected void addGalleryItem(int i, boolean flag, int x, int y, ArrayList<GalleryItem> result) {
        int k = 0;
        ArrayList fileItems = new ArrayList<>();
        Sink rightBucket = galleryState.rightBucket.getBucket(i);
        int j = rightBucket.id;
        if (flag) {
            for (; k < rightBucket.items.size(); k++) {
                fileItems.add(rightBucket.items.get(k));
            }
        } else {
            fileItems.add(rightBucket.items.get(0));
        }
        result.add(new GalleryItem(j, fileItems, x, y));
    }

    /**
     * If the select bar is showing, only shareSelection(false) runs and the toolbar state is left
     * as is. Otherwise the toolbar is reset when flag is set, and the screen returns to the normal
     * top bar with endIndex 0.
     */
    protected void exitSelectionMode(boolean flag) {
        setProtectLayoutVisible(false);

        if (isSelectionBarVisible()) {
            shareSelection(false);
        } else {
            if (flag) {
                galleryState.toolbar.setSelectMode(false, true);
                galleryState.toolbar.setPosition(0);
                galleryState.toolbar.clearSelection();
            }

            // This runs while endIndex is still the old value, so the icons are cleared only if
            // the state was 5 at the time.
            updateSelectionState(0);
            galleryState.endIndex = 0;
            setTopLayoutVisible2(false);
            setBackButtonVisible(true);
        }
    }

    /**
     * The empty-list hint applies only in state 0, and it is shown only when the bucket has no
     * items.
     */
    protected void updateEmptyHint() {
        switch (galleryState.endIndex) {
            case 0:
                if (galleryState.rightBucket.getCount() > 0) {
                    footerHint.setVisibility(View.INVISIBLE);
                    break;
                }
                footerHint.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Each span count keeps its own saved grid position: 1 uses pageIndex, 2 uses pageCount and 3
     * uses totalCount. Any other span count is ignored. restoreGridSelection reads the same
     * fields.
     */
    protected void setSelectionIndex(int index) {
        switch (galleryState.spanCount) {
            case 1:
                galleryState.pageIndex = index;
                break;
            case 2:
                galleryState.pageCount = index;
                break;
            case 3:
                galleryState.totalCount = index;
                break;
            default:
                break;
        }
    }

    protected void resetSelectionIndexes() {
        this.galleryState.pageIndex = 0;
        this.galleryState.pageCount = 0;
        this.galleryState.totalCount = 0;
    }

    protected void setGridSelection(int position) {
        this.gridView.setSelection(position);
    }

    protected void restoreGridSelection() {
        switch (galleryState.spanCount) {
            case 1:
                gridView.setSelection(galleryState.pageIndex);
                break;
            case 2:
                gridView.setSelection(galleryState.pageCount);
                break;
            case 3:
                gridView.setSelection(galleryState.totalCount);
                break;
            default:
                break;
        }
    }

    protected boolean isSelectionBarVisible() {
        if (this.selectBar == null) {
            return false;
        } else {
            return selectBar.getVisibility() == View.VISIBLE;
        }
    }

    protected void shareSelection(boolean flag) {
        if (flag) {
            prepareFilesForShare(null);
        }
    }

    /**
     * selectedIndexes holds only positions the toolbar calls selectable and toggles them as a set.
     * The checked flag flips for any position.
     */
    private void toggleItemSelected(int position) {
        if (galleryState.toolbar.isSelectable(position)) {
            if (selectedIndexes.contains(position)) {
                selectedIndexes.remove(Integer.valueOf(position));
            } else {
                selectedIndexes.add(Integer.valueOf(position));
            }
        }

        boolean temp = galleryState.toolbar.isChecked(position);
        galleryState.toolbar.setChecked(position, !temp);
        galleryState.toolbar.notifyChanged();
        // -1 makes the counter read the toolbar's new checked count.
        updateSelectionState(-1);
    }

    protected void setFullscreenPlayerVisible(boolean show) {
        if (show) {
            infoLayout.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.INVISIBLE);
        }
    }

    protected void initSingleViewUi() {
        infoLayout = (FrameLayout) findViewById(R.id.FL_ui_singleview_SingleViewPlayerLayout);
        infoLayout.setVisibility(View.INVISIBLE);

        initMemoryFullPopup();
        initPrevNextButtons();
        initVideoPlayer();
        initTopLayout2();
        initSingleViewBottomBar();
        initMoreSettingUi();
        initEditPreview();
    }

    private void initMemoryFullPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.style_memory_full_layout, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.LL_MemoryFullLayout);
        layout.setVisibility(View.VISIBLE);

        // Eats every touch so nothing under the full-screen popup reacts while it is up.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Button confirmBtn = (Button) view.findViewById(R.id.B_ui_MemoryFullConfirm);
        confirmBtn.setOnClickListener(buttonClickListener);

        memoryFullPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void showMemoryFullPopup(boolean show) {
        if (show) {
            // 17 is Gravity.CENTER. infoLayout only supplies the window token, so it must already
            // be attached.
            memoryFullPopup.showAtLocation(this.infoLayout, 17, 0, 0);
        } else {
            memoryFullPopup.dismiss();
        }
    }

    protected boolean isMemoryFullPopupShowing() {
        return this.memoryFullPopup.isShowing();
    }

    protected boolean isStorageLow() {
        long dlAvailableSize = StorageUtil.getAvailableSize(Defaults.dataPath, 0);
        logMessage("dlAvailableSize: " + dlAvailableSize, 3);
        // Less than 51 MiB free
        return dlAvailableSize < 53477376L;
    }

    private void initMoreSettingUi() {
        bottomLayout = (LinearLayout) findViewById(R.id.LL_ui_singleview_MoreSettingTopLayout);
        infoButton2 = (ImageButton) findViewById(R.id.IB_ui_singleview_MoreSettingReturn);
        infoListView = (ListView) findViewById(R.id.LV_ui_singleview_MoreSettingListView);
        infoTitleText = (TextView) findViewById(R.id.TV_ui_singleview_MoreSetting);
        infoDivider = findViewById(R.id.V_ui_singleview_MoreSetting);

        // Title size scales with longEdge; for example, a long edge of 1920 gives a base of 54
        // before scaling.
        int s = ScreenUtil.scaleSize(this, longEdge / 35);
        infoTitleText.setTextSize(s);
        infoTitleText.setText(R.string.more_setting);
        // The title and divider take every touch so taps on them do not reach the list or player
        // below.
        infoTitleText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        infoDivider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        infoButton2.setImageResource(R.drawable.system_close_white);
        // The adapter type follows enabled at build time only; changing enabled later does not
        // rebuild it.
        if (this.enabled) {
            this.infoAdapter = new MoreSettingAdapter(this, 0);
        } else {
            this.infoAdapter = new MoreSettingAdapter(this, 3);
        }
        this.infoListView.setAdapter(this.infoAdapter);
        bottomLayout.setVisibility(View.INVISIBLE);
        infoButton2.setOnClickListener(this.buttonClickListener);

        this.infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The switch uses the row id, not the position, so rows can be reordered without
                // changing which action runs. Id 3 and unknown ids do nothing.
                switch ((int) id) {
                    case 0:
                        toggleInteractiveMode();
                        break;
                    case 1:
                        updateSingleViewWidgets(false);
                        setBottomLayoutVisible(false);
                        // The dialog text and the confirm message (9132 or 9133) depend on
                        // spanCount 1. 9135 is the cancel message in both.
                        if (galleryState.spanCount == 1) {
                            DialogUtil.showConfirmDialog(context, true, true,
                                    getResources().getString(R.string.move), getResources().getString(R.string.move_single_to_sdcard_dialog),
                                    new String[]{getResources().getString(R.string.dialog_option_cancel), getResources().getString(R.string.dialog_option_ok_for_two_button)},
                                    new int[]{9135, 9132}, false);
                        } else {
                            DialogUtil.showConfirmDialog(context, true, true,
                                    getResources().getString(R.string.move), getResources().getString(R.string.move_single_to_phone_dialog),
                                    new String[]{getResources().getString(R.string.dialog_option_cancel), getResources().getString(R.string.dialog_option_ok_for_two_button)},
                                    new int[]{9135, 9133}, false);
                        }
                        break;
                    case 2:
                        updateSingleViewWidgets(false);
                        setBottomLayoutVisible(false);
                        sendMessage(9088, 0L);
                        break;
                    case 4:
                        updateSingleViewWidgets(false);
                        setBottomLayoutVisible(false);
                        sendMessage(9145, 0L);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    protected void updateSingleViewWidgets(boolean show) {
        if (show) {
            int fileType = galleryState.rightBucket.getFileType(galleryState.loadedPages);
            logMessage("showAllWidget, lFileType:" + fileType + ", bShow:" + show, 2);
            // fileType -1 hides the controller only and leaves the information state as it was.
            // Type 6 hides the controller. Types 0 and 6 hide the second and third information
            // parts when spanCount is 3. Other types show the controller.
            if (fileType == -1) {
                setControllerHidden(true);
            } else if (fileType == 6) {
                setControllerHidden(true);
                if (galleryState.spanCount != 3) {
                    showInformation(true, true, true);
                } else {
                    showInformation(true, false, false);
                }
            } else if (fileType == 0) {
                if (galleryState.spanCount != 3) {
                    showInformation(true, true, true);
                } else {
                    showInformation(true, false, false);
                }
            } else {
                showInformation(true, false, true);
                setControllerHidden(false);
            }
        } else {
            showInformation(false, false, false);
            setControllerHidden(true);
        }
    }

    protected void setControllerHidden(boolean hide) {
        this.videoPlayer.setMediaControllerHide(hide);
    }

    protected void resetPlaybackPosition() {
        this.videoPlayer.setOffsetX(0);
        this.videoPlayer.setOffsetY(0);
    }

    /**
     * The same value is used for both axes.
     */
    protected void seekPlayer(int pos) {
        this.videoPlayer.setOffsetX(pos);
        this.videoPlayer.setOffsetY(pos);
    }

    protected void startPlayback() {
        this.videoPlayer.start();
    }

    protected void pausePlayback() {
        if (this.videoPlayer != null) {
            this.videoPlayer.pause();
        }
    }

    protected void stopPlayback() {
        if (this.videoPlayer != null) {
            this.videoPlayer.stop();
        }
    }

    protected void releasePlayer() {
        if (this.videoPlayer != null) {
            this.videoPlayer.release();
        }
    }

    private void checkFileMissing() {
        String path = galleryState.rightBucket.getFilePath(galleryState.loadedPages);

        // A null path counts as present, so no warning is raised for it.
        if (path == null || new File(path).exists()) {
            return;
        }

        showProtectLayout(true);

        // The missing-file message is sent once until isMissingFileWarned is reset elsewhere; the
        // protect layout is shown every time.
        if (!isMissingFileWarned) {
            isMissingFileWarned = true;
            sendMessage(9139, 0L);
        }
    }

    protected void checkPlayableFile() {
        if (videoPlayer != null) {
            String path = galleryState.rightBucket.getFilePath(galleryState.loadedPages);
            int type = galleryState.rightBucket.getFileType(galleryState.loadedPages);

            // Unlike checkFileMissing, a null path is not checked here before new File(path),
            // which throws on null. Only type 1 is prepared and started.
            if (!new File(path).exists()) {
                showProtectLayout(true);
                if (!isMissingFileWarned) {
                    isMissingFileWarned = true;
                    sendMessage(9139, 0L);
                }
            } else if (type == 1) {
                videoPlayer.prepare();
                startPlayback();
            }
        }
    }

    /**
     * Acts as a toggle on the adapter's expanded state: collapsing leaves interactive mode;
     * expanding forces landscape (6) and sizes the player with the larger edge as width.
     */
    protected void toggleInteractiveMode() {
        if (infoAdapter.isExpanded()) {
            setMoreSettingEnabled(false);
            sendMessage(9138);
            infoAdapter.refresh();
            resetControlMode();
        } else {
            showInformation(true, false, true);
            setMoreSettingEnabled(true);
            setScreenOrientation(6);
            this.displayMode = 2;
            this.currentIndex = 6;

            // Landscape: larger dimension first
            int width = firstCount;
            int height = longEdge;

            // For example, with firstCount 1080 and longEdge 1920 the player gets 1920×1080.
            if (longEdge > firstCount) {
                width = longEdge;
                height = firstCount;
            }

            this.videoPlayer.setViewSize(width, height);
            this.galleryState.mode = this.videoPlayer.getInteractiveMode();
            sendMessage(9137);
            this.infoAdapter.refresh();
            setControllerHidden(true);
        }
    }

    protected void setMoreSettingEnabled(boolean enable) {
        this.infoAdapter.setExpanded(enable);
    }

    /**
     * The argument means "interactive mode on", so true disables the buttons: alpha 100 for the
     * icons and 0.4 for the labels. The drag button stays enabled in both cases.
     */
    private void setBottomButtonsEnabled(boolean enable) {
        if (enable) {
            this.layoutViewType.setEnabled(false);
            this.controlPrevButton.setEnabled(false);
            this.controlPrevButton.setImageAlpha(100);
            this.controlPrevLabel.setAlpha(0.4F);

            this.layoutSnapshot.setEnabled(false);
            this.controlNextButton.setEnabled(false);
            this.controlNextButton.setImageAlpha(100);
            this.controlNextLabel.setAlpha(0.4F);

            this.deleteBarLayout.setEnabled(false);
            this.anchorButton.setEnabled(false);
            this.anchorButton.setImageAlpha(100);
            this.controlRewindLabel.setAlpha(0.4F);
        } else {
            this.layoutViewType.setEnabled(true);
            this.controlPrevButton.setEnabled(true);
            this.controlPrevButton.setImageAlpha(255);
            this.controlPrevLabel.setAlpha(1.0F);

            this.layoutSnapshot.setEnabled(true);
            this.controlNextButton.setEnabled(true);
            this.controlNextButton.setImageAlpha(255);
            this.controlNextLabel.setAlpha(1.0F);

            this.deleteBarLayout.setEnabled(true);
            this.anchorButton.setEnabled(true);
            this.anchorButton.setImageAlpha(255);
            this.controlRewindLabel.setAlpha(1.0F);
        }
    }

    protected void setInteractiveMode(boolean enable) {
        if (enable) {
            this.galleryState.displayMode = 3;
            setBottomButtonsEnabled(true);
            setScreenOrientation(6);
            this.displayMode = 2;
            // Unlike toggleInteractiveMode, this passes longEdge and firstCount without ordering
            // them, and it assumes longEdge is the larger one.
            this.videoPlayer.setViewSize(this.longEdge, this.firstCount);
            this.galleryState.mode = this.videoPlayer.getInteractiveMode();
            sendMessage(9137);
            updateControlModeButton(false);
        } else {
            setBottomButtonsEnabled(false);
            exitPanoramaViewMode();
        }
    }

    protected void enterPanoramaViewMode() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Takes the max and min so the size stays landscape whatever the current rotation.
        int width = Math.max(metrics.widthPixels, metrics.heightPixels);
        int height = Math.min(metrics.widthPixels, metrics.heightPixels);

        this.videoPlayer.setViewSize(width, height);
        this.videoPlayer.setViewMode(1);
        this.galleryState.errorCode = 1;
        applyViewMode(3);
    }

    protected void exitPanoramaViewMode() {
        this.videoPlayer.setViewMode(0);
        this.galleryState.errorCode = 0;
        applyOrientationState();
    }

    /**
     * Only true has an effect. Orientations 1 and 9 are kept, and any other saved index falls back
     * to 1. displaySettings is updated to match.
     */
    protected void switchViewType(boolean flag) {
        if (flag) {
            this.displayMode = 1;
            int oldIndex = this.currentIndex;
            switch (oldIndex) {
                case 1:
                    setScreenOrientation(1);
                    this.currentIndex = 1;
                    this.displaySettings.orientation = 1;
                    break;
                case 9:
                    setScreenOrientation(9);
                    this.currentIndex = 9;
                    this.displaySettings.orientation = 9;
                    break;
                default:
                    setScreenOrientation(1);
                    this.currentIndex = 1;
                    this.displaySettings.orientation = 1;
                    break;
            }
        }
    }

    private void initSingleViewBottomBar() {
        bottomBar = (LinearLayout) findViewById(R.id.LL_ui_singleview_BottomNormalLayout);
        controlPrevButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnViewType);
        controlNextButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnSnapshot);
        anchorButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnEdit);
        controlForwardButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnDrag);
        controlPrevLabel = (TextView) findViewById(R.id.TV_ui_singleview_btnViewType);
        controlNextLabel = (TextView) findViewById(R.id.TV_ui_singleview_btnSnapshot);
        controlRewindLabel = (TextView) findViewById(R.id.TV_ui_singleview_btnEdit);
        controlForwardLabel = (TextView) findViewById(R.id.TV_ui_singleview_btnDrag);
        layoutViewType = (LinearLayout) findViewById(R.id.LL_ui_singleview_LayoutViewType);
        layoutSnapshot = (LinearLayout) findViewById(R.id.LL_ui_singleview_LayoutSnapshot);
        deleteBarLayout = (LinearLayout) findViewById(R.id.LL_ui_singleview_LayoutEdit);
        editBarLayout = (LinearLayout) findViewById(R.id.LL_ui_singleview_LayoutDrag);

        bottomBar.setVisibility(View.INVISIBLE);
        bottomBar.setBackgroundColor(getResources().getColor(R.color.blackt50));
        controlNextButton.setImageResource(R.drawable.gallery_bottom_snapshot);
        anchorButton.setImageResource(R.drawable.gallery_bottom_edit);

        int s = ScreenUtil.scaleSize(this, firstCount / 30);
        // Labels start from firstCount / 30 and shrink to 80–90% for the narrower layouts the
        // builder picks.
        TextSizeBuilder smallTextBuilder = new TextSizeBuilder(s).setCompactSize((int) (s * 0.9));
        controlPrevLabel.setTextSize(smallTextBuilder.getSize());

        smallTextBuilder = new TextSizeBuilder(s).setReducedSize((int) (s * 0.8)).setNarrowSize((int) (s * 0.8))
                .setCompactSize((int) (s * 0.8)).setSmallSize((int) (s * 0.9)).setTightSize((int) (s * 0.8));
        controlNextLabel.setTextSize(smallTextBuilder.getSize());
        controlRewindLabel.setTextSize(s);
        controlForwardLabel.setTextSize(s);

        updateViewModeIcons();
        controlPrevButton.setOnClickListener(this.buttonClickListener);
        controlNextButton.setOnClickListener(this.buttonClickListener);
        anchorButton.setOnClickListener(this.buttonClickListener);
        controlForwardButton.setOnClickListener(this.buttonClickListener);
        layoutViewType.setOnClickListener(this.layoutClickListener);
        layoutSnapshot.setOnClickListener(this.layoutClickListener);
        deleteBarLayout.setOnClickListener(this.layoutClickListener);
        editBarLayout.setOnClickListener(this.layoutClickListener);

        // The bar takes every touch so taps between its buttons do not reach the player.
        this.bottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
