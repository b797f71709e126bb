package ui_Controller.ui_Gallery.ui_PhoneGallery;

import GeneralFunction.DebugLog;
import GeneralFunction.DialogHelper;
import GeneralFunction.Player.player.SphericalVideoPlayer;
import GeneralFunction.base.BaseController;
import GeneralFunction.overlay.Overlay;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;
import com.huawei.cv60.R;
import common.message.MessageBuilder;
import common.network.util.NetworkChecker;
import java.util.ArrayList;
import ui_Controller.state.MediaState;
import ui_Controller.state.OrientationTracker;
import ui_Controller.state.SessionState;
import ui_Controller.ui_Gallery.UI_PhoneGallery_Page;
import ui_Controller.ui_StartMode.UI_ModeMain;

/**
 * 功能描述：UI_PhoneGallery模式总控制器
 */
public class UI_PhoneGalleryController extends BaseController
{
    protected SwipeRefreshLayout    swipeRefresh;
    private ArrayList<String>       dbFileSizes;
    private Overlay                 overlay;
    private Context                 context             = this;
    private Activity                activity            = this;
    private boolean                 initialized         = false;
    private int                     firstCount          = 0;
    private int                     longEdge            = 0;
    //1: 竖屏, 2: 横屏
    private int                     displayMode         = -1;

    protected PhoneGalleryModel galleryHelper   = null;

    protected UI_ModeMain   modeMain            = null;
    protected SessionState  galleryState        = null;
    protected MediaState    galleryState2       = null;
    protected ImageButton           backButton2         = null;
    protected ImageButton           backButton3         = null;
    protected ImageButton           deleteButton2       = null;
    protected TextView              titleText           = null;
    protected ImageButton           deleteButton3       = null;
    private Space                   spacer              = null;
    protected LinearLayout          bottomBar2          = null;
    protected LinearLayout          bottomBar3          = null;

    protected boolean               enabled             = true;
    protected boolean               isPausedFlag        = false;
    protected boolean               isLoading           = false;
    protected boolean               isBusy              = false;
    protected LinearLayout          toolbarLayout       = null;

    protected ImageView controlsImage = null;
    private TextView                    infoText            = null;
    private LinearLayout                infoLayout          = null;
    private Button                      infoButton          = null;
    private RadioButton                 infoRadioButton     = null;
    private OrientationEventListener    orientationListener = null;
    protected Bitmap                    previewBitmap       = null;
    private boolean                     pendingLoad         = false;
    protected ArrayList<Integer>        selectedIndexes     = null;
    protected boolean                   isMissingFileWarned = false;
    private final String[] storagePermissions = new String[]
    {
        "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    private UI_PhoneGallery_Page galleryView         = null;
    private SphericalVideoPlayer videoPlayer = null;
    private ImageButton anchorButton = null;
    private TextView controlRewindLabel = null;
    private LinearLayout bottomLayout = null;
    private FrameLayout infoFrame = null;
    protected boolean isFullscreen = false;
    /**
     * @brief 底部按钮弹出列表的点击事件监听器
     */
    private View.OnClickListener bottomListClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onUserInteraction();
            switch(v.getId())
            {
                case R.id.LL_ui_singleview_BottomList_Drag_Layout:
                case R.id.IB_ui_singleview_BottomList_Drag:
                    //判断选项，当前是进VR的情况下，需退出VR
                    dismissPopup();
                    // VR (displayMode 3) is left before the display mode changes. Both checks read
                    // galleryState2.displayMode, so the second one sees the value after
                    // setInteractiveMode(false) has run.
                    if(galleryState2.displayMode == 3)
                    {
                        //退出VR
                        setInteractiveMode(false);
                    }
                    //判断当前比例
                    if(galleryState2.displayMode != 2)
                    {
                        //如果比例不对，则修改比例
                        setDisplayMode(2, false);
                    }
                    break;
                case R.id.LL_ui_singleview_BottomList_Gyroscope_Layout:
                case R.id.IB_ui_singleview_BottomList_Gyroscope:
                    //判断选项，当前是进VR的情况下，需退出VR
                    dismissPopup();
                    if(galleryState2.displayMode == 3)
                    {
                        //退出VR
                        setInteractiveMode(false);
                    }
                    //判断当前比例
                    if(galleryState2.displayMode != 1)
                    {
                        //如果比例不对，则修改比例
                        setDisplayMode(1, false);
                    }
                    break;
                case R.id.LL_ui_singleview_BottomList_VR_Layout:
                case R.id.IB_ui_singleview_BottomList_VR:
                    dismissPopup();
                    // Entering VR only happens when not already in VR, so a second tap on the VR
                    // option does nothing beyond closing the popup.
                    if(galleryState2.displayMode != 3)
                    {
                        //进入VR
                        setInteractiveMode(true);
                    }
                    break;
                case R.id.LL_ui_singleview_BottomList_Fisheye_Layout:
                case R.id.IB_ui_singleview_BottomList_Fisheye:
                    applyDisplayModeNow(3);
                    dismissPopup();
                    break;
                case R.id.LL_ui_singleview_BottomList_Perspective_Layout:
                case R.id.IB_ui_singleview_BottomList_Perspective:
                    applyDisplayModeNow(2);
                    dismissPopup();
                    break;
                case R.id.LL_ui_singleview_BottomList_CrystalBall_Layout:
                case R.id.IB_ui_singleview_BottomList_CrystalBall:
                    applyDisplayModeNow(6);
                    dismissPopup();
                    break;
                case R.id.LL_ui_singleview_BottomList_LittlePlanet_Layout:
                case R.id.IB_ui_singleview_BottomList_LittlePlanet:
                    applyDisplayModeNow(5);
                    dismissPopup();
                    break;
                case R.id.LL_ui_singleview_EditTool_ConvertToGif_Layout:
                case R.id.IB_ui_singleview_EditTool_ConvertToGif:
                    dismissPopup();
                    sendUiMsg(8466, 0L);
                    break;
                case R.id.LL_ui_singleview_EditTool_NormalPicOrMovieEdit_Layout:
                case R.id.IB_ui_singleview_EditTool_NormalPicOrMovieEdit:
                    dismissPopup();
                    // 8465 is sent for media type 1 and 8467 for type 0. Any other type only
                    // closes the popup.
                    if(galleryState2.mediaList.getMediaType(galleryState2.currentIndex) == 1)
                    {
                        sendUiMsg(8465, 0L);
                    }
                    else if(galleryState2.mediaList.getMediaType(galleryState2.currentIndex) == 0)
                    {
                        sendUiMsg(8467, 0L);
                    }
                    break;
                case R.id.LL_ui_singleview_Snapshot_Cancel_Layout:
                case R.id.IB_ui_singleview_Snapshot_Cancel:
                    // Cancel posts 9129 without calling dismissPopup, unlike Confirm.
                    postUiMsg(9129);
                    break;
                case R.id.LL_ui_singleview_Snapshot_Confirm_Layout:
                case R.id.IB_ui_singleview_Snapshot_Confirm:
                    dismissPopup();
                    postUiMsg(9128);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * @brief 弹出列表关闭时恢复底部按钮状态
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener()
    {
        @Override
        public void onDismiss()
        {
            // Closing any popup resets the edit icon, the label color and both highlight colors.
            // 9125 is sent 100 ms later, not at once.
            anchorButton.setImageResource(R.drawable.gallery_bottom_edit);
            controlRewindLabel.setTextColor(getResources().getColor(R.color.white));
            updateProjectionButtonColor(false);
            updateControlModeColor(false);
            sendUiMsg(9125, 100L);
        }
    };
    /*
     * @brief 存储360播放器状态变更回调
     */
    private SphericalVideoPlayer.StatusListener videoStatusListener = new SphericalVideoPlayer.StatusListener()
    {
        @Override
        public void onStatusChanged(int mode)
        {
            // The player mode is passed on as the int extra "360PlayerStatus" of message 9097, not
            // handled here.
            logMessage("ReturnVideoStatus " + mode, 2);
            MessageBuilder msgEx = new MessageBuilder(9097);
            msgEx.putInt("360PlayerStatus", mode);
            sendUiMsgEx(msgEx, 0L);
        }
    };

    /**
     * 功能描述: 处理点击事件，包括切换浏览模式、截图、编辑和拖动等操作
     */
    private View.OnClickListener topLayoutClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.LL_ui_singleview_LayoutViewType:

                    // When isFullscreen is true, a tap only clears the flag and opens nothing, so
                    // it takes a second tap to open the popup. The same rule applies to the Edit
                    // and Drag buttons here and in singleViewClickListener.
                    if (isFullscreen == false) {
                        updateProjectionButtonColor(true);
                        sendUiMsg(9121, 0L);
                    } else {
                        isFullscreen = false;
                    }
                    break;
                case R.id.LL_ui_singleview_LayoutSnapshot:
                    // Snapshot is blocked when storage is low, and the memory full layout is shown
                    // instead. Otherwise delete is disabled and the protect layout covers the
                    // screen before 20501 starts the capture.
                    if (isStorageLow()) {
                        showMemoryFullLayout(true);
                    } else {
                        setDeleteEnabled(false);
                        showProtectLayout(true);
                        sendAidMsg(20501, 0L);
                    }
                    break;
                case R.id.LL_ui_singleview_LayoutEdit:

                    if (isFullscreen == false) {
                        anchorButton.setImageResource(R.drawable.gallery_bottom_edit_green);
                        controlRewindLabel.setTextColor(getResources().getColor(R.color.iconcolor));

                        sendUiMsg(9119, 0L);
                    } else {
                        isFullscreen = false;
                    }
                    break;
                case R.id.LL_ui_singleview_LayoutDrag:

                    if (isFullscreen == false) {
                        updateControlModeColor(true);
                        sendUiMsg(9123, 0L);
                    } else {
                        isFullscreen = false;
                    }
                    break;
                default:
                    logMessage("error press", 3);
                    break;
            }
        }
    };

    /**
     * 功能描述: 处理各单视模式的点击事件
     */
    private View.OnClickListener singleViewClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.B_ui_MemoryFullConfirm:
                    showMemoryFullLayout(false);
                    break;
                case R.id.IB_ui_singleview_btnReturn:
                    sendUiMsg(32768, 0L);
                    break;
                case R.id.IB_EditPreview_Share:

                    refreshShareOptions();
                    // Sharing starts only with a network connection. Without one, a dialog offers
                    // cancel (12039) or settings (12050).
                    if(NetworkChecker.isConnected(activity))
                    {
                        shareSelection(true);
                    }
                    else
                        DialogHelper.showDialog(context, true, true, getResources().getString(R.string.unable_to_connect),
                            getResources().getString(R.string.unable_to_connect_message), new String[]{
                            getResources().getString(R.string.dialog_option_cancel), getResources().getString(R.string.dialog_option_settings)}, new int[]{12039, 12050});


                    break;
                case R.id.IB_EditPreview_DeleteOrMore:


                    // With pendingLoad set, this button opens the more options layout in place of
                    // the delete dialog. Otherwise the dialog's delete option sends 9092, and
                    // cancel sends 0.
                    if (pendingLoad)
                    {
                        setEditPreviewVisible(false);

                        showMoreOptions(true);

                        break;
                    }
                        DialogHelper.showColoredDialog(context, true, true, getResources().getString(R.string.delete_image_title),
                                getResources().getString(R.string.delete_one_image_confirm), new String[]{
                                        getResources().getString(R.string.dialog_option_cancel), getResources().getString(R.string.dialog_option_delete)}, new int[]{0, 9092}, true, R.color.red);

                    break;
                case R.id.IB_ui_singleview_btnShareTab:
                    refreshShareOptions();
                    if(NetworkChecker.isConnected(activity))
                    {
                        shareSelection(true);
                    }
                    else
                        DialogHelper.showDialog(context, true, true, getResources().getString(R.string.unable_to_connect),
                            getResources().getString(R.string.unable_to_connect_message), new String[]{
                            getResources().getString(R.string.dialog_option_cancel), getResources().getString(R.string.dialog_option_settings)}, new int[]{12039, 12050});

                    // The share tab hides the single view widgets whether or not sharing started.
                    // The preview share button above leaves them as they are.
                    updateSingleViewWidgets(false);
                    break;
                case R.id.IB_ui_singleview_btnMoreTab:
                    setBottomLayoutVisible(true);
                    updateSingleViewWidgets(false);
                    break;

                case R.id.IB_ui_singleview_MoreSettingReturn:
                    updateSingleViewWidgets(true);
                    bottomLayout.setVisibility(View.INVISIBLE);
                    break;

                case R.id.IB_ui_singleview_btnViewType:
                    if (isFullscreen == false) {
                        updateProjectionButtonColor(true);
                        sendUiMsg(9121, 0L);
                    } else {
                        isFullscreen = false;
                    }
                    break;
                case R.id.IB_ui_singleview_btnSnapshot:
                    if (isStorageLow())
                    {
                        showMemoryFullLayout(true);
                    }
                    else
                    {
                        setDeleteEnabled(false);
                        showProtectLayout(true);
                        sendAidMsg(20501, 0L);
                    }
                    break;
                case R.id.IB_ui_singleview_btnDeleteTab:
                    setBottomLayoutVisible(false);
                    sendUiMsg(9088, 0L);
                    break;



                case R.id.IB_ui_singleview_btnEdit:
                    if ( isFullscreen == false) {
                        anchorButton.setImageResource(R.drawable.gallery_bottom_edit_green);
                        controlRewindLabel.setTextColor(getResources().getColor(R.color.iconcolor));
                        sendUiMsg(9119, 0L);
                    } else {
                        isFullscreen = false;
                    }
                    break;
                case R.id.IB_ui_singleview_btnDrag:
                    if (isFullscreen == false) {
                        updateControlModeColor(true);
                        sendUiMsg(9123, 0L);
                    } else {
                        isFullscreen = false;
                    }
                    break;
                case R.id.IB_ui_singleview_Previous:
                    // Previous is acted on only while flag 67108864 (bit 26) is set.
                    // setButtonFlag(268435455) then shows the protect layout, which guards against
                    // a repeated tap firing a second switch while one is running. Modes other than
                    // 1059 and 1056 send nothing but still show the protect layout.
                    if(modeMain.checkButtonFlag(67108864L))
                    {
                        showProtectLayout(true);
                        modeMain.setButtonFlag(268435455L);
                        int mode = modeMain.getMode();
                        if(mode == 1059)
                        {
                            //视频切换上一张
                            sendUiMsg(9093, 0L);
                        }
                        else if(mode == 1056)
                        {
                            sendUiMsg(9124, 0L);
                        }
                    }
                    break;
                case R.id.IB_ui_singleview_Next:
                    // Same guard as Previous; 9094 and 9126 are the forward counterparts of 9093
                    // and 9124.
                    if (modeMain.checkButtonFlag(67108864L)) {
                        showProtectLayout(true);
                        modeMain.setButtonFlag(268435455L);
                        int mode = modeMain.getMode();
                        if(mode == 1059)
                        {
                            //视频切换下一张
                            sendUiMsg(9094, 0L);
                        }
                        else if(mode == 1056)
                        {
                            sendUiMsg(9126, 0L);
                        }
                    }
                    break;
                default:
                    logMessage("error press", 3);
                    break;
            }

        }
    };

    /*
     * @brief 打印调试信息
     */
    private void logMessage(String var, int level)
    {
        DebugLog.log("UI_PhoneGalleryController", var, level);
    }

    /*
     * @brief  UI向UI处理层发送普通消息
     */
    @Override
    public void sendUiMsg(int msgWhat, long delayMillis)
    {
        // Every send method needs modeMain. Before onCreate assigns it, messages are logged at
        // level 0 and dropped, not queued.
        if(modeMain != null)
        {
            modeMain.sendUiMsgEx(new MessageBuilder(msgWhat), delayMillis);
        }
        else
        {
            logMessage("SendUiMsg error!! Msg=" + msgWhat, 0);
        }
    }

    /*
     * @brief  UI向UI处理层发送扩展消息
     */
    @Override
    public void sendUiMsgEx(MessageBuilder msgEx, long delayMillis)
    {
        if(modeMain != null)
        {
            modeMain.sendUiMsgEx(msgEx, delayMillis);
        }
        else
        {
            logMessage("SendUiMsg error!! MsgEx=" + msgEx.getMessage().what, 0);
        }
    }

    /*
     * @brief  UI向UI处理层发送普通辅助消息
     */
    @Override
    public void sendAidMsg(int msgWhat, long delayMillis)
    {
        if(modeMain != null)
        {
            modeMain.sendAidMsg(msgWhat, delayMillis);
        }
        else
        {
            logMessage("UI_SendAidMsg error!!", 0);
        }
    }

    /**
     * @brief UI向UI处理层发送扩展辅助消息
     */
    @Override
    public void sendAidMsgEx(MessageBuilder msgEx, long delayMillis)
    {
        if(modeMain != null)
        {
            modeMain.sendAidMsgEx(msgEx, delayMillis);
        }
        else
        {
            logMessage("UI_SendAidMsg error!!", 0);
        }
    }

    @Override
    public boolean isLandscape()
    {
        return displayMode == 2;
    }

    /**
     * @brief  函数功能:拦截Android的返回按钮，锁死在相册模式
     */
    @Override
    public void onBackPressed()
    {
        // Back is honoured only while button flag 1 is set; otherwise it is ignored entirely.
        // While the protect layout shows, its own handler decides, and a false result swallows the
        // key. While the busy layout shows, the key is dropped. All other cases reset the flags
        // and post 32768, the same message the return button sends.
        if(modeMain.checkButtonFlag(1L))
        {
            if(isProtectLayoutShowing())
            {
                if(handleProtectBackPress() == false)
                {
                    return;
                }
            }
            else
            {
                if(isBusyLayoutShowing() == true)
                {
                    logMessage("Busy layout showing, ignore back key", 0);
                    return;
                }
            }
            modeMain.setButtonFlag(268435455L);
            sendUiMsg(32768, 0L);
        }
    }

    /*
     * @brief  函数功能:按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first down event of a held key counts (repeat count 0), so a held headset
        // button does not keep firing. The event is still passed to super either way.
        boolean isFirstClick = (event.getRepeatCount() == 0);
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if(isFirstClick == true && videoPlayer != null)
                {
                    // Playback position is restored before 32769 is posted, so whatever handles
                    // that message sees the restored position.
                    restorePlaybackPosition();

                    postUiMsg(32769);
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @brief 函数功能:按两次返回键退出程序
     */
    public void exitOnDoubleBack()
    {
        // The first back press, or one more than 2000 ms after the last one stored, only shows the
        // toast and records the time. A second press within 2000 ms ends the process. The message
        // after killProcess is unlikely to be handled, because the process is gone.
        if ((System.currentTimeMillis() - modeMain.appState.commonState.lastBackPressTime) > 2000L)// 判断间隔时间
        {
            Toast.makeText(this, R.string.press_again_to_quit, Toast.LENGTH_SHORT).show();
            modeMain.appState.commonState.lastBackPressTime = System.currentTimeMillis();
        }
        else {
            android.os.Process.killProcess(android.os.Process.myPid());
            sendUiMsg(12032, 0L);
        }
    }

    /**
     * @brief  函数功能:处理UI到UI的后台消息
     */
    @Override
    public void handleAidMessage(Message msg)
    {
        logMessage("AidServer_Handler:0x"+Integer.toHexString(msg.what), 3);
        galleryHelper.handleAidMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        logMessage("ACTIVITY_CREATE", 3);

        // The Application object must be a UI_ModeMain; otherwise this cast throws and the
        // activity fails to create.
        modeMain = (UI_ModeMain)this.getApplication();

        modeMain.prepareMode();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        firstCount = displayMetrics.widthPixels;
        longEdge = displayMetrics.heightPixels;
        logMessage("ulScreenWidth: " + firstCount
                        + " ,ulScreenHeight: " + longEdge, 3);

        // displayMode is set once, from the metrics at creation: 1 when height exceeds width, 2
        // otherwise. A square screen counts as landscape. isLandscape() reads this value and never
        // re-measures.
        if(longEdge > firstCount)
        {
            displayMode = 1;
            setContentView(R.layout.ui_gallery_mode);
        }
        else
        {
            displayMode = 2;
            setContentView(R.layout.ui_gallery_mode);
        }

        galleryHelper = new PhoneGalleryModel(UI_PhoneGalleryController.this);

        galleryState = modeMain.appState.phoneGallery;

        // galleryState and galleryState2 point at the shared application state, not copies, so
        // changes here persist across activities.
        galleryState.flashMode = 0;

        galleryState2 = modeMain.appState.phoneGallery.mediaState;

        int mode = getIntent().getIntExtra("mode", -1);
        logMessage("mode 111 " + mode, 3);

        if (mode == 1056)
        {
            // From here firstCount holds the short screen edge and longEdge the long one, whatever
            // the current orientation. Example: 1920x1080 in landscape becomes firstCount 1080,
            // longEdge 1920. displayMode was already set from the unswapped values above.
            if(firstCount > longEdge)
            {
                int tmp = firstCount;
                firstCount = longEdge;
                longEdge = tmp;
            }

            modeMain.enterMode(1056, this);

            infoFrame = (FrameLayout)findViewById(R.id.FL_ui_singleview_SingleViewPlayerLayout);
            infoFrame.setVisibility(View.VISIBLE);

        }
        else
        {
            // Same swap as the 1056 branch, so both paths leave firstCount as the short edge and
            // longEdge as the long edge.
            if(firstCount > longEdge)
            {
                int tmp = firstCount;
                firstCount = longEdge;
                longEdge = tmp;
            }
            int target = OrientationTracker.getInstance().getOrientation();
            // Outside single view the gallery opens portrait. A tracked portrait or reverse
            // portrait is kept as is; any other value, including landscape and unspecified,
            // becomes plain portrait.
            if ((target != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) && (target != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT))
            {
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else
                setScreenOrientation(target);

            modeMain.enterMode(1040, this);

            galleryState2.selected = false;
        }
        overlay = new Overlay();
        overlay.init(this, modeMain);
        overlay.setCallback(overlayCallback);
        createOrientationListener();
        initBlackScreen();

        showBlackScreenLayout(true);

        if(galleryState2.showHints)
        {
            // The permission is requested with request code 300 only when denied. When it is
            // already granted, 20499 is posted at once.
            if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") ==
                    PackageManager.PERMISSION_DENIED)
                ActivityCompat.requestPermissions(this, storagePermissions, 300);
            else
                postAidMsg(20499);
        }

        galleryState2.isVideo = false;
        isBusy = false;

        // Button flag 1 is set only at the end of onCreate, so onBackPressed ignores back until
        // creation finishes.
        modeMain.setButtonFlag(1L);

        // 12033 carries the launch mode read from the intent, -1 if absent, and is delayed 200 ms,
        // after the layout and overlay are set up.
        MessageBuilder msgEx = new MessageBuilder(12033);
        msgEx.putInt("mode", mode);
        sendUiMsgEx(msgEx, 200L);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Missing files are checked on resume only when a player exists and the mode is exactly
        // 1059.
        if (videoPlayer != null && modeMain.getMode() == 1059)
        {
            checkFileMissing();
        }
        if(null != galleryView)
        {
            galleryView.resume();
        }

        // Every resume sends 12034 with mode 1024, whatever mode is current.
        MessageBuilder msgEx = new MessageBuilder(12034);
        msgEx.putInt("mode", 1024);
        sendUiMsgEx(msgEx, 0L);

        // The listener is created in onCreate, so it is non-null by the time resume runs.
        orientationListener.enable();

        // Bitwise test: with modes 1056 (0x420) and 1040 (0x410), a mode passes a check only if it
        // has all bits of that mask set. 1059 (0x423) has every bit of 0x420, so video single view
        // takes the video resume path as well. The 1056 check runs first, so a mode that matches
        // both masks resumes as video.
        if((modeMain.getMode() & 0x420) == 1056)
        {
            resumeVideoMode();
        }
        else if((modeMain.getMode() & 0x410) == 1040)
        {
            int target = OrientationTracker.getInstance().getOrientation();
            // The multi-item gallery is kept portrait. If the tracked orientation is either
            // landscape variant, it is forced back to portrait on every resume, not just on
            // create.
            if((target == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (target == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE))
            {
                logMessage("UI_MODE_PHONE_GALLERY_MULTI_GROUP, not allow landscape", 1);
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
