package ui_Controller.ui_Gallery.ui_PhoneGallery;

import GeneralFunction.Player.player.SphericalVideoPlayer;
import GeneralFunction.LocaleTextSize;
import GeneralFunction.ScreenUtil;
import GeneralFunction.TimerManager;
import GeneralFunction.base.BaseController;
import GeneralFunction.overlay.Overlay;
import GeneralFunction.preferences.SharedPrefs;
import GeneralFunction.storage.StoreLocation;
import ThirdParty.live.WeiboLiveManager;
import app.message.MessageBuilder;
import ui_Controller.common.CacheKeys;
import ui_Controller.common.ModeGroups;
import ui_Controller.state.MediaState;
import ui_Controller.state.SessionState;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;

import com.huawei.cv60.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import ui_Controller.CustomWidget.ImageCache;
import ui_Controller.CustomWidget.ZoomableImageView;
import ui_Controller.CustomWidget.grid.adapter.ThumbnailGridAdapter;
import ui_Controller.ui_Gallery.GalleryView;
import ui_Controller.ui_StartMode.UI_ModeMain;

// Gallery screen controller: activity lifecycle, tab strip, thumbnail grid, warning bar,
// black screen and edit preview.
public class UI_PhoneGalleryController extends BaseController {

    protected SwipeRefreshLayout swipeRefresh;
    private TabLayout tabLayout;
    private ImageButton backButton;
    private PopupWindow menuPopup;
    private ArrayList<String> dbFileSizes;
    private LinearLayout editTopLayout;
    private ImageButton editShareButton;
    private ImageButton editDeleteButton;
    private Overlay permissionHelper;
    private Activity activity=this;
    private int firstCount=0;
    private int longEdge=0;
    protected PhoneGalleryModel galleryHelper=null;
    protected UI_ModeMain modeMain=null;
    protected SessionState galleryState=null;
    protected MediaState galleryState2 =null;
    protected ImageButton deleteTabButton=null;
    protected ImageButton shareTabButton=null;
    protected ImageButton moveTabButton=null;
    protected TextView titleText=null;
    protected ImageButton cancelButton=null;
    protected ImageButton selectAllButton=null;
    private Space moveShareSpace=null;
    protected LinearLayout normalTopLayout=null;
    protected LinearLayout bottomToolLayout=null;
    protected ImageView thumbnailImage=null;
    private StickyGridHeadersGridView gridView=null;
    protected boolean enabled=true;
    protected boolean isLoading=false;
    protected boolean isMissingFileWarned=false;
    protected boolean isLoading2=false;
    protected boolean isBusy=false;
    private ImageButton singleBackButton=null;
    private TextView singleTitleText=null;
    private TextView singleSubtitleText=null;
    private ImageButton singleShareButton=null;
    private ImageButton singleDeleteButton=null;
    private TextView detailTitleText=null;
    private TextView detailNameText=null;
    private TextView detailDateText=null;
    private TextView detailSizeText=null;
    private TextView detailResolutionText=null;
    private TextView detailPathText=null;
    private LinearLayout shareLayout=null;
    private TextView shareTitleText=null;
    private ArrayList<ImageButton> portraitShareButtons=null;
    private ArrayList<TextView> portraitShareLabels=null;
    private LinearLayout bottomLayout=null;
    private ArrayList<ImageButton> bottomButtonList=null;
    private ArrayList<TextView> bottomLabelList=null;
    private LinearLayout videoControlLayout=null;
    private LinearLayout errorLayout=null;
    private TextView emptyText=null;
    private OrientationEventListener orientationListener=null;
    private LinearLayout blackScreenLayout=null;
    private FrameLayout editPreviewLayout=null;
    private ZoomableImageView editPreviewImage=null;
    protected ArrayList<Integer> errorFileIndexes=null;
    protected boolean errorFileWarned=false;
    protected boolean errorFilesChecked=false;
    private GalleryView galleryView=null;
    private SphericalVideoPlayer videoPlayer =null;
    private LinearLayout playerLayout=null;
    private ImageButton controlNextButton=null;
    private MoreSettingAdapter infoAdapter=null;
    protected boolean isFullscreen=false;
    protected boolean isPlaying=false;

    @Override
    public void onPause() {
        super.onPause();
        dismissPopup();
        // In mode 1059 playback is paused and the button updated before the player is stopped and
        // released. The videoReleased flag keeps the release from running twice.
        if (videoPlayer != null && modeMain.getCurrentMode() == 1059) {
            if (videoPlayer.isPlaying()) {
                pauseVideo();
                updatePlayButton();
            }
            if (!galleryState2.videoReleased) {
                stopVideo();
                releaseVideo();
            }
            if (isTimeControlActive()) {
                if (isPlaying) {
                    isPlaying = false;
                    updatePlayButton();
                }
                // Message 9129 is sent only if timeControlHandled is not yet set.
                if (!galleryState2.timeControlHandled) {
                    sendMessage(9129);
                }
            }
        }
        if (galleryState2.viewState == 5) {
            modeMain.cancelPendingAction();
        }
        if (galleryView != null) {
            galleryView.close();
        }
        MessageBuilder message = new MessageBuilder(12035);
        message.put("mode", 1024);
        sendMessage(message, 0L);
        // The listener is enabled elsewhere. Disabling it here stops orientation callbacks while
        // the screen is paused.
        orientationListener.disable();
    }

    @Override
    public void onStop() {
        super.onStop();
        MessageBuilder message = new MessageBuilder(12036);
        message.put("mode", 1024);
        sendMessage(message, 0L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseGrid();
        if (ModeGroups.isViewerMode(modeMain.getCurrentMode())) {
            stopViewer();
            releaseViewer();
            setAutoHideTimer(false);
            clearViewerCache();
        }
        // The session flag lets the mode controller, which outlives this activity, know the
        // gallery is gone.
        modeMain.session.galleryDestroyed = true;
        MessageBuilder message = new MessageBuilder(12037);
        message.put("mode", 1024);
        sendMessage(message, 0L);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (ModeGroups.isViewerMode(modeMain.getCurrentMode())) {
            setAutoHideTimer(true);
        }
    }

    protected void setAutoHideTimer(boolean restart) {
        if (restart) {
            // The timer is stopped before it starts, so each user interaction restarts the full
            // 5000 ms countdown instead of adding a second timer.
            TimerManager.stop(5);
            TimerManager.start(5, 5000);
        } else {
            TimerManager.stop(5);
        }
    }

    protected void hideWarning() {
        showWarning(false, "");
        TimerManager.stop(4);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        permissionHelper.handleResult(0, 0, intent, activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logMessage("onActivityResult requestCode:" + requestCode, 3);
        switch (requestCode) {
            case 1:
                if (galleryState2.viewState > 0) {
                    sendMessage(32768);
                }
                galleryState2.selectedFiles.clear();
                break;
            case 2:
                break;
            case 42:
                // With a null result the break is never reached, so control falls through to the
                // Weibo handler below.
                if (data != null) {
                    galleryState.storage.treeUri = data.getData();
                    logMessage("get TreeUri:" + data.getData(), 2);
                    // Flag 3 is the read and write grant flags together, so the chosen tree URI
                    // stays usable after a restart. The permission is taken before
                    // checkPermissionAndFolders() uses the URI.
                    getContentResolver().takePersistableUriPermission(galleryState.storage.treeUri, 3);
                    checkPermissionAndFolders();
                    break;
                }
            case 32973:
                WeiboLiveManager.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            default:
                permissionHelper.handleResult(requestCode, resultCode, data, activity);
                break;
        }
        // Every result ends by restoring the screen state, whichever branch ran, before the base
        // class sees the result.
        restoreScreenState();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleUiMessage(Message message) {
        galleryHelper.handleUiMessage(message);
    }

    protected void initAllViews(){

        logMessage("InitAllUiWidget", 4);

        // isLoading makes widget and player setup run only once, even when initAllViews() is
        // called again.
        if(!isLoading) {
            initRefreshAndWidgets();
            initPlayerViews();
            isLoading=true;
        }

        if(getSdCardPath()==null){ // no SD card path: hide the SD card tab
            enabled=false;
            setTabLayoutVisible(false);
        }else{
            enabled=true;
            setTabLayoutVisible(true);
        }

        // Hints are consumed once. showHints is cleared whether or not the back button and protect
        // layout were shown.
        if(galleryState2.showHints){
            if(isMissingFileWarned || isLoading2) {
                setBackButtonVisible(true);
                showProtectLayout(true);
            }
            galleryState2.showHints=false;
        }

        if(galleryState2.enabled){
            initSdCardFolders();
        }
    }

    // TabLayout
    private void initTabLayout(){

        tabLayout= (TabLayout) findViewById(R.id.TL_ui_multiview_HeaderTabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addTab(tabLayout.newTab().d( R.string.phone));
        tabLayout.addTab(tabLayout.newTab().d( R.string.sdcard));
        tabLayout.addTab(tabLayout.newTab().d( R.string.my_album));

        try {
            // TabLayout gives no public setter for its tab text size, so the private field is read
            // and written by reflection. If the field is not there or cannot be reached, the stack
            // trace is printed and the default size stays.
            Field f = tabLayout.getClass().getDeclaredField("mTabTextSize");
            f.setAccessible(true);
            float mTabTextSize = (float)f.get(tabLayout);
            // Longer translations get a smaller tab text so the three fixed tabs still fit. For
            // example, a 40 px size becomes (int)(0.85*40)=34 for German and (int)(0.9*40)=36 for
            // Russian. Other locales keep the full size.
            LocaleTextSize textSize =new LocaleTextSize((int)mTabTextSize).turkish((int)(0.85*mTabTextSize)).german((int)(0.85*mTabTextSize)).spanish((int)(0.85*mTabTextSize)).
                italian((int)(0.85*mTabTextSize)).dutch((int)(0.85*mTabTextSize)).french((int)(0.85*mTabTextSize)).portuguese((int)(0.9*mTabTextSize)).russian((int)(0.9*mTabTextSize)).
                czech((int)(0.9*mTabTextSize)).polish((int)(0.9*mTabTextSize)).hungarian((int)(0.85*mTabTextSize));
            f.set(tabLayout, textSize.get());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        tabLayout.a(new TabLayout.OnTabSelectedListener() {
            @Override
            public void a(TabLayout.Tab tab) {

                if(gridView!=null){
                    // fling(0) stops any scroll in progress before the tab content changes.
                    gridView.fling(0);
                }

                if(!isBusy) {
                    isBusy=true;
                }

                switch(tab.getPosition()){
                    case 0:
                        modeMain.sendMessage(9040,50);
                        break;
                    case 1:
                        infoAdapter.setMode(1);
                        infoAdapter.refresh();
                        modeMain.sendMessage(9041,50);
                        break;
                    case 2:
                        infoAdapter.setMode(2);
                        infoAdapter.refresh();
                        modeMain.sendMessage(9042,50);
                        break;
                    default:break;
                }
                logMessage("TabLayout:"+tab.getPosition(),2);
            }

            @Override
            public void b(TabLayout.Tab tab) {

            }

            @Override
            public void c(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The move button and its spacer follow the enabled flag, except in the album view (spanCount
     * 3), where the header is not changed.
     */
    protected void setTabDisplayMode(boolean OnOrOff){
        enabled=OnOrOff;
        switch(galleryState2.spanCount){
            case 1:{
                if(enabled){
                    infoAdapter.setMode(0);
                    infoAdapter.refresh();
                }else{
                    infoAdapter.setMode(3);
                    infoAdapter.refresh();
                }
                break;
            }
            case 2:{
                infoAdapter.setMode(1);
                infoAdapter.refresh();
                break;
            }
            default:break;
        }
        if(galleryState2.spanCount != 3){
            setHeaderVisible(enabled);
        }
    }

    protected void setTabLayoutVisible(boolean OnOrOff){
        if(tabLayout!=null){
            // The second child of the tab strip is the second tab (SD card), so only that tab is
            // hidden or shown. The other tabs stay as they are.
            View header=((LinearLayout)tabLayout.getChildAt(0)).getChildAt(1);
            if(OnOrOff){
                header.setVisibility(View.VISIBLE);
            }else{
                header.setVisibility(View.GONE);
            }
            // When the SD card tab is hidden in mode 1040 while spanCount is 2 or 3, the first tab
            // is selected so the selection never stays on a hidden or out-of-place tab.
            if(!OnOrOff && modeMain.getCurrentMode()==1040){
                if(galleryState2.spanCount==2||galleryState2.spanCount==3) {
                    tabLayout.getTabAt(0).e();
                }
            }
        }
    }

    protected void selectCurrentTab(){
        // spanCount 1, 2 and 3 map to tabs 0, 1 and 2 and to messages 9040, 9041 and 9042. Any
        // other value keeps tab 0 and leaves modeId at -1, which is still sent in mode 1040.
        int tabId=0,modeId=-1;
        switch(galleryState2.spanCount){
            case 1:modeId=9040;break;
            case 2:tabId=1;modeId=9041;break;
            case 3:tabId=2;modeId=9042;break;
            default:break;
        }
        if( modeMain.getCurrentMode() == 1040 ){
            sendMessage(modeId);
        }
        tabLayout.getTabAt(tabId).e();
    }

    protected void restoreStoreLocation(){
        int preStoreLocation=SharedPrefs.getPreferences(modeMain).getInt("storeLocation",0);
        StoreLocation.set(preStoreLocation);
        // Only store locations 0 and 1 set spanCount. Any other value keeps the current spanCount
        // before the tab is selected.
        switch(StoreLocation.get()){
            case 0:{
                galleryState2.spanCount=1;
                break;
            }
            case 1:{
                galleryState2.spanCount=2;
                break;
            }
            default:break;
        }
        selectCurrentTab();
    }

    protected void setHeaderVisible(boolean OnOrOff){
        if(OnOrOff){
            moveTabButton.setVisibility(View.VISIBLE);
            moveShareSpace.setVisibility(View.VISIBLE);
        }else{
            moveTabButton.setVisibility(View.GONE);
            moveShareSpace.setVisibility(View.GONE);
        }
    }

    // Camera Button
    private void initShootingModeButton(){
        //设置shootingModeButton图标
        backButton= (ImageButton)findViewById(R.id.IB_ui_ShootingModeButton);
        backButton.setBackgroundResource(R.drawable.gallery_nxn_shootingmode);
        backButton.setOnClickListener(actionBarClickListener);
    }

    // refresh layout
    private void initRefreshAndWidgets(){

        logMessage("InitAllUiWidget", 4);

        this.swipeRefresh=(SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                logMessage("OnRefresh",2);
                isBusy=false;
                showProtectLayout(true);
                sendBackgroundMessage(20499);
            }
        });

        initTabLayout();//TabLayout
        initShootingModeButton();//相机按键
        initTopLayout();//头部按键等
        initShareViews();
        initBottomViews();
        initWarningLayout();
        initVideoControls();
        initProtectPopup();
    }

    // hint
    protected void initWarningLayout(){
        this.errorLayout= (LinearLayout)findViewById(R.id.LL_Phone_Gallery_Warning_Layout);
        this.emptyText=(TextView)findViewById(R.id.TV_Phone_Gallery_Warning_Content);
        LocaleTextSize tmp=new LocaleTextSize(14).dutch((int)(0.9*14)).greek((int)(0.9*14));
        this.emptyText.setTextSize(tmp.get());
        // Returning true consumes every touch, so taps on the bar do not reach the grid below.
        this.errorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Fading in makes the layout visible at once, so the text and bar appear while alpha climbs
     * from 0 to 1 over 500 ms. Fading out leaves it visible until the animator ends, and only then
     * sets INVISIBLE, so the bar keeps its space in the layout.
     */
    protected void showWarning(final boolean is, final String content){
        if(is){
            ObjectAnimator animator=ObjectAnimator.ofFloat(errorLayout,"alpha",0,1);
            animator.setDuration(500);
            animator.start();
            errorLayout.setVisibility(View.VISIBLE);
            emptyText.setText(content);
        }else{
            ObjectAnimator animator=ObjectAnimator.ofFloat(errorLayout,"alpha",1,0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view may be cleared before the 500 ms fade finishes, so the end callback
                    // checks for null before touching it.
                    if(errorLayout!=null) {
                        errorLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
            animator.setDuration(500);
            animator.start();
        }
    }

    // grid view
    protected void initGridView(){
        // Sizes scale with the screen. With 1080 and 1920 the spacing is (int)(1920*0.00625)=12
        // px, an album thumbnail is (int)(1080*0.3135)=338 px, and any other thumbnail is
        // (int)(1080*0.3555)=383 px.
        int min=Math.min(firstCount,longEdge);
        int spacing=(int)(Math.max(firstCount,longEdge)*0.00625);
        // Only the album view (spanCount 3) uses three columns. Every other view uses one column.
        int columns=galleryState2.spanCount==3?3:1;
        gridView=(StickyGridHeadersGridView)findViewById(R.id.GV_ui_multiview_HeaderGridView);
        ImageCache.Params params=new ImageCache.Params();
        params.memoryCacheSize=18096128;
        params.diskCacheSize=810000;
        params.poolSize=3;
        // The album view keeps its own cache key and longer queue and prefetch (50 and 20, against
        // 15 and 6), so its thumbnails do not mix with the phone cache.
        if(galleryState2.spanCount==3){
            params.cacheKey=CacheKeys.albumCache;
            params.queueSize=50;
        }else{
            params.cacheKey=CacheKeys.phoneCache;
            params.queueSize=15;
        }
        params.clearDiskOnStart=false;
        params.diskCacheEnabled=true;
        if(galleryState2.spanCount==3){
            params.prefetchCount=20;
        }else{
            params.prefetchCount=6;
        }
        ImageCache imageCache=new ImageCache(params);
        if(galleryState2.spanCount==3){
            galleryState2.gridAdapter=new ThumbnailGridAdapter<>(this,galleryState2.mediaList,(int)(min*0.3135),galleryState2.viewState,true,imageCache);
        }else{
            galleryState2.gridAdapter=new ThumbnailGridAdapter<>(this,galleryState2.mediaList,(int)(min*0.3555),galleryState2.viewState,true,imageCache);
        }
        galleryState2.gridAdapter.setDisplayMode(galleryState2.spanCount);
        galleryState2.gridAdapter.setLoadCallback(new ThumbnailGridAdapter.LoadCallback() {
            @Override
            public void onLoadDone() {
                logMessage("Callback LoadThumbnailDone()",4);
            }

            @Override
            public void onLoadError(int index) {
                logMessage("Callback LoadedErrorFile():"+index,2);
                // Failed indexes are collected for getErrorFileCount(). The warning message goes
                // out at most once per grid, and only in mode 1040 when the missing-file warning
                // has not been shown.
                errorFileIndexes.add(Integer.valueOf(index));
                showProtectLayout(true);
                if(!errorFileWarned && modeMain.getCurrentMode()==1040 && !isMissingFileWarned){
                    sendMessage(9053,0L);
                    errorFileWarned=true;
                }
            }
        });
        gridView.setAdapter(galleryState2.gridAdapter);
        gridView.setNumColumns(columns);
        // Bottom padding of longEdge*0.2125 (408 px on a 1920 px edge) and no clipping let the
        // last rows scroll above the bottom tools.
        gridView.setPadding(0,0,0,(int)(longEdge*0.2125));
        gridView.setClipToPadding(false);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setOnHeaderClickListener(headerClickListener);
        gridView.setOnItemClickListener(gridItemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
        gridView.setAreHeadersSticky(true);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // pull-to-refresh only when the grid is scrolled to the top
                if(firstVisibleItem==0){
                    swipeRefresh.setEnabled(true);
                }else{
                    swipeRefresh.setEnabled(false);
                }
            }
        });
        // The error list is recreated on every grid build, so counts from an earlier grid do not
        // carry over.
        errorFileIndexes=new ArrayList<>();
        restoreGridSelection();
    }

    protected int getFirstVisiblePosition(){
        return gridView.getFirstVisiblePosition();
    }

    protected void setGridSelection(int position){
        gridView.setSelection(position);
        // The stored scroll position is cleared once applied, so it is not restored a second time.
        galleryState2.scrollPosition=0;
    }

    protected int getErrorFileCount(){
        return errorFileIndexes.size();
    }

    protected void releaseGrid(){
        // gridView is cleared only when an adapter existed. releaseGrid() can be called more than
        // once.
        if(galleryState2.gridAdapter!=null){
            galleryState2.gridAdapter.release();
            galleryState2.gridAdapter=null;
            gridView=null;
        }
    }

    protected void setGridVisible(boolean OnOrOff){
        if(OnOrOff){
            gridView.setVisibility(View.VISIBLE);
        }else{
            gridView.setVisibility(View.INVISIBLE);
        }
    }

    // top layout
    private void initTopLayout(){
        normalTopLayout=(LinearLayout)findViewById(R.id.LL_ui_multiview_NormalTopLayout);
        normalTopLayout.setVisibility(View.INVISIBLE);
        deleteTabButton=(ImageButton)findViewById(R.id.IB_ui_multiview_btnDeleteTab);
        shareTabButton=(ImageButton)findViewById(R.id.IB_ui_multiview_btnShareTab);
        titleText=(TextView)findViewById(R.id.TV_ui_multiview_SelectCount);
        cancelButton=(ImageButton)findViewById(R.id.IB_ui_multiview_btnCancel);
        selectAllButton=(ImageButton)findViewById(R.id.IB_ui_multiview_selectAll);
        moveTabButton=(ImageButton)findViewById(R.id.IB_ui_multiview_btnMoveTab);
        moveShareSpace=(Space)findViewById(R.id.SPACE_ui_multiview_MoveAndShare);
        cancelButton.setImageResource(R.drawable.system_close_black);
        selectAllButton.setImageResource(R.drawable.gallery_top_selectall);
        moveTabButton.setImageResource(R.drawable.gallery_top_move);
        deleteTabButton.setImageResource(R.drawable.gallery_top_delete);
        deleteTabButton.setImageAlpha(100);
        shareTabButton.setImageResource(R.drawable.gallery_top_share_gray);
        // The title size follows the screen width. For example, 1080/22 = 49 px, converted to sp.
        int textSize=ScreenUtil.pxToSp(this,firstCount/22);
        titleText.setTextSize(textSize);
        titleText.setText(R.string.selected);
        titleText.setTextColor(getResources().getColor(R.color.black));
        deleteTabButton.setOnClickListener(actionBarClickListener);
        shareTabButton.setOnClickListener(actionBarClickListener);
        cancelButton.setOnClickListener(actionBarClickListener);
        selectAllButton.setOnClickListener(actionBarClickListener);
        moveTabButton.setOnClickListener(actionBarClickListener);
        // Returning true consumes every touch, so taps do not reach the views below the top
        // layout.
        normalTopLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        setHeaderVisible(enabled);
    }

    public void setTopLayoutVisible(boolean OnOrOff){
        if(OnOrOff){
            normalTopLayout.setVisibility(View.VISIBLE);
        }else{
            normalTopLayout.setVisibility(View.INVISIBLE);
        }
    }

    // protect popup
    private void initProtectPopup(){
        // A popup with an empty view and -1 by -1 (match parent) covers the whole window and takes
        // all touches while work runs. With no animation it appears and vanishes at once.
        this.menuPopup =new PopupWindow(new View(this),-1,-1);
        menuPopup.setAnimationStyle(0);
    }

    protected void showProtectLayout(boolean OnOrOff){
        if(menuPopup !=null){
            logMessage("ShowProtectLayout: "+OnOrOff,3);
            if(OnOrOff){
                // The popup is shown against playerLayout, so that view must already be attached
                // to the window.
                menuPopup.showAtLocation(playerLayout, Gravity.CENTER,0,0);
            }else {
                menuPopup.dismiss();
            }
        }
    }

    protected boolean isProtectLayoutShowing(){
        return menuPopup!=null && menuPopup.isShowing();
    }

    // single view
    protected void setDeleteEnabled(boolean ok){
        controlNextButton.setEnabled(ok);
    }

    // black screen
    private void initBlackScreen(){
        this.blackScreenLayout=(LinearLayout)findViewById(R.id.LL_ui_BlackScreen);
        // Returning true consumes every touch, so nothing below the black screen reacts while it
        // is shown.
        this.blackScreenLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    protected void showBlackScreenLayout(boolean OnOrOff){
        logMessage("ShowBlackScreenLayout:"+OnOrOff,3);
        if(OnOrOff){
            this.blackScreenLayout.setVisibility(View.VISIBLE);
        }else{
            this.blackScreenLayout.setVisibility(View.INVISIBLE);
        }
    }

    // edit preview
    private void initEditPreview(){
        editPreviewLayout=(FrameLayout)findViewById(R.id.FL_ui_EditPreview);
        editPreviewImage=(ZoomableImageView)findViewById(R.id.ZIV_ui_EditPreview);
        initEditTopButtons();
        initEditBottomButtons();
        editPreviewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEditPreviewVisible()){
                    showEditPreview(false);
                    showSingleView(true);
                }
            }
        });
    }

    protected void setEditPreviewZoomable(boolean ok){
        if(ok){
            // Passing true sets max zoom 0 and locks zoom. Passing false allows zoom up to 1.
            editPreviewImage.setMaxZoom(0);
            editPreviewImage.setZoomLocked(true);
        }else{
            editPreviewImage.setMaxZoom(1);
            editPreviewImage.setZoomLocked(false);
        }
    }

    private void initEditTopButtons(){

        editTopLayout=(LinearLayout)findViewById(R.id.LL_EditPreview_TopLayout);

        editShareButton=(ImageButton)findViewById(R.id.IB_EditPreview_Share);
        editDeleteButton=(ImageButton)findViewById(R.id.IB_EditPreview_DeleteOrMore);

        editShareButton.setImageResource(R.drawable.gallery_top_share_white);
        editDeleteButton.setImageResource(R.drawable.gallery_tool_delete);

        editShareButton.setOnClickListener(editPreviewClickListener);
        editDeleteButton.setOnClickListener(editPreviewClickListener);
    }
}
