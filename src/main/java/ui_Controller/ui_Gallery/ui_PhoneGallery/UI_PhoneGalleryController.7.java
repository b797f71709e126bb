package ui_Controller.ui_Gallery.ui_PhoneGallery;

import GeneralFunction.DeviceUtil;
import GeneralFunction.Player.player.SphericalVideoPlayer;
import GeneralFunction.ScreenUtil;
import GeneralFunction.TextSizeBuilder;
import GeneralFunction.base.BaseController;
import GeneralFunction.media.Bucket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;

import com.huawei.cv60.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;

import ui_Controller.CustomWidget.ListHorizontalScrollView.ListHorizontalScrollView;
import ui_Controller.CustomWidget.SingleHorizontalScrollView.SingleHorizontalScrollView;
import ui_Controller.state.MediaState;
import ui_Controller.ui_Gallery.GalleryView;

public class UI_PhoneGalleryController extends BaseController {


    protected SwipeRefreshLayout swipeRefresh;
    private TabLayout tabLayout;
    private ImageButton backButton;
    private PopupWindow editToolsPopup;
    private Context context = this;
    private int firstCount=0, longEdge =0;
    private int displayMode = -1, currentIndex=-1;
    protected boolean isMissingFileWarned = false;
    protected PhoneGalleryModel galleryHelper2 = null;
    protected MediaState galleryState2 = null;
    protected ImageButton deleteButton2 = null;
    protected TextView titleText = null;
    private Space spacer = null;
    protected boolean isPausedFlag = false;

    protected LinearLayout controlsLayout = null;
    protected LinearLayout blankShareLayout = null;
    private ImageButton flipButton = null;
    private ImageButton landscapeShareButton2 = null;
    private EditText fileNameInput = null;
    private ImageView searchIcon = null;
    private TextView infoText = null;


    public long lastClickTime = 0;
    private GalleryView galleryView = null;
    private ListHorizontalScrollView listScrollView = null;
    private SingleHorizontalScrollView singleScrollView = null;

    private FrameLayout playerOverlay = null;
    private SphericalVideoPlayer videoPlayer = null;
    private FrameLayout playerFrame = null;

    private LinearLayout controlBarLayout = null;
    private ImageButton controlLeftButton = null;
    private TextView controlLabel = null;
    private ImageButton controlRightButton = null;
    private ImageButton controlExtraButton = null;
    private FrameLayout controlFrame = null;
    private ImageButton controlPrevButton = null;
    private ImageButton controlForwardButton = null;

    /**
     * When the state is flipped this does nothing: the controls flag and the top, seek and
     * previous/next layouts all keep their current visibility.
     */
    protected void showInformation(boolean topVisible, boolean seekVisible, boolean prevNextVisible) {
        // Only showControls follows topVisible; the seek and previous/next layouts change on
        // screen but leave no record in the state.
        if (galleryState2.flipped == true) {

        } else {
            logMessage("UI_ShowInformation " + topVisible + " " + seekVisible + " " + prevNextVisible + " " + galleryState2.showControls, 4);
            if (topVisible) {
                galleryState2.showControls = true;
            } else {
                galleryState2.showControls = false;
            }
            setTopLayoutVisible(topVisible);
            if (seekVisible) {
                setSeekLayoutVisible(true);
            } else {
                setSeekLayoutVisible(false);
            }
            if (prevNextVisible) {
                setPrevNextVisible(true);
            } else {
                setPrevNextVisible(false);
            }
        }
    }
    /**
     * Hidden means INVISIBLE, not GONE, so the bottom layout still takes its space and the layout
     * around it does not shift. A null bottom layout makes this a no-op.
     */
    protected void setBottomLayoutVisible(boolean visible) {
        if (bottomLayout != null) {
            if (visible) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else{
                bottomLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * A null bottom layout counts as not visible rather than throwing.
     */
    protected boolean isBottomLayoutVisible(){
        if (bottomLayout == null) {
            return false;
        }
        return bottomLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Controls count as showing when the bottom layout is visible, on any tablet, or while the
     * viewer is open. On a tablet this is therefore always true.
     */
    protected boolean isControlsShowing() {
        if (isBottomLayoutVisible() || DeviceUtil.isTablet(this) || isViewerOpen()) {
            return true;
        }
        return false;
    }
    /**
     * Requires controlBarLayout to be bound first, which happens in initTopLayout2; unlike the
     * bottom layout there is no null check.
     */
    protected void setTopLayoutVisible(boolean visible) {
        if (visible) {
            controlBarLayout.setVisibility(View.VISIBLE);
        } else{
            controlBarLayout.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Arrows are only recalculated while their frame is VISIBLE. A hidden frame keeps whatever
     * arrow state it had, so call this again after the frame is shown.
     */
    protected void updatePrevNextButtons() {if (controlFrame.getVisibility() == View.VISIBLE) {
        if (this.hasPreviousItem()) {
            controlPrevButton.setVisibility(View.VISIBLE);
        } else {
            controlPrevButton.setVisibility(View.INVISIBLE);
        }
        if (this.hasNextItem()) {
            controlForwardButton.setVisibility(View.VISIBLE);
        } else {
            controlForwardButton.setVisibility(View.INVISIBLE);
        }
    }
    }
    /**
     * The frame's visibility is set before updatePrevNextButtons runs, because that method checks
     * the frame's visibility. Reversing the two lines would skip the arrow refresh when the frame
     * is being shown.
     */
    protected void setPrevNextVisible(boolean visible) {
        if (visible) {
            controlFrame.setVisibility(View.VISIBLE);
        } else{
            controlFrame.setVisibility(View.INVISIBLE);
        }
        updatePrevNextButtons();
    }

    /**
     * Requires seekBarContainer to be bound; there is no null check here.
     */
    protected void setSeekLayoutVisible(boolean visible) {
        if (visible) {
            seekBarContainer.setVisibility(View.VISIBLE);
        } else{
            seekBarContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Images are loaded with a text size of 0 and every other item with 20. The value is passed
     * unchanged to GalleryView.init.
     */
    protected void displayItem(int position) {
        if ((galleryState2.rightBucket.isImage(position))) {
            loadViewer(position, 0);
        } else {
            loadViewer(position, 20);
        }
    }

    /**
     * Each call builds a new GalleryView and does not release the previous one; stopViewer
     * releases only the current instance.
     */
    protected void loadViewer(int initialIndex, int textSize) {
        listScrollView = (ListHorizontalScrollView) findViewById(R.id.LHSV_ui_singleview_ListView);
        singleScrollView = (SingleHorizontalScrollView) findViewById(R.id.LHSV_ui_singleview_ImageView);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // getRealMetrics overwrites the values taken from the resources with the full physical
        // display size, including system bar areas. For example, on a 1080x2340 panel the result
        // is 1080x2340 even when the app window is smaller.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        GalleryView.ViewConfig config = new GalleryView.ViewConfig();
        config.width = metrics.widthPixels;
        config.height = metrics.heightPixels;
        config.scrollView = singleScrollView;
        config.player = videoPlayer;
        // The viewer is built over rightBucket. The item used for the top buttons below is
        // loadedPages, not initialIndex.
        config.bucket = galleryState2.rightBucket;
        config.currentListener = currentImageListener;
        config.mainListener = mainImageListener;

        galleryView = new GalleryView(this);
        galleryView.attach(this);
        galleryView.init(config, initialIndex, textSize);

        // The type checks use loadedPages, so the buttons reflect that index even if initialIndex
        // differs. An item counts as an image for the buttons only when it is an image and not a
        // video.
        int mediaType = galleryState2.rightBucket.getMediaType(galleryState2.loadedPages);
        boolean isImage = galleryState2.rightBucket.isImage(galleryState2.loadedPages);
        boolean isVideo = galleryState2.rightBucket.isVideo(galleryState2.loadedPages);
        updateTopLayoutButtons(mediaType, isImage && !isVideo);
        // Scrolling is enabled only after the viewer is initialised and the buttons are updated.
        singleScrollView.setEnableScrolling(true);
    }

    protected void pauseScrolling() {
        singleScrollView.pauseScrolling();
    }

    protected void resumeScrolling() {
        singleScrollView.resumeScrolling();
    }

    protected void stopViewer() {
        if (galleryView != null) {
            galleryView.release();
        }
    }

    /**
     * Requires loadViewer to have run; galleryView is not null-checked here.
     */
    protected void updateViewerItem(int position) {
        galleryView.setCurrentItem(position);
    }


    /**
     * Returns true and logs when the path for the position does not exist on disk. The logged
     * exists() value is therefore always false.
     */
    private boolean isMissingFile(int position) {
        File f = new File(galleryState2.rightBucket.getFilePath(position));
        if (!f.exists()) {
            logMessage("Error file:" + position + "," + f.exists(), 1);
            return true;
        }
        return false;
    }

    private void initPrevNextButtons() {
        controlFrame = (FrameLayout) findViewById(R.id.FL_ui_singleview_btnPreAndNext);
        controlPrevButton = (ImageButton) findViewById(R.id.IB_ui_singleview_Previous);
        controlForwardButton = (ImageButton) findViewById(R.id.IB_ui_singleview_Next);
        anchorSpace = (Space) findViewById(R.id.Space_Anchor);
        controlPrevButton.setOnClickListener(navClickListener);
        controlForwardButton.setOnClickListener(navClickListener);
        controlFrame.setVisibility(View.INVISIBLE);
        // Arrow buttons are square at one twentieth of the long edge, and their outer margin is
        // one fifteenth of firstCount. For example, with longEdge 2340 and firstCount 1080 this
        // gives 117 px squares with 72 px margins.
        int iconSize = longEdge / 20;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(iconSize,
                iconSize);
        layoutParams2.setMargins(0, 0, firstCount / 15, 0);
        controlForwardButton.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        layoutParams.setMargins(firstCount / 15, 0, 0, 0);
        controlPrevButton.setLayoutParams(layoutParams);
        controlPrevButton.setImageResource(R.drawable.gallery_arrowleft);
        controlForwardButton.setImageResource(R.drawable.gallery_singleview_arrow_right_normal);
    }


    private void initTopLayout2() {
        controlBarLayout = (LinearLayout) findViewById(R.id.LL_ui_singleview_TopLayout);
        controlBarLayout.setVisibility(View.INVISIBLE);
        controlLabel = (TextView) findViewById(R.id.TV_ui_singleview_information);
        // The label's text size is derived from one forty-fourth of the long edge in pixels,
        // converted to sp. For example, 2340 / 44 = 53 px before conversion.
        int textSize2 = ScreenUtil.pxToSp(this, longEdge / 44);
        controlLabel.setTextSize(textSize2);
        controlLabel.setGravity(Gravity.CENTER_VERTICAL);
        controlLabel.setTextColor(Color.WHITE);
        controlLabel.setVisibility(View.INVISIBLE);

        controlLeftButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnReturn);
        controlRightButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnShareTab);
        controlExtraButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnMoreTab);
        // The return button gets no listener here and starts INVISIBLE; updateTopLayoutButtons
        // makes it VISIBLE.
        controlRightButton.setOnClickListener(navClickListener);
        controlExtraButton.setOnClickListener(navClickListener);
        // swallow touches so they do not reach the views underneath
        controlBarLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        controlRightButton.setImageResource(R.drawable.gallery_top_share_white);
        controlExtraButton.setImageResource(R.drawable.gallery_top_more);
        controlLeftButton.setVisibility(View.INVISIBLE);
    }


    /**
     * The isImage argument is only logged; share visibility depends on canShare and isHidden, not
     * on this flag.
     */
    public void updateTopLayoutButtons(int mediaType, boolean isImage) {
        logMessage("GallerySingle_UpdateTopLayoutButtons " + mediaType + " " + isImage, 4);
        // the player's enabled state is left untouched in display mode 0
        if (galleryState2.displayMode != 0) {
            boolean enableVideo = true;
            // The player stays enabled for lastPosition 4 or 5, or when hasMore is set. Otherwise
            // it is disabled only for media types 2 and 3, and every other type enables it.
            if (galleryState2.lastPosition == 4 || galleryState2.lastPosition == 5) {
                enableVideo = true;
            } else {
                if (galleryState2.hasMore) {
                    enableVideo = true;
                } else {
                    if (mediaType == 1 || mediaType == 5) {
                        enableVideo = true;
                    } else if (mediaType == 2) {
                        enableVideo = false;
                    } else if (mediaType == 3) {
                        enableVideo = false;
                    } else {
                        enableVideo = true;
                    }
                }
            }
            videoPlayer.setEnable(enableVideo);
        }
        // Both branches act on the loadedPages item. With hasMore, hiding is decided by
        // galleryView; otherwise it is decided by the state's toolbar.
        if (galleryState2.hasMore) {
            int position = galleryState2.loadedPages;
            Bucket currentMBucket = galleryState2.rightBucket;
            controlLeftButton.setVisibility(View.VISIBLE);
            if (galleryView != null) {
                if (currentMBucket.canShare(position)) {
                    if (galleryView.isHidden(position)) {
                        controlRightButton.setVisibility(View.INVISIBLE);
                    } else {
                        controlRightButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    controlRightButton.setVisibility(View.INVISIBLE);
                }
            } else {
                controlRightButton.setVisibility(View.INVISIBLE);
            }
        } else {
            int position = galleryState2.loadedPages;
            Bucket currentMBucket = galleryState2.rightBucket;
            controlLeftButton.setVisibility(View.VISIBLE);
            if (galleryState2.toolbar != null) {
                if (currentMBucket.canShare(position)) {
                    if (galleryState2.toolbar.isHidden(position)) {
                        controlRightButton.setVisibility(View.INVISIBLE);
                    } else {
                        controlRightButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    controlRightButton.setVisibility(View.INVISIBLE);
                }
            } else {
                controlRightButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void initVideoPlayer() {
        logMessage("GallerySingle_VideoPlayer_Init", 4);
        playerOverlay = (FrameLayout) findViewById(R.id.FL_ui_singleview_VideoPlayer);
        playerFrame = (FrameLayout) findViewById(R.id.FL_ui_singleview_MediaController);
        videoPlayer = (SphericalVideoPlayer) findViewById(R.id.TV_ui_singleview_VideoPlayer);
        // The media controller must be attached before the listeners are set; this method must run
        // before loadViewer so that config.player is not null.
        videoPlayer.attachMediaController(playerFrame);

        videoPlayer.setPlayerStatusListener(playerStatusListener);
        videoPlayer.setAdditionalButtonCallback(playerListener);
        videoPlayer.setOnClickListener(new SphericalVideoPlayer.ClickListener() {
            @Override
            public void onClick(MotionEvent e) {
                logMessage("TV_ui_singleview_VideoPlayer onClick", 4);
                // A tap on the player is forwarded as command 8962 instead of being handled here.
                sendCommand(8962);
            }
        });
    }
    /**
     * maxCount selects the view-type icon and quality selects the interaction icon. Values not
     * listed leave the current icon and label unchanged.
     */
    private void updateViewModeIcons() {
        int viewMode = galleryState2.maxCount;
        int controlMode = galleryState2.quality;
        switch(viewMode) {
        case 2:
            viewTypeButton.setImageResource(R.drawable.gallery_bottom_perspective_white);
            viewTypeLabel.setText(R.string.perspective);
            break;
        case 3:
            viewTypeButton.setImageResource(R.drawable.gallery_bottom_fisheye_white);
            viewTypeLabel.setText(R.string.fisheye);
            break;
        case 5:
            viewTypeButton.setImageResource(R.drawable.gallery_bottom_littleplanet_white);
            viewTypeLabel.setText(R.string.little_planet);
            break;
        case 6:
            viewTypeButton.setImageResource(R.drawable.gallery_bottom_crystalball_white);
            viewTypeLabel.setText(R.string.crystal_ball);
            break;
        default:
            break;
        }
        switch(controlMode) {
            case 1:
                interactiveButton.setImageResource(R.drawable.gallery_bottom_drag_white);
                interactiveLabel.setText(R.string.drag);
                break;
            case 3:
                interactiveButton.setImageResource(R.drawable.gallery_bottom_gyro_white);
                interactiveLabel.setText(R.string.gyro);
                break;
            default:
                break;
        }
    }
    protected void stopVideoPlayer() {
        videoPlayer.stop();
    }

    private LinearLayout seekBarContainer = null;
    private ImageButton viewTypeButton = null;
    private ImageButton interactiveButton = null;
    private TextView viewTypeLabel = null;
    private TextView interactiveLabel = null;
    private LinearLayout bottomLayout = null;
    protected boolean isFullscreen = false;
    protected boolean isPlaying = false;

    private StickyGridHeadersGridView gridView = null;

    protected void showInteractiveMenu(boolean isBar) {
        LayoutInflater inflater = (LayoutInflater) UI_PhoneGalleryController.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.ui_singleview_bottom_interactive_tool, null);
        LinearLayout InteractiveLayout = (LinearLayout) layout.findViewById(R.id.LL_ui_singleview_BottomList_interactive_Layout);
        LinearLayout DragLayout = (LinearLayout) layout.findViewById(R.id.LL_ui_singleview_BottomList_Drag_Layout);
        ImageButton DragButton = (ImageButton) layout.findViewById(R.id.IB_ui_singleview_BottomList_Drag);
        TextView DragText = (TextView) layout.findViewById(R.id.TV_ui_singleview_BottomList_Drag);
        LinearLayout GyroscopeLayout = (LinearLayout) layout.findViewById(R.id.LL_ui_singleview_BottomList_Gyroscope_Layout);
        ImageButton GyroscopeButton = (ImageButton) layout.findViewById(R.id.IB_ui_singleview_BottomList_Gyroscope);
        TextView GyroscopeText = (TextView) layout.findViewById(R.id.TV_ui_singleview_BottomList_Gyroscope);
        LinearLayout VRLayout = (LinearLayout) layout.findViewById(R.id.LL_ui_singleview_BottomList_VR_Layout);
        ImageButton VRButton = (ImageButton) layout.findViewById(R.id.IB_ui_singleview_BottomList_VR);
        TextView VRText = (TextView) layout.findViewById(R.id.TV_ui_singleview_BottomList_VR);
        // Menu text size is one thirty-third of the shorter of firstCount and longEdge, converted
        // to sp. For example, min(1080, 2340) / 33 = 32 px.
        int bestSize = ScreenUtil.pxToSp(context, Math.min(firstCount, longEdge) / 33);
        InteractiveLayout.setBackgroundResource(R.drawable.gallery_menu_viewcontrol);
        DragButton.setImageResource(R.drawable.gallery_bottom_drag_white);
        DragText.setText(R.string.drag);
        DragText.setTextColor(getResources().getColor(R.color.white));
        GyroscopeButton.setImageResource(R.drawable.gallery_bottom_gyro_white);
        GyroscopeText.setText(R.string.gyro);
        GyroscopeText.setTextColor(getResources().getColor(R.color.white));
        VRButton.setImageResource(R.drawable.gallery_bottom_vr_white);
        VRText.setText(R.string.vr);
        VRText.setTextColor(getResources().getColor(R.color.white));
        DragText.setTextSize(bestSize);
        GyroscopeText.setTextSize(bestSize);
        VRText.setTextSize(new TextSizeBuilder(bestSize).setLeft((int)(bestSize*0.8)).setTop((int)(bestSize*0.8)).build());
        DragLayout.setOnClickListener(clickListener);
        DragButton.setOnClickListener(clickListener);
        GyroscopeLayout.setOnClickListener(clickListener);
        GyroscopeButton.setOnClickListener(clickListener);
        VRLayout.setOnClickListener(clickListener);
        VRButton.setOnClickListener(clickListener);
        // The width and height are written into the inflated layout's params object and are also
        // used below to offset the popup. The popup itself is sized WRAP_CONTENT.
        ViewGroup.LayoutParams layoutParams = InteractiveLayout.getLayoutParams();
        layoutParams.width = (int) (firstCount * .5);
        layoutParams.height = (int) (longEdge * .1);
        // Each call replaces editToolsPopup without dismissing an earlier one.
        editToolsPopup = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editToolsPopup.setTouchable(true);
        editToolsPopup.setOutsideTouchable(true);
        // A background drawable, even one with a null bitmap, is set together with
        // outside-touchable so that a touch outside the popup dismisses it.
        editToolsPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        editToolsPopup.setOnDismissListener(dismissListener);
        editToolsPopup.setAnimationStyle(R.style.PopupAnimation);
        // A negative y offset lifts the popup above its anchor. In bar mode it also clears the
        // media controller's height.
        if (isBar) {
            editToolsPopup.showAsDropDown(anchorSpace, (anchorSpace.getWidth() / 2) - (layoutParams.width / 3), -(layoutParams.height + videoPlayer.getMediaControllerHeight()));
        } else {
            editToolsPopup.showAsDropDown(interactiveButton, (int) ((interactiveButton.getWidth() / 3) - (layoutParams.width / 1.3)), -(int) (interactiveButton.getHeight() + (layoutParams.height * 1.1)));
        }
        editToolsPopup.update();
        // isFullscreen is set as soon as the menu is shown.
        isFullscreen = true;
    }

    protected void showViewModeMenu(boolean isBar) {
        LayoutInflater inflater = (LayoutInflater) UI_PhoneGalleryController.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.ui_singleview_bottom_viewtype_tool, null);
        LinearLayout ViewTypeLayout = (LinearLayout) layout.findViewById(R.id.LL_ui_singleview_BottomList_ViewType_Layout);
        LinearLayout PerspectiveLayout = (LinearLayout) layout.findViewById(R.id.LL_ui_singleview_BottomList_Perspective_Layout);
        ImageButton PerspectiveButton = (ImageButton) layout.findViewById(R.id.IB_ui_singleview_BottomList_Perspective);
        TextView PerspectiveText = (TextView) layout.findViewById(R.id.TV_ui_singleview_BottomList_Perspective);
        LinearLayout FisheyeLayout = (LinearLayout) layout.findViewById(R.id.LL_ui_singleview_BottomList_Fisheye_Layout);
        ImageButton FisheyeButton = (ImageButton) layout.findViewById(R.id.IB_ui_singleview_BottomList_Fisheye);
        TextView FisheyeText = (TextView) layout.findViewById(R.id.TV_ui_singleview_BottomList_Fisheye);
        LinearLayout CrystalBallLayout = (LinearLayout) layout.findViewById(R.id.LL_ui_singleview_BottomList_CrystalBall_Layout);
        ImageButton CrystalBallButton = (ImageButton) layout.findViewById(R.id.IB_ui_singleview_BottomList_CrystalBall);
        TextView CrystalBallText = (TextView) layout.findViewById(R.id.TV_ui_singleview_BottomList_CrystalBall);
        LinearLayout LittlePlanetLayout = (LinearLayout) layout.findViewById(R.id.LL_ui_singleview_BottomList_LittlePlanet_Layout);
        ImageButton LittlePlanetButton = (ImageButton) layout.findViewById(R.id.IB_ui_singleview_BottomList_LittlePlanet);
        TextView LittlePlanetText = (TextView) layout.findViewById(R.id.TV_ui_singleview_BottomList_LittlePlanet);
        int bestSize = ScreenUtil.pxToSp(context, Math.min(firstCount, longEdge) / 33);
        if (isBar) {
            ViewTypeLayout.setBackgroundResource(R.drawable.gallery_menu_viewcontrol);
        } else {
            ViewTypeLayout.setBackgroundResource(R.drawable.gallery_menu_viewmode);
        }

        PerspectiveButton.setImageResource(R.drawable.gallery_bottom_perspective_white);
        PerspectiveText.setText(R.string.perspective);
        PerspectiveText.setTextColor(getResources().getColor(R.color.white));
        FisheyeButton.setImageResource(R.drawable.gallery_bottom_fisheye_white);
        FisheyeText.setText(R.string.fisheye);
        FisheyeText.setTextColor(getResources().getColor(R.color.white));
        CrystalBallButton.setImageResource(R.drawable.gallery_bottom_crystalball_white);
        CrystalBallText.setText(R.string.crystal_ball);
        CrystalBallText.setTextColor(getResources().getColor(R.color.white));
        LittlePlanetButton.setImageResource(R.drawable.gallery_bottom_littleplanet_white);
        LittlePlanetText.setText(R.string.little_planet);
        LittlePlanetText.setTextColor(getResources().getColor(R.color.white));
        PerspectiveText.setTextSize(new TextSizeBuilder(bestSize).setMarginTop((int)(bestSize*0.95)).setMarginLeft((int)(bestSize*0.9)).build());
        FisheyeText.setTextSize(new TextSizeBuilder(bestSize).setSpacing((int)(bestSize*0.9)).setMarginRight((int)(bestSize*0.9)).build());
        CrystalBallText.setTextSize(new TextSizeBuilder(bestSize).setRight((int)(bestSize*0.8)).setLeft((int)(bestSize*0.9)).setPadding((int)(bestSize*0.8)).setMarginBottom((int)(bestSize*0.9)).setSpacing((int)(bestSize*0.9)).setAlpha((int)(bestSize*0.9)).setMarginRight((int)(bestSize*0.9)).build());
        LittlePlanetText.setTextSize(new TextSizeBuilder(bestSize).setLeft((int)(bestSize*0.9)).setBottom((int)(bestSize*0.9)).setMarginTop((int)(bestSize*0.9)).setShadow((int)(bestSize*0.9)).build());

        PerspectiveLayout.setOnClickListener(clickListener);
        PerspectiveButton.setOnClickListener(clickListener);
        FisheyeLayout.setOnClickListener(clickListener);
        FisheyeButton.setOnClickListener(clickListener);
        CrystalBallLayout.setOnClickListener(clickListener);
        CrystalBallButton.setOnClickListener(clickListener);
        LittlePlanetLayout.setOnClickListener(clickListener);
        LittlePlanetButton.setOnClickListener(clickListener);
        ViewGroup.LayoutParams layoutParams = ViewTypeLayout.getLayoutParams();
        // The view-mode menu is 0.7 of firstCount wide, compared with 0.5 for the interactive
        // menu; both are 0.1 of the long edge tall.
        layoutParams.width = (int) (firstCount * .7);
        layoutParams.height = (int) (longEdge * .1);
        editToolsPopup = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editToolsPopup.setTouchable(true);
        editToolsPopup.setOutsideTouchable(true);
        editToolsPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        editToolsPopup.setOnDismissListener(dismissListener);
        editToolsPopup.setAnimationStyle(R.style.PopupAnimation);
        if (isBar) {
            // In bar mode the x offset is half the anchor width minus 1.1 menu widths. For
            // example, an anchor 200 px wide and a 756 px menu give 100 - 831 = -731 px.
            editToolsPopup.showAsDropDown(anchorSpace, (int) ((anchorSpace.getWidth() / 2) - (layoutParams.width * 1.1)), -(layoutParams.height + videoPlayer.getMediaControllerHeight()));
        } else {
            editToolsPopup.showAsDropDown(viewTypeButton, (viewTypeButton.getWidth() / 3) - (layoutParams.width / 8), -(int) (viewTypeButton.getHeight() + (layoutParams.height * 1.1)));
        }
        editToolsPopup.update();
        isFullscreen = true;
    }


    /**
     * Anchor for the bar-mode popups, bound in initPrevNextButtons. It must be laid out before a
     * popup is shown, otherwise getWidth returns 0.
     */
    private Space anchorSpace = null;

}
