package ui_Controller.ui_Gallery.ui_PhoneGallery;

import GeneralFunction.DebugLog;
import GeneralFunction.LocaleTextSize;
import GeneralFunction.Player.player.PlaybackStream;
import GeneralFunction.Player.player.SphericalVideoPlayer;
import GeneralFunction.ScreenUtil;
import GeneralFunction.Stats;
import GeneralFunction.base.BaseController;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;
import com.huawei.cv60.R;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import ui_Controller.ui_Gallery.GallerySelector;
import ui_Controller.ui_StartMode.UI_ModeMain;

@SuppressWarnings("deprecation")
public class UI_PhoneGalleryController extends BaseController {
    private ImageButton moreButton;
    private PopupWindow editToolsPopup;
    private PopupWindow memoryFullPopup;
    private PopupWindow menuPopup;
    private ArrayList<String> dbFileNames;
    private ArrayList<String> dbFileSizes;
    private Context context = this;
    private int firstCount = 0;
    private int longEdge = 0;

    protected PhoneGalleryModel galleryHelper = null;
    protected UI_ModeMain modeMain = null;
    protected ui_Controller.state.SessionState galleryState = null;
    protected ui_Controller.state.MediaState galleryState2 = null;
    protected ImageButton deleteButton = null;
    protected ImageButton shareButton = null;
    protected ImageButton editButton = null;
    protected ImageButton infoButton = null;
    private Space topSpace = null;
    private boolean isToolbarVisible = false;
    protected ImageView controlsImage = null;
    private ImageButton backButton = null;
    private ImageButton shareToolButton = null;
    private ImageButton deleteToolButton = null;
    private ImageButton favoriteButton = null;
    private ImageButton infoToolButton = null;
    private ImageButton rotateButton = null;
    private ImageButton playButton = null;
    private ImageButton snapshotButton = null;
    private ImageButton viewModeButton = null;
    private ImageButton projectionButton = null;
    private ImageButton gyroButton = null;
    private ImageButton closeButton = null;
    private TextView titleText = null;
    private TextView dateText = null;
    private TextView timeText = null;
    private TextView sizeText = null;
    private TextView resolutionText = null;
    private TextView durationText = null;
    private TextView locationText = null;
    private TextView dateText2 = null;
    private LinearLayout bottomPanel = null;
    private FrameLayout rootFrame = null;
    protected Bitmap currentBitmap = null;
    protected boolean snapshotPending = false;
    protected ArrayList<Integer> selectedPositions = null;
    private GallerySelector gallerySelector = null;
    private FrameLayout playerOverlay = null;
    private SphericalVideoPlayer videoPlayer = null;
    private FrameLayout playerFrame = null;
    private Space anchorSpace = null;
    private LinearLayout bottomBar = null;
    private ImageButton anchorButton = null;
    private FrameLayout infoFrame = null;
    protected boolean isFullscreen = false;
    protected PowerManager.WakeLock wakeLock = null;


    private void waitForLayout() {
        rootFrame.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The system UI flags are applied once after the first layout pass, and
                        // the listener then removes itself so it does not run on every later
                        // layout.
                        setSystemUiFlags(9144);
                        rootFrame.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }

    protected void showVideoEditTools() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ui_singleview_edit_tools, null);
        LinearLayout Ll_LayoutTop = view.findViewById(
                R.id.LL_ui_singleview_EditTool_Layout);
        LinearLayout Ll_GifLayout = view.findViewById(
                R.id.LL_ui_singleview_EditTool_ConvertToGif_Layout);
        ImageButton Ib_ConvertToGif = view.findViewById(
                R.id.IB_ui_singleview_EditTool_ConvertToGif);
        TextView Tv_ConvertToGif = view.findViewById(
                R.id.TV_ui_singleview_EditTool_ConvertToGif);
        LinearLayout Ll_MovieEditLayout = view.findViewById(
                R.id.LL_ui_singleview_EditTool_NormalPicOrMovieEdit_Layout);
        ImageButton Ib_MovieEdit = view.findViewById(
                R.id.IB_ui_singleview_EditTool_NormalPicOrMovieEdit);
        TextView Tv_MovieEdit = view.findViewById(
                R.id.TV_ui_singleview_EditTool_NormalPicOrMovieEdit);

        // The text size is based on the shorter of firstCount and longEdge divided by 33; for
        // example, 1080 and 1920 give 1080 / 33 = 32 before conversion.
        int textsilze = ScreenUtil.toTextSize(context,
                Math.min(firstCount, longEdge) / 33);
        Ll_LayoutTop.setBackgroundResource(R.drawable.gallery_editingtools_l2);
        Ib_ConvertToGif.setImageResource(R.drawable.gallery_bottom_gif);
        Tv_ConvertToGif.setText(R.string.edit_tool_gif);
        Tv_ConvertToGif.setTextSize(textsilze);
        Tv_ConvertToGif.setTextColor(getResources().getColor(R.color.white));
        Ib_MovieEdit.setImageResource(R.drawable.gallery_bottom_moviecut);
        Tv_MovieEdit.setText(R.string.edit_tool_movie_edit);
        Tv_MovieEdit.setTextColor(getResources().getColor(R.color.white));
        Tv_ConvertToGif.setTextSize(textsilze);
        // The second label is shrunk for German and Japanese; LocaleTextSize picks the size for
        // the current locale.
        LocaleTextSize ft2 = new LocaleTextSize(textsilze);
        ft2 = ft2.forGerman((int) (textsilze * 0.8));
        ft2 = ft2.forJapanese((int) (textsilze * 0.9));
        Tv_MovieEdit.setTextSize(ft2.get());


        Ll_GifLayout.setOnClickListener(popupClickListener);
        Ib_ConvertToGif.setOnClickListener(popupClickListener);
        Ll_MovieEditLayout.setOnClickListener(popupClickListener);
        Ib_MovieEdit.setOnClickListener(popupClickListener);
        int itemSize = galleryState2.rightBucket
                .getItemCount(galleryState2.currentIndex);
        // With two or fewer items, both edit actions are disabled and dimmed to image alpha 100
        // and text alpha 0.4.
        if (itemSize <= 2) {
            Ib_ConvertToGif.setEnabled(false);
            Ll_GifLayout.setEnabled(false);
            Ib_ConvertToGif.setImageAlpha(100);
            Tv_ConvertToGif.setAlpha((float) 0.4);
            Ib_MovieEdit.setEnabled(false);
            Ll_MovieEditLayout.setEnabled(false);
            Ib_MovieEdit.setImageAlpha(100);
            Tv_MovieEdit.setAlpha((float) 0.4);
        } else {
            Ib_ConvertToGif.setEnabled(true);
            Ll_GifLayout.setEnabled(true);
            Ib_ConvertToGif.setImageAlpha(255);
            Tv_ConvertToGif.setAlpha((float) 1);
            Ib_MovieEdit.setEnabled(true);
            Ll_MovieEditLayout.setEnabled(true);
            Ib_MovieEdit.setImageAlpha(255);
            Tv_MovieEdit.setAlpha((float) 1);
        }

        ViewGroup.LayoutParams layoutParams = Ll_LayoutTop
                .getLayoutParams();
        // The toolbar is 40% of firstCount wide and 10% of longEdge high; for example, 1080 and
        // 1920 give 432 by 192.
        layoutParams.width = (int) (firstCount * 0.4);
        layoutParams.height = (int) (longEdge * 0.1);

        editToolsPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editToolsPopup.setTouchable(true);
        editToolsPopup.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        editToolsPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));
        editToolsPopup.setOnDismissListener(popupDismissListener);
        editToolsPopup.setAnimationStyle(R.style.PopupAnimation);
        // showAsDropDown(anchor, xoff, yoff)
        editToolsPopup.showAsDropDown(anchorSpace, (int) (anchorSpace.getWidth() / 2 - layoutParams.width / 1.5), -(int) (layoutParams.height + videoPlayer.getMediaControllerHeight()));
        editToolsPopup.update();
        // isFullscreen is set to true whenever a tools popup is shown and is cleared by
        // stopVideoPlayback.
        isFullscreen = true;
    }

    protected void showPhotoEditTools() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ui_singleview_edit_tools,
                null);
        LinearLayout Ll_LayoutTop = view.findViewById(
                R.id.LL_ui_singleview_EditTool_Layout);
        LinearLayout Ll_GifLayout = view.findViewById(
                R.id.LL_ui_singleview_EditTool_ConvertToGif_Layout);
        ImageButton Ib_ConvertToGif = view.findViewById(
                R.id.IB_ui_singleview_EditTool_ConvertToGif);
        TextView Tv_ConvertToGif = view.findViewById(
                R.id.TV_ui_singleview_EditTool_ConvertToGif);
        LinearLayout Ll_MovieEditLayout = view.findViewById(
                R.id.LL_ui_singleview_EditTool_NormalPicOrMovieEdit_Layout);
        ImageButton Ib_MovieEdit = view.findViewById(
                R.id.IB_ui_singleview_EditTool_NormalPicOrMovieEdit);
        TextView Tv_MovieEdit = view.findViewById(
                R.id.TV_ui_singleview_EditTool_NormalPicOrMovieEdit);
        int textsilze = ScreenUtil.toTextSize(context,
                Math.min(firstCount, longEdge) / 33);
        Ll_LayoutTop.setBackgroundResource(R.drawable.gallery_editingtools_l1);
        Ib_ConvertToGif.setImageResource(R.drawable.gallery_bottom_gif);
        Tv_ConvertToGif.setText(R.string.edit_tool_gif);
        Tv_ConvertToGif.setTextColor(getResources().getColor(R.color.white));
        Ib_MovieEdit.setImageResource(R.drawable.gallery_bottom_covert);
        Tv_MovieEdit.setText(R.string.edit_tool_nomal_pic);
        Tv_MovieEdit.setTextColor(getResources().getColor(R.color.white));
        Tv_ConvertToGif.setTextSize(textsilze);
        // The photo variant shrinks the label for more locales than the video variant because its
        // text is different.
        LocaleTextSize ft2 = new LocaleTextSize(textsilze);
        ft2 = ft2.forGerman((int) (textsilze * 0.8));
        ft2 = ft2.forFrench((int) (textsilze * 0.8));
        ft2 = ft2.forJapanese((int) (textsilze * 0.9));
        ft2 = ft2.forKorean((int) (textsilze * 0.8));
        ft2 = ft2.forDutch((int) (textsilze * 0.9));
        ft2 = ft2.forItalian((int) (textsilze * 0.9));
        Tv_MovieEdit.setTextSize(ft2.get());

        Ll_GifLayout.setOnClickListener(popupClickListener);
        Ib_ConvertToGif.setOnClickListener(popupClickListener);
        Ll_MovieEditLayout.setOnClickListener(popupClickListener);
        Ib_MovieEdit.setOnClickListener(popupClickListener);

        ViewGroup.LayoutParams layoutParams = Ll_LayoutTop
                .getLayoutParams();
        layoutParams.width = (int) (firstCount * 0.4);
        layoutParams.height = (int) (longEdge * 0.1);

        editToolsPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editToolsPopup.setTouchable(true);
        editToolsPopup.setOutsideTouchable(true);
        editToolsPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));
        editToolsPopup.setOnDismissListener(popupDismissListener);
        editToolsPopup.setAnimationStyle(R.style.PopupAnimation);
        // showAsDropDown(anchor, xoff, yoff)
        editToolsPopup.showAsDropDown(anchorButton,
                anchorButton.getWidth() / 3 - layoutParams.width / 4,
                -(int) (anchorButton.getHeight() + layoutParams.height * 1.1));
        editToolsPopup.update();
        isFullscreen = true;
    }

    protected void showSnapshotTools() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ui_singleview_snapshot_tools,
                null);
        LinearLayout Ll_LayoutTop = view.findViewById(
                R.id.LL_ui_singleview_Snapshot_Layout);
        LinearLayout Ll_GifLayout = view.findViewById(
                R.id.LL_ui_singleview_Snapshot_Confirm_Layout);
        ImageButton Ib_ConvertToGif = view.findViewById(
                R.id.IB_ui_singleview_Snapshot_Confirm);
        TextView Tv_ConvertToGif = view.findViewById(
                R.id.TV_ui_singleview_Snapshot_Confirm);
        LinearLayout Ll_MovieEditLayout = view.findViewById(
                R.id.LL_ui_singleview_Snapshot_Cancel_Layout);
        ImageButton Ib_MovieEdit = view.findViewById(
                R.id.IB_ui_singleview_Snapshot_Cancel);
        TextView Tv_MovieEdit = view.findViewById(
                R.id.TV_ui_singleview_Snapshot_Cancel);
        int textsilze = ScreenUtil.toTextSize(context,
                Math.min(firstCount, longEdge) / 33);
        Ll_LayoutTop.setBackgroundColor(getResources().getColor(R.color.blackt50));
        Ib_ConvertToGif.setImageResource(R.drawable.gallery_snapshot_yes);
        Tv_ConvertToGif.setText(R.string.edit_save);
        Tv_ConvertToGif.setTextSize(textsilze);
        Tv_ConvertToGif.setTextColor(getResources().getColor(R.color.white));
        Ib_MovieEdit.setImageResource(R.drawable.gallery_snapshot_no);
        Tv_MovieEdit.setText(R.string.edit_cancel);
        Tv_MovieEdit.setTextSize(textsilze);
        Tv_MovieEdit.setTextColor(getResources().getColor(R.color.white));

        Ll_GifLayout.setOnClickListener(popupClickListener);
        Ib_ConvertToGif.setOnClickListener(popupClickListener);
        Ll_MovieEditLayout.setOnClickListener(popupClickListener);
        Ib_MovieEdit.setOnClickListener(popupClickListener);

        ViewGroup.LayoutParams layoutParams = Ll_LayoutTop
                .getLayoutParams();
        layoutParams.width = (int) (firstCount * 0.4);
        layoutParams.height = (int) (longEdge * 0.1);

        editToolsPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editToolsPopup.setTouchable(true);
        // Unlike the edit popups, outside touches do not dismiss this one, so the user has to save
        // or cancel.
        editToolsPopup.setOutsideTouchable(false);
        editToolsPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));
        editToolsPopup.setOnDismissListener(popupDismissListener);
        editToolsPopup.setAnimationStyle(R.style.PopupAnimation);
        final ViewGroup.LayoutParams finalLayoutParams = layoutParams;
        // Shown once the info frame has been laid out, so its size is known
        infoFrame.post(new Runnable() {
            @Override
            public void run() {
                int ll = infoFrame.getWidth();
                int ff = infoFrame.getHeight();
                // The popup is centred horizontally in the info frame and placed three quarters of
                // the way down; for example, a 1000 by 800 frame and a 432-wide popup give x = 284
                // and y = 600.
                editToolsPopup.showAtLocation(bottomBar, Gravity.NO_GRAVITY, ll / 2 - finalLayoutParams.width / 2, (ff * 3) / 4);
            }
        });
        // This update runs before the posted show, so it acts on a popup that is not showing yet.
        editToolsPopup.update();
        isFullscreen = true;
    }

    protected void stopVideoPlayback() {
        isFullscreen = false;
        videoPlayer.stopPlayback();
    }

    public boolean isPopupShowing() {
        if (editToolsPopup != null && editToolsPopup.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public void dismissPopup() {
        // Only the last popup created is tracked, so only that one is dismissed.
        if (editToolsPopup != null) {
            editToolsPopup.dismiss();
        }
    }

    protected void playPhotoVideo() {
        // Plays the current item through the player in mode 3; the sequence matches playVideoFile
        // except that no file path is set.
        logMessage("GallerySingle_VideoPlayer_PlayPhoto", 4);
        videoPlayer.setPlayerMode(3);
        // Only an errorCode of 1 turns VR mode on; the same value is then passed on as the
        // player's view mode.
        if (galleryState2.errorCode == 1) {
            setVrMode(true);
        }
        videoPlayer.setViewMode(galleryState2.errorCode);
        // A saved PlaybackStream takes precedence over the stored view type and interactive mode,
        // so a file reopened after copySphericalParameter keeps its earlier orientation settings.
        if (galleryState2.playback != null) {
            galleryState2.maxCount = galleryState2.playback.viewType;
            galleryState2.quality = galleryState2.playback.interactiveMode;
        }
        videoPlayer.setInteractiveMode(galleryState2.quality);
        videoPlayer.setViewType(galleryState2.maxCount);
        if (galleryState2.playback != null) {
            videoPlayer.setSphericalParameter(galleryState2.playback);
        }
        // play() is attempted only when the status is 1; for any other status the call is logged
        // and skipped, but the view type and control mode are still applied below.
        int tempInt = videoPlayer.getStatus();
        if (tempInt == 1) {
            // A return of -1 means the start failed, so the player is torn down and does not stay
            // half started.
            if (videoPlayer.play() == -1) {
                logMessage("Play fail", 2);
                destroyVideoPlayer();
            }
        } else {
            logMessage("PlayerStatus error:" + tempInt, 2);
        }
        // Passing false leaves maxCount unchanged and only refreshes the projection button for it.
        applyViewType(false);
        resetControlMode();
    }

    protected boolean updateVideoFrame(final Bitmap b,
                                       final int rframes, final int totFrames) {
        boolean mCanUpdateFrame = true;
        logMessage("GallerySingle_VideoPlayer_UpdateFrame "+b, 4);
        int tempInt0 = videoPlayer.getStatus();
        int tempInt1 = galleryState2.rightBucket.getMediaType(
                galleryState2.currentIndex);
        final String tempAbsPath = galleryState2.rightBucket.getAbsolutePath(
                galleryState2.currentIndex);
        // A frame is pushed only while the status is 2; otherwise false is returned so the caller
        // knows the bitmap was not shown.
        if (tempInt0 == 2) {
            // The rotation is read from the file on every frame so the frame is drawn upright for
            // the current item.
            int degree = DebugLog.getImageRotation(tempAbsPath);
            videoPlayer.updateFrame(b, degree, true);
            // The information overlay is toggled only for media type 0; it is shown when the
            // controls are hidden and hidden when they are showing.
            if (tempInt1 == 0) {
                if (!isControlsShowing()) {
                    showInformation(true, true, true);
                } else {
                    showInformation(false, false, false);
                }
            }
        } else {
            logMessage("360 Player Can't Update Frame " + tempInt0, 4);
            mCanUpdateFrame = false;
        }
        return mCanUpdateFrame;
    }

    /**
     * Same sequence as playPhotoVideo, but in player mode 1 and with the file path set before the
     * status check, so play() has a source.
     */
    protected void playVideoFile(String absPath) {
        logMessage("GallerySingle_VideoPlayer_PlayVideo:" + absPath, 2);
        videoPlayer.setPlayerMode(1);
        if (galleryState2.errorCode == 1) {
            setVrMode(true);
        }
        videoPlayer.setViewMode(galleryState2.errorCode);
        videoPlayer.setVideoFilePath(absPath);
        if (galleryState2.playback != null) {
            galleryState2.maxCount = galleryState2.playback.viewType;
            galleryState2.quality = galleryState2.playback.interactiveMode;
        }
        videoPlayer.setInteractiveMode(galleryState2.quality);
        videoPlayer.setViewType(galleryState2.maxCount);
        if (galleryState2.playback != null) {
            videoPlayer.setSphericalParameter(galleryState2.playback);
        }
        int tempInt = videoPlayer.getStatus();
        if (tempInt == 1) {
            if (videoPlayer.play() == -1) {
                logMessage("Play fail", 2);
                destroyVideoPlayer();
            }
        } else {
            logMessage("PlayerStatus error:" + tempInt, 2);
        }
        applyViewType(false);
        resetControlMode();
    }

    protected void copySphericalParameter() {
        // Settings are copied only when interactive mode is not 0; otherwise any PlaybackStream
        // already stored is left as it is.
        if (videoPlayer.getSphericalParameter().interactiveMode != 0) {
            galleryState2.playback = new PlaybackStream();
            galleryState2.playback.yaw = videoPlayer
                    .getSphericalParameter().yaw;
            galleryState2.playback.pitch = videoPlayer.getSphericalParameter().pitch;
            galleryState2.playback.viewType = videoPlayer.getSphericalParameter().viewType;
            galleryState2.playback.roll = videoPlayer
                    .getSphericalParameter().roll;
            galleryState2.playback.fieldOfView = videoPlayer
                    .getSphericalParameter().fieldOfView;
            galleryState2.playback.interactiveMode = videoPlayer
                    .getSphericalParameter().interactiveMode;
            galleryState2.playback.zoom = videoPlayer.getSphericalParameter().zoom;
            // A copied view type of 0 drops the whole copy, so a later play falls back to the
            // stored maxCount and quality.
            if (galleryState2.playback.viewType == 0) {
                galleryState2.playback = null;
            }
        }
    }

    protected void setInteractiveMode(int mode) {
        videoPlayer.setInteractiveMode(mode);
    }

    protected void destroyVideoPlayer() {
        // Stop and release run only in statuses 2 to 5; in any other status, including a null
        // player, the attempt is only logged.
        if (isPlayerActive()) {
            setControllerHidden(true);
            videoPlayer.stop();
            videoPlayer.release();
        } else {
            if (videoPlayer == null) {
                logMessage(
                        "Can Not Destroy:TV_ui_singleview_VideoPlayer = null", 0);
            } else {
                logMessage("Can Not Destroy:" + videoPlayer.getStatus(), 0);
            }
        }
    }

    protected boolean isPlayerReady() {
        // Ready means the player exists and its status is 0, 1 or 5.
        if (videoPlayer != null
                && (videoPlayer.getStatus() == 0
                || videoPlayer.getStatus() == 5 || videoPlayer
                .getStatus() == 1)) {
            return true;
        }
        return false;
    }

    protected boolean isPlayerPlaying() {
        // No null check here, unlike isPlayerReady and isPlayerActive; the player must already
        // exist.
        if (videoPlayer.getStatus() == 2
                || videoPlayer.getStatus() == 3) {
            return true;
        }
        return false;
    }

    protected void pauseVideo() {
        videoPlayer.pause();
    }

    protected void enableVideoPlayer() {
        logMessage("[Video Player]GallerySingle_VideoPlayer_Enable "
                + getPlayerStatus(), 4);
        playerOverlay.setVisibility(View.VISIBLE);
        playerFrame.setVisibility(View.VISIBLE);
        videoPlayer.setVisibility(View.VISIBLE);
    }

    protected void disableVideoPlayer() {
        logMessage("[Video Player]GallerySingle_VideoPlayer_Disable", 4);
        playerOverlay.setVisibility(View.INVISIBLE);
        playerFrame.setVisibility(View.INVISIBLE);
        videoPlayer.setVisibility(View.INVISIBLE);
        // Hiding the views also stops playback, so a hidden player never keeps running.
        stopVideoPlayer();
    }

    protected void setDisplayMode(int mode, boolean showController) {
        logMessage("GallerySingle_SetDisplayMode " + mode + " "
                + getPlayerStatus(), 4);
        // Mode 1 pairs display mode 1 with quality 3; any other value gives display mode 2 with
        // quality 1. Quality is what reaches the player as its interactive mode.
        if (mode == 1) {
            galleryState2.displayMode = 1;
            galleryState2.quality = 3;
        } else {
            galleryState2.displayMode = 2;
            galleryState2.quality = 1;
        }
        setInteractiveMode(galleryState2.quality);
        updateTopLayoutButtons(galleryState2.rightBucket.getMediaType(
                galleryState2.currentIndex), false);
        // With showController set, the control mode button is updated; otherwise the control mode
        // is reset.
        if (showController) {
            updateControlModeButton(true);
        } else {
            resetControlMode();
        }
    }

    protected PlaybackStream getSphericalSettings() {
        return videoPlayer.getSphericalParameter();
    }

    protected int getPlayerStatus() {
        // Returns -1 when no player exists, so it is safe to call from log messages before setup.
        return videoPlayer == null ? -1 : videoPlayer.getStatus();
    }

    protected void selectGalleryItem(int index) {
        gallerySelector.select(index);
    }

    protected boolean isPlayerActive() {
        if (videoPlayer != null
                && (videoPlayer.getStatus() == 2
                || videoPlayer.getStatus() == 3
                || videoPlayer.getStatus() == 4 || videoPlayer
                .getStatus() == 5))
            return true;
        else
            return false;
    }

    protected void captureFrame() {
        // The frame is copied with createBitmap and kept in currentBitmap until saveCapturedFrame
        // writes it.
        currentBitmap = Bitmap.createBitmap(getCurrentBitmap());
    }

    protected Bitmap getCurrentBitmap() {
        return this.videoPlayer.getBitmap();
    }

    protected boolean saveCapturedFrame(String path) {
        return saveBitmapToFile(path, this.currentBitmap);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. It returns true only if compress ran without
     * throwing; compress's own boolean result is not checked. Errors are printed, not rethrown.
     */
    protected boolean saveBitmapToFile(String path, Bitmap originBitmap) {
        FileOutputStream out = null;
        boolean mCanUpdateFrame = false;
        try {
            try {
                out = new FileOutputStream(path);
                originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                mCanUpdateFrame = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Closing sits in finally so the stream is released even when opening or compressing
            // fails; a close error does not change the result.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mCanUpdateFrame;
    }

    protected void saveCurrentPosition() {
        galleryState2.progress = videoPlayer.getCurrentPosition();
        logMessage("GallerySingle_saveVideoCurrentPosition: "
                + galleryState2.progress, 3);
    }

    protected void rememberPlaybackPosition() {
        galleryState2.selected = true;
        // A negative position is not stored, so the earlier saved progress is kept.
        if (videoPlayer.getCurrentPosition() >= 0) {
            galleryState2.progress = videoPlayer
                    .getCurrentPosition();
        }
    }

    protected void restorePlaybackPosition() {
        // The seek runs only for media type 1 and starts from 0 when the player reports a negative
        // position.
        if (galleryState.media.bucket.getMediaType(
                galleryState2.currentIndex) == 1) {
            seekPlayer(videoPlayer.getCurrentPosition() >= 0 ? videoPlayer
                    .getCurrentPosition() : 0);
        }
    }

    protected boolean isVideoPrepared() {
        return videoPlayer.isPrepared();
    }

    protected void showMessage(String text) {
        // Any message still showing is cancelled first, so only one Stats message is alive at a
        // time.
        cancelMessage();
        galleryState2.stats = new Stats(modeMain, text,
                2000);
    }
    protected void showPersistentMessage(String text) {
        cancelMessage();
        galleryState2.stats = new Stats(modeMain,true,text,
                2000);
    }
    protected void cancelMessage() {
        if (galleryState2.stats != null) {
            galleryState2.stats.cancel();
        }
    }

    /**
     * Requires that a message has been shown; stats is null until then.
     */
    protected int getMessageDuration() {
        return galleryState2.stats.getDuration();
    }

    protected void applyViewType(boolean buttonPressed) {
        // Unknown view types map to 0 whether or not the button was pressed.
        int type = galleryState2.maxCount;
        // A pressed button moves the view type on in the cycle 2 -> 3 -> 6 -> 5 -> 2
        switch (type) {
            case 2:
                if (buttonPressed) {
                    type = 3;
                }
                break;
            case 3:
                if (buttonPressed) {
                    type = 6;
                }
                break;
            case 5:
                if (buttonPressed) {
                    type = 2;
                }
                break;
            case 6:
                if (buttonPressed) {
                    type = 5;
                }
                break;
            default:
                type = 0;
                break;
        }

        updateProjectionButton(type, buttonPressed);
    }

    private void applyDisplayModeNow(int type) {
        updateProjectionButton(type, true);
    }


}
