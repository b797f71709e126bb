package ui_Controller.ui_Gallery.ui_PhoneGallery;

import GeneralFunction.Player.player.SphericalVideoPlayer;
import GeneralFunction.base.BaseController;
import GeneralFunction.share.ShareManager;
import GeneralFunction.share.ShareResult;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.OrientationEventListener;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Space;
import android.widget.TextView;
import app.message.MessageBuilder;
import com.huawei.cv60.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import java.util.ArrayList;
import ui_Controller.CustomWidget.ListHorizontalScrollView.ListHorizontalScrollView;
import ui_Controller.CustomWidget.SingleHorizontalScrollView.SingleHorizontalScrollView;
import ui_Controller.CustomWidget.ZoomableImageView;
import ui_Controller.state.MediaState;
import ui_Controller.state.SessionState;
import ui_Controller.ui_Gallery.GalleryView;
import ui_Controller.ui_StartMode.UI_ModeMain;
import GeneralFunction.DebugLog;
import GeneralFunction.overlay.Overlay;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Toast;
import common.network.util.NetworkChecker;
import ui_Controller.state.OrientationTracker;
import GeneralFunction.LocaleTextSize;
import GeneralFunction.ScreenUtil;
import GeneralFunction.TimerManager;
import GeneralFunction.preferences.SharedPrefs;
import ThirdParty.live.WeiboLiveManager;
import ui_Controller.common.CacheKeys;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import java.lang.reflect.Field;
import ui_Controller.CustomWidget.ImageCache;
import ui_Controller.CustomWidget.grid.adapter.ThumbnailGridAdapter;
import GeneralFunction.DialogUtil;
import android.graphics.drawable.AnimationDrawable;
import android.net.TrafficStats;
import java.io.File;
import java.util.List;
import GeneralFunction.StorageUtil;
import GeneralFunction.TextSizeBuilder;
import GeneralFunction.media.DateGroup;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import ui_Controller.config.Defaults;
import ui_Controller.model.DisplaySettings;
import ui_Controller.model.GalleryItem;
import GeneralFunction.DeviceUtil;
import GeneralFunction.media.Bucket;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import GeneralFunction.Player.player.PlaybackStream;
import GeneralFunction.ToastMessage;
import android.view.ViewTreeObserver;
import java.io.FileOutputStream;
import java.io.IOException;
import ui_Controller.ui_Gallery.GallerySelector;
import GeneralFunction.OrientationHelper;
import GeneralFunction.PopupManager;
import GeneralFunction.storage.StorageSettings;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import ui_Controller.mode.ModeUtil;
import ui_Controller.ui_Gallery.GalleryNavigator;
import GeneralFunction.file.FileOps;
import GeneralFunction.version.VersionReader;
import GeneralFunction.version.VersionResult;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import java.util.TimeZone;
import GeneralFunction.InfoDialog;
import GeneralFunction.share.OverlayRequest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Locale;

/**
 * 功能描述：UI_PhoneGallery模式总控制器
 */
// Gallery screen controller: activity lifecycle, tab strip, thumbnail grid, warning bar,
// black screen and edit preview.
@SuppressWarnings("deprecation")
/**
 * 
 * 本地相册模块主类
 * Main class of local photo album module
 * 
 **/
public class UI_PhoneGalleryController extends BaseController {

	/** Number of DB rows read per query while scanning **/
	private static int BATCH_SIZE = 500;
	/**
	 * One of two SwipeRefreshLayout fields; the pull-to-refresh code binds and uses swipeRefresh,
	 * declared further down.
	 */
	protected SwipeRefreshLayout swipeRefreshLayout;
	private TabLayout tabLayout;
	private ImageButton switchModeBtn;
	/**
	 * Full-screen low-storage notice, built by initMemoryFullPopup and shown over infoLayout by
	 * showMemoryFullPopup when isStorageLow reports too little space. Its confirm button closes it
	 * through singleViewClickListener.
	 */
	private PopupWindow memoryFullPopup;
	private PopupWindow menuPopup1;
	/**
	 * An empty full-screen PopupWindow used as a touch shield while items load or the viewer moves
	 * between items. It is created by initProtectPopup, so showProtectLayout does nothing before
	 * that runs.
	 */
	private PopupWindow protectPopup;
	private ArrayList<String> itemNames;
	private ArrayList<String> itemPaths;
	private LinearLayout menuLayout;
	private ImageButton menuBackButton;
	private ImageButton menuCloseButton;
	private LinearLayout menuHeaderLayout;
	private View menuDivider;
	private TextView menuTitleText;
	private ImageButton menuMoreButton;
	private ListView menuListView;
	private MoreSettingAdapter filterAdapter;
	private ShareManager shareManager;
	/**
	 * Both refer to this activity, so the anonymous listeners can hand it to dialogs, share
	 * requests and media scans without qualifying this.
	 */
	private Context context = this;
	private Activity activity = this;
	private boolean isResumed = false;
	/**
	 * Raw window size taken in onCreate before shortEdge and longEdge are ordered, so these keep
	 * the orientation the activity was created in. updateProjectionButton sizes its label from
	 * screenWidth, and setDefaultViewMode passes both values to the player viewport.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	//1: 竖屏, 2: 横屏
	private int displayMode = -1;
	private int lastIndex = -1;
	/**
	 * Model that receives every message passed to handleUiMessage and handleAidMessage; onCreate
	 * builds it with this controller before any mode is entered.
	 */
	protected PhoneGalleryModel galleryHelper = null;
	//such as get current mode
	protected UI_ModeMain modeMain = null;
	/**
	 * The application's shared session, taken in onCreate, and its media part. Neither is copied,
	 * so every write here is seen by the model and by later activity instances.
	 */
	protected SessionState galleryState = null;
	protected MediaState mediaState = null;
	/**
	 * Bound by initShootingModeButton to the shooting-mode button; setBackButtonVisible shows or
	 * hides that button and enables or disables it to match.
	 */
	protected ImageButton backButton = null;
	protected ImageButton menuButton = null;
	protected ImageButton topShareButton = null;
	protected TextView titleText = null;
	protected ImageButton topDeleteButton = null;
	protected ImageButton topMoreButton = null;
	private Space spacer = null;
	protected LinearLayout topBarLayout = null;
	protected LinearLayout bottomBarLayout = null;
	protected ImageView previewImage = null;
	private StickyGridHeadersGridView gridView = null;
	private boolean isTabSelected = false;
	/**
	 * True while an SD card path is known; initAllViews and setTabDisplayMode set it.
	 * updateSelectionState keeps the delete icon disabled while it is false, and initMoreSettingUi
	 * picks the more-settings adapter mode from it.
	 */
	protected boolean enabled = true;
	/**
	 * Set by the first initAllViews call so the widget binding there runs only once.
	 */
	protected boolean isLoading = false;
	/**
	 * Cleared by scanFor360Files when the phone DCIM or project folder is missing.
	 */
	protected boolean isPausedFlag = false;
	/**
	 * Cleared by scanFor360Files when the SD card DCIM or project folder is missing; initAllViews
	 * reads it when hints are on.
	 */
	protected boolean isLoading2 = false;
	/**
	 * Set when a tab is selected and cleared when the user pulls to refresh.
	 */
	protected boolean isBusy = false;
	protected LinearLayout controlsLayout = null;
	protected LinearLayout blankShareLayout = null;
	protected ImageView controlsImage = null;
	private ImageButton portraitShareButton1 = null;
	private ImageButton portraitShareButton2 = null;
	private ImageButton portraitShareButton3 = null;
	private ImageButton portraitShareButton4 = null;
	private ImageButton portraitShareButton5 = null;
	private ImageButton portraitShareButton6 = null;
	private ImageButton portraitShareButton7 = null;
	private ImageButton portraitShareButton8 = null;
	private ImageButton portraitShareButton9 = null;
	private ImageButton portraitShareButton10 = null;
	private ImageButton portraitShareButton11 = null;
	private ImageButton portraitShareButton12 = null;
	private TextView portraitShareLabel1 = null;
	private TextView portraitShareLabel2 = null;
	private TextView portraitShareLabel3 = null;
	private TextView portraitShareLabel4 = null;
	private TextView portraitShareLabel5 = null;
	private TextView portraitShareLabel6 = null;
	private TextView portraitShareLabel7 = null;
	private TextView portraitShareLabel8 = null;
	private TextView portraitShareLabel9 = null;
	private TextView portraitShareLabel10 = null;
	private TextView portraitShareLabel11 = null;
	private TextView portraitShareLabel12 = null;
	private ImageButton landscapeShareButton1 = null;
	private ImageButton landscapeShareButton2 = null;
	private ImageButton landscapeShareButton3 = null;
	private ImageButton landscapeShareButton4 = null;
	private ImageButton landscapeShareButton5 = null;
	private ImageButton landscapeShareButton6 = null;
	private ImageButton landscapeShareButton7 = null;
	private ImageButton landscapeShareButton8 = null;
	private ImageButton landscapeShareButton9 = null;
	private ImageButton landscapeShareButton10 = null;
	private ImageButton landscapeShareButton11 = null;
	private ImageButton landscapeShareButton12 = null;
	private TextView landscapeShareLabel1 = null;
	private TextView landscapeShareLabel2 = null;
	private TextView landscapeShareLabel3 = null;
	private TextView landscapeShareLabel4 = null;
	private TextView landscapeShareLabel5 = null;
	private TextView landscapeShareLabel6 = null;
	private TextView landscapeShareLabel7 = null;
	private TextView landscapeShareLabel8 = null;
	private TextView landscapeShareLabel9 = null;
	private TextView landscapeShareLabel10 = null;
	private TextView landscapeShareLabel11 = null;
	private TextView landscapeShareLabel12 = null;
	private LinearLayout headerLayout = null;
	private TextView headerLabel = null;
	private ArrayList<ImageButton> portraitShareButtons = null;
	private ArrayList<TextView> portraitShareLabels = null;
	private LinearLayout bottomButtonsLayout = null;
	private ArrayList<ImageButton> bottomButtonList = null;
	private ArrayList<TextView> bottomLabelList = null;
	private LinearLayout extraLayout = null;
	private ImageButton extraButton = null;
	private TextView extraLabel = null;
	private Button extraConfirmButton = null;
	private ArrayList<ImageView> indicatorViews = new ArrayList<>(9);
	private EditText shareTextInput = null;
	private ImageView shareTextClearIcon = null;
	private TextView shareTextLengthText = null;
	private LinearLayout optionLayout = null;
	private LinearLayout optionGroupLayout = null;
	private RadioButton modeRadio = null;
	private RadioButton sdRadio = null;
	private LinearLayout helpLayout = null;
	private WebView helpWebView = null;
	private Button confirmButton = null;
	private Button cancelButton = null;
	private LinearLayout errorLayout = null;
	private TextView errorText = null;
	/**
	 * Created in onCreate, enabled in onResume and disabled in onPause, so device rotation is
	 * followed only while the activity is in the foreground.
	 */
	private OrientationEventListener orientationListener = null;
	private LinearLayout zoomLayout = null;
	private FrameLayout zoomFrame = null;
	private ZoomableImageView zoomImageView = null;
	/**
	 * The frame copied by captureFrame and written out by saveCapturedFrame. hideEditPreview and
	 * clearViewerCache recycle it and set it back to null.
	 */
	protected Bitmap currentBitmap = null;
	private boolean pendingLoadFlag = false;
	/**
	 * Set by handleStorageChange when the SD card goes away while an SD tab item is open in single
	 * view.
	 */
	protected boolean isNetworkFile = false;
	protected boolean isCheckedFlag = false;
	/**
	 * Positions toggled while selectMode is 5 that the adapter reports as selectable. It is made
	 * anew on the first long press of a selection, and updateShareButtons disables share and
	 * delete while it holds any entry.
	 */
	protected ArrayList<Integer> selectedIndexes = null;
	protected boolean hasPendingRefresh = false;
	/**
	 * One-shot guard for warning 9139: mainImageListener, checkFileMissing and checkPlayableFile
	 * send the warning only while this is false and set it in the same step. initAllViews and the
	 * grid's load-error callback also read it.
	 */
	protected boolean isMissingFileWarned = false;
    /**
     * Requested with request code 300 from onCreate when hints are on and the write permission is
     * denied.
     */
    private final String[] storagePermissions = new String[]
    {
        "android.permission.WRITE_EXTERNAL_STORAGE"
    };
	private String pendingPath = null;
	/**
	 * Length in bytes of the file that sendFileWithName last handed to the share overlay.
	 */
	public long sendFileSize = 0L;
	/**
	 * Registered on the overlay in onCreate. A result drives the share progress only while the
	 * share dialog is active and shareProgressLayout is shown; any other time it ends the
	 * selection instead.
	 */
	protected ShareManager.ShareResultCallback shareResultCallback = new ShareManager.ShareResultCallback() {
		@Override
		public void onShareResult(ShareResult result) {
			logMessage("ShareResultCallback result: " + result.resultCode, 3);
			if (mediaState.isShareDialogActive && shareProgressLayout.isShown()) {
				// Result 0 sends the final percent at once and 8979 300 ms later, so the progress
				// message is queued first, then 9054. Results 1, 5 and 10 report a failure with
				// the code as failType, 7 reports the percent with bStartUpload set, 8 sends 8980,
				// and other codes are ignored.
				switch (result.resultCode) {
					case 0: {
						MessageBuilder msg = new MessageBuilder(8978);
						msg.put("percent", result.percent);
						sendMessageDelayed(msg, 0L);
						MessageBuilder doneMsg = new MessageBuilder(8979);
						sendMessageDelayed(doneMsg, 300L);
						sendEmptyMessage(9054);
						break;
					}
					case 1:
					case 5:
					case 10: {
						MessageBuilder msg = new MessageBuilder(8981);
						msg.put("failType", result.resultCode);
						sendMessageDelayed(msg, 0L);
						break;
					}
					case 7: {
						MessageBuilder msg = new MessageBuilder(8978);
						msg.put("percent", result.percent);
						msg.put("bStartUpload", true);
						sendMessageDelayed(msg, 0L);
						break;
					}
					case 8: {
						MessageBuilder msg = new MessageBuilder(8980);
						sendMessageDelayed(msg, 0L);
						break;
					}
					default:
						break;
				}
			} else {
				// A result that arrives after the dialog is gone still schedules 9054 when
				// selection is active (selectMode > 0), 500 ms later, and clears the collected ids.
				if (mediaState.selectMode > 0) {
					sendEmptyMessageDelayed(9054, 500L);
					mediaState.visibleIds.clear();
				}
				// exitSelectMode returns true only when selectMode was not 0, so 9129 follows only
				// when a selection was actually ended.
				if (exitSelectMode()) {
					sendEmptyMessage(9129);
				}
			}
		}
	};

	/**
	 * Same routing as clickShareItems: the tapped view is passed on, but prepareFilesForShare
	 * builds the file list from the shared state, not from the view.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			prepareFilesForShare(v);
		}
	};

	private StickyGridHeadersGridView.OnHeaderClickListener headerClickListener = new StickyGridHeadersGridView.OnHeaderClickListener() {
		@Override
		public void onHeaderClick(AdapterView<?> adapterView, View view, long l) {
			logMessage(
					"click header " + l, 4);
			// Header clicks are ignored unless modeMain is in mode 1024; the header id arrives as
			// a long and is cast to int for message 9020.
			if (!modeMain.isInMode(1024L)) {
				return;
			}
			// Header clicks are passed on only when selectMode is not 0.
			if (mediaState.selectMode != 0) {
				MessageBuilder msg = new MessageBuilder(9020);
				msg.put("header id", (int) l);
				sendMessageDelayed(msg, 0L);
			}

		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
									   int position, long id) {
			logMessage(
					"ItemLongClick", 3);
			// A long press switches the adapter into mode 5 only once. Later long presses keep the
			// mode and only toggle the pressed item.
			if (mediaState.selectMode != 5) {
				mediaState.selectMode = 5;
				// A new list drops positions remembered from an earlier selection.
				selectedIndexes = new ArrayList<>();
				mediaState.thumbnailAdapter
						.setSelectMode(5);
				mediaState.thumbnailAdapter.refresh();
				// The selection top bar appears and the shooting-mode button is hidden and
				// disabled for the length of the selection.
				setNormalTopLayoutVisible(true);
				setBackButtonVisible(false);
			}
			toggleItemSelected(position);

			// Returning true consumes the long press, so the grid does not also deliver an item
			// click for the same touch.
			return true;
		}
	};

	private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			logMessage("click item " + position, 4);
			if (!modeMain.isInMode(1024L)) {
				return;
			}
			// In select mode a tap toggles the item. Outside it, only mode 1040 opens the item,
			// covering the screen with the protect layout and sending 8965 with the position under
			// SelectIndex; other modes ignore the tap.
			if (mediaState.selectMode > 0) {
				toggleItemSelected(position);
			} else if (modeMain.getModeId() == 1040) {
				showProtectLayout(true);
				MessageBuilder msg = new MessageBuilder(8965);
				msg.put("SelectIndex", position);
				sendMessageDelayed(msg, 0L);
			}

		}
	};

	private View.OnClickListener actionBarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each top-bar button maps to one message or action; any other view id is only logged.
			switch (v.getId()) {
				case R.id.IB_ui_multiview_btnCancel:
					modeMain.sendEmptyMessageDelayed(32768, 0L);
					break;
				case R.id.IB_ui_ShootingModeButton:
					modeMain.sendEmptyMessageDelayed(8448, 0L);
					break;
				case R.id.IB_ui_multiview_btnDeleteTab:
					modeMain.sendMessage(new MessageBuilder(9001));
					break;
				case R.id.IB_ui_multiview_selectAll: {
					toggleSelectAll();
					break;
				}
				case R.id.IB_ui_multiview_btnMoveTab:
					if (mediaState.spanCount == 1) { // move phone storage to SD
						String msg;
						// With no item selected the switch is left without a dialog; one or more
						// pick the singular or plural text. The dialog's OK sends 9045 from the
						// phone tab and 9046 from the SD tab, and cancel sends 0.
						if (mediaState.thumbnailAdapter.getSelectedCount() == 1) {
							msg = getResources().getString(
									R.string.move_single_to_sdcard_dialog);
						} else if (mediaState.thumbnailAdapter.getSelectedCount() > 1) {
							msg = getResources().getString(
									R.string.move_multi_to_sdcard_dialog);
						} else {
							break;
						}

						DialogUtil.showDialog(context, true, true, getResources()
								.getString(R.string.move), msg, new String[] {
								getResources().getString(
										R.string.dialog_option_cancel),
								getResources().getString(
										R.string.dialog_option_ok_for_two_button) },
								new int[] { 0, 9045 }, false);
					} else if (mediaState.spanCount == 2) { // move SD to
						// phone storage
						String msg;
						if (mediaState.thumbnailAdapter.getSelectedCount() == 1) {
							msg = getResources().getString(
									R.string.move_single_to_phone_dialog);
						} else if (mediaState.thumbnailAdapter.getSelectedCount() > 1) {
							msg = getResources().getString(
									R.string.move_multi_to_phone_dialog);
						} else {
							break;
						}

						DialogUtil.showDialog(context, true, true, getResources()
								.getString(R.string.move), msg, new String[] {
								getResources().getString(
										R.string.dialog_option_cancel),
								getResources().getString(
										R.string.dialog_option_ok_for_two_button) },
								new int[] { 0, 9046 }, false);
					}
					break;
				case R.id.IB_ui_multiview_btnShareTab: {
					if (mediaState.thumbnailAdapter.getSelectedCount() >= 1) {
						// collectCheckedPositions refills visibleIds from the adapter, then each
						// id is counted as a video or a photo. Example: one photo and one video
						// give the mixed warning, 10 photos the nine-photo warning, 2 videos the
						// one-video warning, and 3 photos send 9008.
						collectCheckedPositions();
						int numOfPhoto = 0;
						int numOfVideo = 0;
						for (int id = 0; id < mediaState.visibleIds.size(); id++) {
							boolean isVideo = mediaState.rightBucket
									.isVideo(mediaState.visibleIds.get(id).intValue());
							if (isVideo) {
								numOfVideo++;
							} else {
								numOfPhoto++;
							}
						}

						// visibleIds is emptied right after counting, so the share handler does
						// not see these ids.
						mediaState.visibleIds.clear();
						if ((numOfVideo > 0) && (numOfPhoto > 0)) {
							showWarning(true,
									getResources()
											.getString(
													R.string.cant_show_photo_video_description));
							// Timer 4 is the one hideWarning stops, so each warning can be taken
							// down 2500 ms later.
							TimerManager.start(4, 2500);
						} else if (numOfPhoto > 9) {
							showWarning(true, getResources().getString(
									R.string.only_nine_photo_description));
							TimerManager.start(4, 2500);
						} else if (numOfVideo > 1) {
							showWarning(true, getResources().getString(
									R.string.only_one_video_description));
							TimerManager.start(4, 2500);
						} else {
							modeMain.sendMessage(new MessageBuilder(9008));
						}
					}
					break;
				}
				default:
					logMessage("Error Button", 3);
					break;
			}
		}
	};

	private LinearLayout topContainer = null;
	private LinearLayout middleContainer = null;
	private GalleryView galleryView = null;
	private LinearLayout pagerLayout = null;
	private ListHorizontalScrollView listScrollView = null;
	private SingleHorizontalScrollView singleScrollView = null;
	private FrameLayout playerOverlay = null;
	private SphericalVideoPlayer videoPlayer = null;
	private FrameLayout playerFrame = null;
	private LinearLayout shareProgressLayout = null;
	private ImageView busyIcon = null;
	private TextView busyText = null;
	private Button shareCancelButton = null;
	private LinearLayout controlBarLayout = null;
	private ImageButton controlLeftButton = null;
	private TextView controlLabel = null;
	private ImageButton controlRightButton = null;
	private ImageButton controlExtraButton = null;
	private FrameLayout controlFrame = null;
	private ImageButton controlPlayButton = null;
	private ImageButton controlPauseButton = null;
	private Space anchorSpace = null;
	private LinearLayout bottomBar = null;
	private ImageButton controlPrevButton = null;
	private ImageButton controlNextButton = null;
	private ImageButton controlRewindButton = null;
	private ImageButton controlForwardButton = null;
	private TextView controlPrevLabel = null;
	private TextView controlNextLabel = null;
	private TextView singleViewEditLabel = null;
	private TextView controlForwardLabel = null;
	private LinearLayout layoutViewType = null;
	private LinearLayout layoutSnapshot = null;
	private LinearLayout deleteBarLayout = null;
	private LinearLayout editBarLayout = null;
    private FrameLayout infoLayout = null;
	private ImageButton infoCloseButton = null;
	private ListView infoListView = null;
	private TextView infoTitleText = null;
	private View infoDivider = null;
	private MoreSettingAdapter infoAdapter = null;
	private FrameLayout infoFrame = null;
	// When set, the next player event is consumed without sending a message
	protected boolean isMenuShown = false;
	/**
	 * Refreshed from the player by updatePlayButton; onPause clears it when a tools popup is still
	 * showing.
	 */
	protected boolean isPlaying = false;
	/**
	 * wakeLock，用于控制屏幕是否中断
	 * wakeLock, which controls whether the screen is interrupted or not
	 */
	protected PowerManager.WakeLock wakeLock = null;

	/**
	 * Forwards the viewer's current-image change as 9100 with the index under "update index"; the
	 * bitmap is only logged.
	 */
	private GalleryView.CurrentImageListener currentImageListener = new GalleryView.CurrentImageListener() {
		@Override
		public void onCurrentImageChanged(int type, Bitmap bmp) {
			logMessage("onCurrentImgChanged " + type + " " + bmp, 4);
			MessageBuilder msg = new MessageBuilder(9100);
			msg.put("update index", type);
			sendMessageDelayed(msg, 0L);
		}

	};

	private GalleryView.MainImageListener mainImageListener = new GalleryView.MainImageListener() {
		@Override
		public void onMainImageLoadDone(int pos, Bitmap bmp) {
			logMessage("onMainImageLoadDone " + pos + " "
					+ mediaState.currentPage, 4);
			// With spanCount 3, the protect layout is hidden only after the page at currentPage
			// has finished loading. A load done for another position does not lift it while the
			// current page is still loading.
			if (mediaState.spanCount == 3) {
				if (!galleryView.isImageLoading(mediaState.currentPage)) {
					showProtectLayout(false);
				}
			}

			if (modeMain.getModeId() == 1059 || modeMain.getModeId() == 1056) {
				int index = mediaState.currentPage;
				// Only the page at currentPage counts. If its file is missing or its bitmap is
				// null, that page stays protected, and the isMissingFileWarned flag makes the
				// warning 9139 fire only once until the flag is reset.
				if (pos == index
						&& (isMissingFile(index) || bmp == null)) {
					showProtectLayout(true);
					if (!isMissingFileWarned) {
						isMissingFileWarned = true;
						sendEmptyMessageDelayed(9139, 0L);
					}
				}
			}

			// 9099 goes out for every load result, including a null bitmap, which travels wrapped
			// in a ValueWrapper under "update bitmap".
			MessageBuilder msg = new MessageBuilder(9099);
			msg.put("update index", pos);
			msg.put("update bitmap", new MessageBuilder.ValueWrapper(bmp));
			sendMessageDelayed(msg, 0L);
		}
	};

	private SphericalVideoPlayer.PlayerListener playerListener = new SphericalVideoPlayer.PlayerListener() {
		@Override
		public void onPlayerState(int state) {
			// States 0, 2 and 3 send 9120, 9118 and 9122 unless isMenuShown is set, in which case
			// the event only clears the flag. State 1 repeats the snapshot button's checks, states
			// 4 and 5 send 32768 and 32769, and updatePlayButton runs after every state, listed or
			// not.
			switch (state) {
				case 0:
					if (!isMenuShown) {
						sendEmptyMessageDelayed(9120, 0L);
					} else {
						isMenuShown = false;
					}
					break;
				case 1:
					if (isStorageLow()) {
						showMemoryFullPopup(true);
					} else {
						// The protect check keeps a second state-1 event from posting 20501 again
						// while the screen is still covered from the first.
						if (!isProtectLayoutShowing()) {
							showProtectLayout(true);
							postEmptyMessageDelayed(20501, 0L);
						}
					}
					break;
				case 2:
					if (!isMenuShown) {
						sendEmptyMessageDelayed(9118, 0L);
					} else {
						isMenuShown = false;
					}
					break;
				case 3:
					logMessage(
							"MediaControllerAdditionalButton_Drag", 2);
					if (!isMenuShown) {
						sendEmptyMessageDelayed(9122, 0L);
					} else {
						isMenuShown = false;
					}
					break;
				case 4:
					sendEmptyMessage(32768);
					break;
				case 5:
					sendEmptyMessage(32769);
					break;
				default:
					break;
			}
			updatePlayButton();
		}

		@Override
		public void onPlayerInteraction() {
			// Touches on the player count as user interaction, which restarts the auto-hide timer
			// in single view.
			onUserInteraction();
		}


	};

    /**
     * Pull-to-refresh layout bound in initRefreshAndWidgets; the grid's scroll listener enables it
     * only while the first item is at the top.
     */
    protected SwipeRefreshLayout    swipeRefresh;
    /**All file sizes in DB**/
    private ArrayList<String>       dbFileSizes;
    /**
     * Created and initialised in onCreate with shareResultCallback; the same object is kept as
     * permissionHelper for share requests and activity results.
     */
    private Overlay                 overlay;
    private boolean                 initialized         = false;
    /**
     * Screen edges from onCreate, swapped there so shortEdge is the smaller and longEdge the
     * larger whatever the orientation at creation. Most sizes in the layout code are fractions of
     * these two.
     */
    private int                     shortEdge           = 0;
    private int                     longEdge            = 0;
    protected ImageButton           backButton2         = null;
    protected ImageButton           backButton3         = null;
    protected ImageButton           deleteButton2       = null;
    protected ImageButton           deleteButton3       = null;
    protected LinearLayout          bottomBar2          = null;
    protected LinearLayout          bottomBar3          = null;
    protected LinearLayout          toolbarLayout       = null;
    private TextView                    infoText            = null;
    private Button                      infoButton          = null;
    private RadioButton                 infoRadioButton     = null;
    protected Bitmap                    previewBitmap       = null;
    /**
     * True while the edit preview's second top button shows the more icon; that button then opens
     * the more-settings list instead of the delete dialog.
     */
    private boolean                     isMoreMode          = false;
    private ImageButton singleViewEditButton = null;
    private LinearLayout bottomLayout = null;
    /**
     * @brief 底部按钮弹出列表的点击事件监听器
     */
    private View.OnClickListener bottomListClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Any tap on a popup item restarts the auto-hide timer when a single-view mode is
            // active.
            onUserInteraction();
            switch(v.getId())
            {
                case R.id.LL_ui_singleview_BottomList_Drag_Layout:
                case R.id.IB_ui_singleview_BottomList_Drag:
                    //判断选项，当前是进VR的情况下，需退出VR
                    dismissPopup();
                    // VR (displayMode 3) is left before the display mode changes. Both checks read
                    // mediaState.displayMode, so the second one sees the value after
                    // setInteractiveMode(false) has run.
                    if(mediaState.displayMode == 3)
                    {
                        //退出VR
                        setInteractiveMode(false);
                    }
                    //判断当前比例
                    if(mediaState.displayMode != 2)
                    {
                        //如果比例不对，则修改比例
                        setDisplayMode(2, false);
                    }
                    break;
                // Gyroscope mirrors the drag case: VR is left first, then display mode 1 is set
                // unless it is already current, with the control button in its plain look.
                case R.id.LL_ui_singleview_BottomList_Gyroscope_Layout:
                case R.id.IB_ui_singleview_BottomList_Gyroscope:
                    //判断选项，当前是进VR的情况下，需退出VR
                    dismissPopup();
                    if(mediaState.displayMode == 3)
                    {
                        //退出VR
                        setInteractiveMode(false);
                    }
                    //判断当前比例
                    if(mediaState.displayMode != 1)
                    {
                        //如果比例不对，则修改比例
                        setDisplayMode(1, false);
                    }
                    break;
                // VR is entered only from another display mode; choosing it while already in VR
                // just closes the popup.
                case R.id.LL_ui_singleview_BottomList_VR_Layout:
                case R.id.IB_ui_singleview_BottomList_VR:
                    dismissPopup();
                    if(mediaState.displayMode != 3)
                    {
                        //进入VR
                        setInteractiveMode(true);
                    }
                    break;
                case R.id.LL_ui_singleview_BottomList_Fisheye_Layout:
                case R.id.IB_ui_singleview_BottomList_Fisheye:
                    // Projection items go straight to applyDisplayModeNow, which stores the new
                    // viewType, turns the view-type button green and tells the player, before the
                    // popup is closed.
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
                    // Convert-to-GIF sends 8466 once the popup is closed.
                    sendUiMsg(8466, 0L);
                    break;
                case R.id.LL_ui_singleview_EditTool_NormalPicOrMovieEdit_Layout:
                case R.id.IB_ui_singleview_EditTool_NormalPicOrMovieEdit:
                    dismissPopup();
                    // Media type 1 sends 8465 and type 0 sends 8467; any other type closes the
                    // popup and sends nothing.
                    if(mediaState.rightBucket.getMediaType(mediaState.currentPage) == 1)
                    {
                        sendUiMsg(8465, 0L);
                    }
                    else if(mediaState.rightBucket.getMediaType(mediaState.currentPage) == 0)
                    {
                        sendUiMsg(8467, 0L);
                    }
                    break;
                case R.id.LL_ui_singleview_Snapshot_Cancel_Layout:
                // Cancel posts 9129 without calling dismissPopup here, while confirm closes the
                // popup first and then posts 9128.
                case R.id.IB_ui_singleview_Snapshot_Cancel:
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
            // Puts the edit, projection and control-mode buttons back to their white look, then
            // sends 9125 100 ms later.
            singleViewEditButton.setImageResource(R.drawable.gallery_bottom_edit);
            singleViewEditLabel.setTextColor(getResources().getColor(R.color.white));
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
            // Forwards each player status change as 9097 with the value under "360PlayerStatus".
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

                    // When isMenuShown is true (a popup is open), a tap only clears the flag and
                    // opens nothing; 9125 clears it once a popup has closed. The same rule applies
                    // to the Edit and Drag buttons here and in singleViewClickListener.
                    if (isMenuShown == false) {
                        updateProjectionButtonColor(true);
                        sendUiMsg(9121, 0L);
                    } else {
                        isMenuShown = false;
                    }
                    break;
                case R.id.LL_ui_singleview_LayoutSnapshot:
                    // Low storage shows the memory-full popup instead. Otherwise
                    // setDeleteEnabled(false) disables controlNextButton, which
                    // initSingleViewBottomBar binds to the snapshot button; the protect layout
                    // then covers the screen and aid message 20501 is sent.
                    if (isStorageLow()) {
                        showMemoryFullPopup(true);
                    } else {
                        setDeleteEnabled(false);
                        showProtectLayout(true);
                        sendAidMsg(20501, 0L);
                    }
                    break;
                case R.id.LL_ui_singleview_LayoutEdit:

                    if (isMenuShown == false) {
                        singleViewEditButton.setImageResource(R.drawable.gallery_bottom_edit_green);
                        singleViewEditLabel.setTextColor(getResources().getColor(R.color.iconcolor));

                        sendUiMsg(9119, 0L);
                    } else {
                        isMenuShown = false;
                    }
                    break;
                case R.id.LL_ui_singleview_LayoutDrag:

                    if (isMenuShown == false) {
                        updateControlModeColor(true);
                        sendUiMsg(9123, 0L);
                    } else {
                        isMenuShown = false;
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
                    showMemoryFullPopup(false);
                    break;
                case R.id.IB_ui_singleview_btnReturn:
                    sendUiMsg(32768, 0L);
                    break;
                case R.id.IB_EditPreview_Share:

                    // Share options are rebuilt first so the installed-app list is current. With a
                    // connection, shareSelection(true) builds the file list; without one, a dialog
                    // offers cancel (12039) or settings (12050).
                    refreshShareOptions();
                    if(NetworkChecker.isConnected(activity))
                    {
                        shareSelection(true);
                    }
                    else
                        DialogUtil.showDialog(context, true, true, getResources().getString(R.string.unable_to_connect),
                            getResources().getString(R.string.unable_to_connect_message), new String[]{
                            getResources().getString(R.string.dialog_option_cancel), getResources().getString(R.string.dialog_option_settings)}, new int[]{12039, 12050});


                    break;
                case R.id.IB_EditPreview_DeleteOrMore:


                    // With isMoreMode set, this button opens the more options layout in place of
                    // the delete dialog. Otherwise the dialog's delete option sends 9092, and
                    // cancel sends 0.
                    if (isMoreMode)
                    {
                        // Leaving more mode hides the top bar, and the more-settings list opens in
                        // its place.
                        setMoreMode(false);

                        setMultiSelectVisible(true);

                        break;
                    }
                        DialogUtil.showColoredDialog(context, true, true, getResources().getString(R.string.delete_image_title),
                                getResources().getString(R.string.delete_one_image_confirm), new String[]{
                                        getResources().getString(R.string.dialog_option_cancel), getResources().getString(R.string.dialog_option_delete)}, new int[]{0, 9092}, true, R.color.red);

                    break;
                case R.id.IB_ui_singleview_btnShareTab:
                    // Same as the edit preview share, then the viewer widgets are hidden whichever
                    // way the share went.
                    refreshShareOptions();
                    if(NetworkChecker.isConnected(activity))
                    {
                        shareSelection(true);
                    }
                    else
                        DialogUtil.showDialog(context, true, true, getResources().getString(R.string.unable_to_connect),
                            getResources().getString(R.string.unable_to_connect_message), new String[]{
                            getResources().getString(R.string.dialog_option_cancel), getResources().getString(R.string.dialog_option_settings)}, new int[]{12039, 12050});

                    updateSingleViewWidgets(false);
                    break;
                case R.id.IB_ui_singleview_btnMoreTab:
                    // More opens the settings list and hides the viewer widgets behind it.
                    setBottomLayoutVisible(true);
                    updateSingleViewWidgets(false);
                    break;

                case R.id.IB_ui_singleview_MoreSettingReturn:
                    // Return restores the widgets for the current file and hides the more-settings
                    // list.
                    updateSingleViewWidgets(true);
                    bottomLayout.setVisibility(View.INVISIBLE);
                    break;

                case R.id.IB_ui_singleview_btnViewType:
                    if (isMenuShown == false) {
                        updateProjectionButtonColor(true);
                        sendUiMsg(9121, 0L);
                    } else {
                        isMenuShown = false;
                    }
                    break;
                case R.id.IB_ui_singleview_btnSnapshot:
                    // Same steps as the snapshot layout in topLayoutClickListener.
                    if (isStorageLow())
                    {
                        showMemoryFullPopup(true);
                    }
                    else
                    {
                        setDeleteEnabled(false);
                        showProtectLayout(true);
                        sendAidMsg(20501, 0L);
                    }
                    break;
                case R.id.IB_ui_singleview_btnDeleteTab:
                    // Delete hides the more-settings list and sends 9088.
                    setBottomLayoutVisible(false);
                    sendUiMsg(9088, 0L);
                    break;



                case R.id.IB_ui_singleview_btnEdit:
                    if ( isMenuShown == false) {
                        singleViewEditButton.setImageResource(R.drawable.gallery_bottom_edit_green);
                        singleViewEditLabel.setTextColor(getResources().getColor(R.color.iconcolor));
                        sendUiMsg(9119, 0L);
                    } else {
                        isMenuShown = false;
                    }
                    break;
                case R.id.IB_ui_singleview_btnDrag:
                    if (isMenuShown == false) {
                        updateControlModeColor(true);
                        sendUiMsg(9123, 0L);
                    } else {
                        isMenuShown = false;
                    }
                    break;
                case R.id.IB_ui_singleview_Previous:
                    // Previous and Next act only while button flag 67108864 is set, and set the
                    // flag value 268435455 before moving. Mode 1059 sends 9093 or 9094 and mode
                    // 1056 sends 9124 or 9126; in any other mode only the protect layout is shown.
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
        // Tags every log line with this class name.
        DebugLog.log("UI_PhoneGalleryController", var, level);
    }

    /*
     * @brief  UI向UI处理层发送普通消息
     */
    @Override
    public void sendUiMsg(int msgWhat, long delayMillis)
    {
        // Without modeMain the message is dropped and only its id is logged; the extended and aid
        // variants below behave the same way.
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
        // Reads the activity's own displayMode, 2 meaning landscape, not mediaState.displayMode.
        return displayMode == 2;
    }

    /**
     * @brief  函数功能:拦截Android的返回按钮，锁死在相册模式
     */
    @Override
    public void onBackPressed()
    {
        // Back is handled only while button flag 1 is set, which onCreate sets. Under the protect
        // layout handleProtectBackPress decides and refuses while a busy layout shows; without it,
        // a busy layout alone blocks back. Otherwise the flag value 268435455 is set and 32768 is
        // sent.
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
        // Only the first event of a held key acts, so key repeats do not post 32769 again; every
        // key still goes on to the default handling.
        boolean isFirstClick = (event.getRepeatCount() == 0);
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if(isFirstClick == true && videoPlayer != null)
                {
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
        // Two presses within 2000 ms end the process. Example: a press at 0 ms shows the toast and
        // stores its time; a second at 1500 ms kills the process, while one at 2500 ms shows the
        // toast again.
        if ((System.currentTimeMillis() - modeMain.appState.lastBackPressTime) > 2000L)// 判断间隔时间
        {
            Toast.makeText(this, R.string.press_again_to_quit, Toast.LENGTH_SHORT).show();
            modeMain.appState.lastBackPressTime = System.currentTimeMillis();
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
        // Aid messages go straight to galleryHelper; the id is logged in hex.
        galleryHelper.handleAidMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        logMessage("ACTIVITY_CREATE", 3);

        // The application object is the mode manager, and prepareMode runs before anything reads
        // its state.
        modeMain = (UI_ModeMain)this.getApplication();

        modeMain.prepareMode();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The window size at creation, so the two edges still follow the current orientation until
        // they are ordered below.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        shortEdge = displayMetrics.widthPixels;
        longEdge = displayMetrics.heightPixels;
        screenWidth = shortEdge;
        screenHeight = longEdge;
        logMessage("ulScreenWidth: " + shortEdge
                        + " ,ulScreenHeight: " + longEdge, 3);

        // Taller than wide means portrait (1), otherwise landscape (2); both cases load the same
        // layout.
        if(longEdge > shortEdge)
        {
            displayMode = 1;
            setContentView(R.layout.ui_gallery_mode);
        }
        else
        {
            displayMode = 2;
            setContentView(R.layout.ui_gallery_mode);
        }

        // The model is built before any mode is entered.
        galleryHelper = new PhoneGalleryModel(UI_PhoneGalleryController.this);

        galleryState = modeMain.appState.session;

        // galleryState and mediaState point at the shared application state, not copies, so
        // changes here persist across activities.
        galleryState.flashMode = 0;

        mediaState = modeMain.appState.session.media;
        // stateAll and stateMedia are second names for the same two objects, used by the share
        // code.
        stateAll = galleryState;
        stateMedia = mediaState;

        // The launching intent picks the mode; it is -1 when the intent has no mode extra.
        int mode = getIntent().getIntExtra("mode", -1);
        logMessage("mode 111 " + mode, 3);

        if (mode == 1056)
        {
            // From here shortEdge holds the short screen edge and longEdge the long one, whatever
            // the current orientation. Example: 1920x1080 in landscape becomes shortEdge 1080,
            // longEdge 1920. displayMode was already set from the unswapped values above.
            if(shortEdge > longEdge)
            {
                int tmp = shortEdge;
                shortEdge = longEdge;
                longEdge = tmp;
            }

            // Mode 1056 opens straight into the single-item player layout.
            modeMain.enterMode(1056, this);

            infoFrame = (FrameLayout)findViewById(R.id.FL_ui_singleview_SingleViewPlayerLayout);
            infoFrame.setVisibility(View.VISIBLE);

        }
        else
        {
            // Same swap as the 1056 branch, so both paths leave shortEdge as the short edge and
            // longEdge as the long edge.
            if(shortEdge > longEdge)
            {
                int tmp = shortEdge;
                shortEdge = longEdge;
                longEdge = tmp;
            }
            // Other modes are portrait only: a tracked orientation other than portrait or reverse
            // portrait is replaced by portrait.
            int target = OrientationTracker.getInstance().getOrientation();
            if ((target != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) && (target != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT))
            {
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else
                setScreenOrientation(target);

            modeMain.enterMode(1040, this);

            mediaState.selected = false;
        }
        // The overlay is initialised before its callback is set, and it doubles as
        // permissionHelper.
        overlay = new Overlay();
        overlay.init(this, modeMain);
        overlay.setCallback(shareResultCallback);
        permissionHelper = overlay;
        createOrientationListener();
        // initBlackScreen binds the black layout before showBlackScreenLayout uses it; the black
        // screen is shown from creation on.
        initBlackScreen();

        showBlackScreenLayout(true);

        if(mediaState.showHints)
        {
            // With hints on, the storage write permission is requested with code 300 if it was
            // denied; if it is granted, aid message 20499, the same one a pull to refresh sends,
            // is posted at once.
            if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") ==
                    PackageManager.PERMISSION_DENIED)
                ActivityCompat.requestPermissions(this, storagePermissions, 300);
            else
                postAidMsg(20499);
        }

        // Each creation starts with no video flag and the busy flag cleared.
        mediaState.isVideo = false;
        isBusy = false;

        // Button flag 1 is the one onBackPressed checks.
        modeMain.setButtonFlag(1L);

        // The requested mode goes to the handler as 12033 after 200 ms.
        MessageBuilder msgEx = new MessageBuilder(12033);
        msgEx.putInt("mode", mode);
        sendUiMsgEx(msgEx, 200L);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Back in single video view (1059), a current file removed meanwhile brings up the protect
        // layout and the one-time warning.
        if (videoPlayer != null && modeMain.getMode() == 1059)
        {
            checkFileMissing();
        }
        if(null != galleryView)
        {
            galleryView.resume();
        }

        // 12034 tells the handler that mode 1024 has resumed.
        MessageBuilder msgEx = new MessageBuilder(12034);
        msgEx.putInt("mode", 1024);
        sendUiMsgEx(msgEx, 0L);

        orientationListener.enable();

        // Bit masks on the mode: 1059 & 0x420 is 0x420, which is 1056, so modes 1056 and 1059 both
        // re-check the file. 1040 & 0x420 is only 0x400 while 1040 & 0x410 is 1040, so the grid
        // takes the second branch and is turned back to portrait if the tracker reports landscape.
        if((modeMain.getMode() & 0x420) == 1056)
        {
            checkPlayableFile();
        }
        else if((modeMain.getMode() & 0x410) == 1040)
        {
            int target = OrientationTracker.getInstance().getOrientation();
            if((target == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (target == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE))
            {
                logMessage("UI_MODE_PHONE_GALLERY_MULTI_GROUP, not allow landscape", 1);
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
    private LinearLayout editTopLayout;
    private ImageButton editShareButton;
    private ImageButton editDeleteButton;
    /**
     * The overlay from onCreate under a second name; it runs share requests and takes activity
     * results.
     */
    private Overlay permissionHelper;
    protected ImageButton deleteTabButton=null;
    protected ImageButton shareTabButton=null;
    protected ImageButton moveTabButton=null;
    protected ImageButton selectAllButton=null;
    private Space moveShareSpace=null;
    protected LinearLayout normalTopLayout=null;
    protected LinearLayout bottomToolLayout=null;
    protected ImageView thumbnailImage=null;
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
    private LinearLayout videoControlLayout=null;
    private TextView warningText=null;
    private LinearLayout blackScreenLayout=null;
    private FrameLayout editPreviewLayout=null;
    private ZoomableImageView editPreviewImage=null;
    /**
     * Positions whose thumbnails failed to load, made anew by initGridView; getErrorFileCount
     * returns its size.
     */
    protected ArrayList<Integer> errorFileIndexes=null;
    /**
     * Keeps the grid's load-error warning 9053 to one per grid build.
     */
    protected boolean errorFileWarned=false;
    protected boolean errorFilesChecked=false;
    /**
     * Overlay for moving, saving, scanning and uploading; showProtectLayout also uses it as the
     * popup anchor.
     */
    private LinearLayout busyLayout=null;

    @Override
    public void onPause() {
        super.onPause();
        // Any tools popup is closed first.
        dismissPopup();
        // In single video view, a playing video is paused, and the player is stopped and released
        // unless mediaState records that it already was.
        if (videoPlayer != null && modeMain.getCurrentMode() == 1059) {
            if (videoPlayer.isPlaying()) {
                pauseVideo();
                updatePlayButton();
            }
            if (!mediaState.videoReleased) {
                stopPlayback();
                releasePlayer();
            }
            // With a tools popup still up, playing is reported as off, and 9129 is sent unless the
            // time control was already handled.
            if (isPopupShowing()) {
                if (isPlaying) {
                    isPlaying = false;
                    updatePlayButton();
                }
                if (!mediaState.timeControlHandled) {
                    sendMessage(9129);
                }
            }
        }
        // A long-press selection (mode 5) cancels the pending action in modeMain.
        if (mediaState.selectMode == 5) {
            modeMain.cancelPendingAction();
        }
        if (galleryView != null) {
            galleryView.close();
        }
        // 12035 reports the pause for mode 1024 before rotation tracking stops.
        MessageBuilder message = new MessageBuilder(12035);
        message.put("mode", 1024);
        sendMessage(message, 0L);
        orientationListener.disable();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 12036 reports the stop for mode 1024.
        MessageBuilder message = new MessageBuilder(12036);
        message.put("mode", 1024);
        sendMessage(message, 0L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The grid adapter is released in every mode; the viewer, player, auto-hide timer and
        // captured frame only in single-view modes.
        releaseGrid();
        if (ModeUtil.isSingleViewMode(modeMain.getCurrentMode())) {
            stopViewer();
            releasePlayer();
            setAutoHideTimer(false);
            clearViewerCache();
        }
        // galleryDestroyed is set on the shared session before 12037 is reported.
        modeMain.appState.session.gallery.galleryDestroyed = true;
        MessageBuilder message = new MessageBuilder(12037);
        message.put("mode", 1024);
        sendMessage(message, 0L);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (ModeUtil.isSingleViewMode(modeMain.getCurrentMode())) {
            setAutoHideTimer(true);
        }
    }

    protected void setAutoHideTimer(boolean restart) {
        // Stopping first makes a restart count the full 5000 ms again from now; timer 5 is the
        // auto-hide timer.
        if (restart) {
            TimerManager.stop(5);
            TimerManager.start(5, 5000);
        } else {
            TimerManager.stop(5);
        }
    }

    protected void hideWarning() {
        // Timer 4 is the one started after share warnings, so it is stopped with the warning.
        showWarning(false, "");
        TimerManager.stop(4);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents go to the overlay with request and result code 0.
        permissionHelper.handleResult(0, 0, intent, activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logMessage("onActivityResult requestCode:" + requestCode, 3);
        switch (requestCode) {
            // Result 1 leaves select mode via 32768 if one is active and clears the shared file
            // list.
            case 1:
                if (mediaState.selectMode > 0) {
                    sendMessage(32768);
                }
                mediaState.files.clear();
                break;
            case 2:
                break;
            // Request 42 is the document tree chosen in openDocumentTree. With null data there is
            // no break, so control goes on into the 32973 case.
            case 42:
                if (data != null) {
                    galleryState.media.uri = data.getData();
                    logMessage("get TreeUri:" + data.getData(), 2);
                    // The read and write grants are both kept, so the chosen tree URI
                    // stays usable after a restart. The permission is taken before
                    // checkPermissionAndFolders() uses the URI.
                    getContentResolver().takePersistableUriPermission(galleryState.media.uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    checkPermissionAndFolders();
                    break;
                }
            case 32973:
                WeiboLiveManager.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            default:
                // Every other request goes to the overlay.
                permissionHelper.handleResult(requestCode, resultCode, data, activity);
                break;
        }
        // System bars are restored before the platform handling runs.
        restoreScreenState();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleUiMessage(Message message) {
        // UI messages go straight to galleryHelper.
        galleryHelper.handleUiMessage(message);
    }

    protected void initAllViews(){

        logMessage("InitAllUiWidget", 4);

        // Widgets are bound once, and isLoading records it. initSingleViewUi reads enabled, which
        // is set below from the SD card check, so the more-settings adapter gets the value from
        // before this call.
        if(!isLoading) {
            initRefreshAndWidgets();
            initSingleViewUi();
            isLoading=true;
        }

        if(getSdCardPath()==null){ // no SD card path: hide the SD card tab
            enabled=false;
            setTabLayoutVisible(false);
        }else{
            enabled=true;
            setTabLayoutVisible(true);
        }

        // When hints are on, isMissingFileWarned or isLoading2 brings back the shooting-mode
        // button and the protect layout; hints are then switched off, so this part runs once.
        if(mediaState.showHints){
            if(isMissingFileWarned || isLoading2) {
                setBackButtonVisible(true);
                showProtectLayout(true);
            }
            mediaState.showHints=false;
        }

        // mediaState.enabled makes the SD folders be checked and 9239 be sent.
        if(mediaState.enabled){
            initSdCardFolders();
        }
    }

    // TabLayout
    private void initTabLayout(){

        tabLayout= (TabLayout) findViewById(R.id.TL_ui_multiview_HeaderTabLayout);
        // Three fixed tabs: position 0 phone, 1 SD card, 2 album. The listener below,
        // selectCurrentTab and setTabLayoutVisible rely on these positions.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addTab(tabLayout.newTab().setText( R.string.phone));
        tabLayout.addTab(tabLayout.newTab().setText( R.string.sdcard));
        tabLayout.addTab(tabLayout.newTab().setText( R.string.my_album));

        try {
            // The TabLayout keeps its text size in the private field mTabTextSize, read and
            // written by reflection. LocaleTextSize swaps in a smaller size for some locales, e.g.
            // 14 becomes (int)(0.85 * 14) = 11; if the field is missing, the error is printed and
            // the default size stays.
            Field f = tabLayout.getClass().getDeclaredField("mTabTextSize");
            f.setAccessible(true);
            float mTabTextSize = (float)f.get(tabLayout);
            LocaleTextSize textSize =new LocaleTextSize((int)mTabTextSize).turkish((int)(0.85*mTabTextSize)).german((int)(0.85*mTabTextSize)).spanish((int)(0.85*mTabTextSize)).
                italian((int)(0.85*mTabTextSize)).dutch((int)(0.85*mTabTextSize)).french((int)(0.85*mTabTextSize)).portuguese((int)(0.9*mTabTextSize)).russian((int)(0.9*mTabTextSize)).
                czech((int)(0.9*mTabTextSize)).polish((int)(0.9*mTabTextSize)).hungarian((int)(0.85*mTabTextSize));
            f.set(tabLayout, textSize.get());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if(gridView!=null){
                    // fling(0) stops any running scroll before the tab's contents change.
                    gridView.fling(0);
                }

                if(!isBusy) {
                    isBusy=true;
                }

                // Each tab sends its own message after 50 ms; tabs 1 and 2 first put the
                // more-settings adapter in mode 1 or 2. Reselecting the current tab calls
                // onTabReselected, which does nothing.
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
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    protected void setTabDisplayMode(boolean OnOrOff){
        enabled=OnOrOff;
        // Phone tab: adapter mode 0 with an SD card, 3 without. SD tab: mode 1 either way. The
        // album tab leaves the adapter and the move button as they are.
        switch(mediaState.spanCount){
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
        if(mediaState.spanCount != 3){
            setHeaderVisible(enabled);
        }
    }

    protected void setTabLayoutVisible(boolean OnOrOff){
        if(tabLayout!=null){
            // The layout's first child holds the tab views, and its second view is the SD card
            // tab. When it is hidden in mode 1040 while the SD or album tab is current, the phone
            // tab is selected.
            View header=((LinearLayout)tabLayout.getChildAt(0)).getChildAt(1);
            if(OnOrOff){
                header.setVisibility(View.VISIBLE);
            }else{
                header.setVisibility(View.GONE);
            }
            if(!OnOrOff && modeMain.getCurrentMode()==1040){
                if(mediaState.spanCount==2||mediaState.spanCount==3) {
                    tabLayout.getTabAt(0).select();
                }
            }
        }
    }

    protected void selectCurrentTab(){
        // spanCount 1, 2 and 3 map to tabs 0, 1 and 2 and messages 9040, 9041 and 9042. The
        // message is sent only in mode 1040, then the tab is selected.
        int tabId=0,modeId=-1;
        switch(mediaState.spanCount){
            case 1:modeId=9040;break;
            case 2:tabId=1;modeId=9041;break;
            case 3:tabId=2;modeId=9042;break;
            default:break;
        }
        if( modeMain.getCurrentMode() == 1040 ){
            sendMessage(modeId);
        }
        tabLayout.getTabAt(tabId).select();
    }

    protected void restoreStoreLocation(){
        // storeLocation 0 opens the phone tab and 1 the SD tab; other values leave spanCount as it
        // was.
        int preStoreLocation=SharedPrefs.getPreferences(modeMain).getInt("storeLocation",0);
        StorageSettings.setStoreLocation(preStoreLocation);
        switch(StorageSettings.getStoreLocation()){
            case 0:{
                mediaState.spanCount=1;
                break;
            }
            case 1:{
                mediaState.spanCount=2;
                break;
            }
            default:break;
        }
        selectCurrentTab();
    }

    protected void setHeaderVisible(boolean OnOrOff){
        // The move button and the space next to it change together.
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
        // backButton holds this shooting-mode button; its click sends 8448 through
        // actionBarClickListener.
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
                // A pull to refresh clears the busy flag, covers the grid and asks the background
                // handler for 20499.
                isBusy=false;
                showProtectLayout(true);
                sendBackgroundMessage(20499);
            }
        });

        // Order matters: initTopLayout binds the move button that setHeaderVisible uses, and
        // initBusyLayout binds busyLayout before initProtectPopup, since showProtectLayout anchors
        // the popup on it.
        initTabLayout();//TabLayout
        initShootingModeButton();//相机按键
        initTopLayout();//头部按键等
        initShareViews();
        initNoFileLayout();
        initWarningLayout();
        initBusyLayout();
        initProtectPopup();
    }

    // hint
    protected void initWarningLayout(){
        this.errorLayout= (LinearLayout)findViewById(R.id.LL_Phone_Gallery_Warning_Layout);
        this.warningText=(TextView)findViewById(R.id.TV_Phone_Gallery_Warning_Content);
        // Warning text is 14 sp, and (int)(0.9 * 14) = 12 sp for the two locales named.
        LocaleTextSize tmp=new LocaleTextSize(14).dutch((int)(0.9*14)).greek((int)(0.9*14));
        this.warningText.setTextSize(tmp.get());
        // Swallows touches so taps on the warning bar do not reach the grid.
        this.errorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    protected void showWarning(final boolean is, final String content){
        // Showing fades in over 500 ms and sets the text at once. Hiding fades out and sets
        // INVISIBLE only when the animation ends, checking the layout for null at that point.
        if(is){
            ObjectAnimator animator=ObjectAnimator.ofFloat(errorLayout,"alpha",0,1);
            animator.setDuration(500);
            animator.start();
            errorLayout.setVisibility(View.VISIBLE);
            warningText.setText(content);
        }else{
            ObjectAnimator animator=ObjectAnimator.ofFloat(errorLayout,"alpha",1,0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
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
        // Spacing is 0.625% of the long edge, e.g. 1920 * 0.00625 = 12 px. The album tab uses 3
        // columns and the others 1.
        int min=Math.min(shortEdge,longEdge);
        int spacing=(int)(Math.max(shortEdge,longEdge)*0.00625);
        int columns=mediaState.spanCount==3?3:1;
        gridView=(StickyGridHeadersGridView)findViewById(R.id.GV_ui_multiview_HeaderGridView);
        // The album tab gets its own cache key, a queue of 50 and 20 prefetches; the phone and SD
        // tabs share one key with 15 and 6. Memory, disk and pool sizes are the same for both.
        ImageCache.Params params=new ImageCache.Params();
        params.memoryCacheSize=18096128;
        params.diskCacheSize=810000;
        params.poolSize=3;
        if(mediaState.spanCount==3){
            params.cacheKey=CacheKeys.albumCache;
            params.queueSize=50;
        }else{
            params.cacheKey=CacheKeys.phoneCache;
            params.queueSize=15;
        }
        params.clearDiskOnStart=false;
        params.diskCacheEnabled=true;
        if(mediaState.spanCount==3){
            params.prefetchCount=20;
        }else{
            params.prefetchCount=6;
        }
        ImageCache imageCache=new ImageCache(params);
        // Cell size is a share of the short edge: with 1080 px, (int)(1080 * 0.3135) = 338 for
        // albums and (int)(1080 * 0.3555) = 383 otherwise. The adapter starts in the current
        // selectMode.
        if(mediaState.spanCount==3){
            mediaState.thumbnailAdapter=new ThumbnailGridAdapter<>(this,mediaState.rightBucket,(int)(min*0.3135),mediaState.selectMode,true,imageCache);
        }else{
            mediaState.thumbnailAdapter=new ThumbnailGridAdapter<>(this,mediaState.rightBucket,(int)(min*0.3555),mediaState.selectMode,true,imageCache);
        }
        mediaState.thumbnailAdapter.setDisplayMode(mediaState.spanCount);
        mediaState.thumbnailAdapter.setLoadCallback(new ThumbnailGridAdapter.LoadCallback() {
            @Override
            public void onLoadDone() {
                logMessage("Callback LoadThumbnailDone()",4);
            }

            @Override
            public void onLoadError(int index) {
                // A failed thumbnail records its position and raises the protect layout. Warning
                // 9053 goes out once, only in mode 1040 and only when the missing-file warning has
                // not been sent.
                logMessage("Callback LoadedErrorFile():"+index,2);
                errorFileIndexes.add(Integer.valueOf(index));
                showProtectLayout(true);
                if(!errorFileWarned && modeMain.getCurrentMode()==1040 && !isMissingFileWarned){
                    sendMessage(9053,0L);
                    errorFileWarned=true;
                }
            }
        });
        gridView.setAdapter(mediaState.thumbnailAdapter);
        gridView.setNumColumns(columns);
        // Bottom padding of 21.25% of the long edge (408 px at 1920) with clipToPadding off lets
        // the last row scroll clear of the bottom bar while items still draw in the padding.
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
        // The error list is made after the adapter is set, and the tab's saved position is
        // restored last.
        errorFileIndexes=new ArrayList<>();
        restoreGridSelection();
    }

    protected int getFirstVisiblePosition(){
        return gridView.getFirstVisiblePosition();
    }

    protected void setGridSelection(int position){
        // Jumps the grid and clears the shared scrollPosition.
        gridView.setSelection(position);
        mediaState.scrollPosition=0;
    }

    protected int getErrorFileCount(){
        return errorFileIndexes.size();
    }

    protected void releaseGrid(){
        // Only a live adapter is released, and the grid reference is dropped with it, so
        // initGridView must run before the grid is used again.
        if(mediaState.thumbnailAdapter!=null){
            mediaState.thumbnailAdapter.release();
            mediaState.thumbnailAdapter=null;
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
        returnIcon=(ImageButton)findViewById(R.id.IB_ui_multiview_btnCancel);
        selectAllButton=(ImageButton)findViewById(R.id.IB_ui_multiview_selectAll);
        moveTabButton=(ImageButton)findViewById(R.id.IB_ui_multiview_btnMoveTab);
        moveShareSpace=(Space)findViewById(R.id.SPACE_ui_multiview_MoveAndShare);
        // the same buttons under the names that updateSelectionState uses
        copyIcon=moveTabButton; shareIcon=shareTabButton; deleteIcon=deleteTabButton; selectedText=titleText; selectAllIcon=selectAllButton;
        // Starts with delete faded and share grey, as with nothing selected; updateSelectionState
        // changes them.
        returnIcon.setImageResource(R.drawable.system_close_black);
        selectAllButton.setImageResource(R.drawable.gallery_top_selectall);
        moveTabButton.setImageResource(R.drawable.gallery_top_move);
        deleteTabButton.setImageResource(R.drawable.gallery_top_delete);
        deleteTabButton.setImageAlpha(100);
        shareTabButton.setImageResource(R.drawable.gallery_top_share_gray);
        // Title size is a twenty-second of the short edge, e.g. 1080 / 22 = 49 px, converted to
        // sp.
        int textSize=ScreenUtil.pxToSp(this,shortEdge/22);
        titleText.setTextSize(textSize);
        titleText.setText(R.string.selected);
        titleText.setTextColor(getResources().getColor(R.color.black));
        deleteTabButton.setOnClickListener(actionBarClickListener);
        shareTabButton.setOnClickListener(actionBarClickListener);
        returnIcon.setOnClickListener(actionBarClickListener);
        selectAllButton.setOnClickListener(actionBarClickListener);
        moveTabButton.setOnClickListener(actionBarClickListener);
        // The bar swallows touches so they do not fall through to the grid.
        normalTopLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // The move button follows the SD card state at bind time.
        setHeaderVisible(enabled);
    }

    public void setNormalTopLayoutVisible(boolean OnOrOff){
        if(OnOrOff){
            normalTopLayout.setVisibility(View.VISIBLE);
        }else{
            normalTopLayout.setVisibility(View.INVISIBLE);
        }
    }

    // protect popup
    private void initProtectPopup(){
        // An empty view at -1, -1 (MATCH_PARENT) so the popup covers the window and takes every
        // touch; style 0 shows it without animation.
        this.protectPopup =new PopupWindow(new View(this),-1,-1);
        protectPopup.setAnimationStyle(0);
    }

    protected void showProtectLayout(boolean OnOrOff){
        if(protectPopup !=null){
            logMessage("ShowProtectLayout: "+OnOrOff,3);
            if(OnOrOff){
                // The popup is shown against busyLayout, so that view must already be attached
                // to the window.
                protectPopup.showAtLocation(busyLayout, Gravity.CENTER,0,0);
            }else {
                protectPopup.dismiss();
            }
        }
    }

    protected boolean isProtectLayoutShowing(){
        return protectPopup!=null && protectPopup.isShowing();
    }

    // single view
    protected void setDeleteEnabled(boolean ok){
        // Acts on controlNextButton, which after initSingleViewUi is the snapshot button of the
        // bottom bar.
        controlNextButton.setEnabled(ok);
    }

    // black screen
    private void initBlackScreen(){
        this.blackScreenLayout=(LinearLayout)findViewById(R.id.LL_ui_BlackScreen);
        // Swallows touches so the black screen blocks the views under it.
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
        // rootFrame is the activity content view; waitForLayout listens on it.
        rootFrame=(FrameLayout)findViewById(android.R.id.content);
        editPreviewImage=(ZoomableImageView)findViewById(R.id.ZIV_ui_EditPreview);
        initEditTopButtons();
        initMoreSettingViews();
        // Tapping the preview closes it and brings back the viewer widgets.
        editPreviewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEditPreviewShowing()){
                    hideEditPreview();
                    updateSingleViewWidgets(true);
                }
            }
        });
    }

    protected void setEditPreviewZoomable(boolean ok){
        // true sets max zoom 0 and locks zoom, as setMoreMode(true) does; false sets max zoom 1
        // and unlocks it, as setEditDeleteMode(true) does.
        if(ok){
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

        // Both start in delete form; setMoreMode swaps the second button's icon.
        editShareButton.setImageResource(R.drawable.gallery_top_share_white);
        editDeleteButton.setImageResource(R.drawable.gallery_tool_delete);

        editShareButton.setOnClickListener(singleViewClickListener);
        editDeleteButton.setOnClickListener(singleViewClickListener);
    }
	private LinearLayout multiSelectLayout;
	private View multiSelectDivider;
	private TextView multiSelectCountText;
	private ImageButton multiSelectCloseButton;
	private ListView gridListView;
	private MoreSettingAdapter gridAdapter;
	protected ImageButton backButton4 = null;

	private void initMoreSettingViews() {
		multiSelectLayout = (LinearLayout)findViewById(R.id.LL_EditPreview_MoreSettingTopLayout);
		multiSelectCountText = (TextView)findViewById(R.id.TV_EditPreview_MoreSetting);
		multiSelectCloseButton = (ImageButton)findViewById(R.id.IB_EditPreview_MoreSettingReturn);
		gridListView = (ListView)findViewById(R.id.LV_EditPreview_MoreSettingListView);
		multiSelectDivider = findViewById(R.id.V_EditPreview_MoreSetting);
		multiSelectLayout.setVisibility(View.INVISIBLE);
		// Title is a thirty-fifth of the long edge, e.g. 1920 / 35 = 54 px before scaling.
		int textSize = ScreenUtil.toScaledSize(this, longEdge / 35);
		multiSelectCountText.setTextSize(textSize);
		multiSelectCountText.setText(R.string.more_setting);
		// Swallow touches so they do not reach the views underneath
		multiSelectCountText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		multiSelectDivider.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		multiSelectCloseButton.setImageResource(R.drawable.system_close_white);
		// Closing the list returns the preview to more mode.
		multiSelectCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMultiSelectVisible(false);
				setMoreMode(true);
			}
		});
		// Adapter mode 2 gives the preview's own list. Item id 2 asks to delete, sending 9092 on
		// confirm, and id 4 shows the details of previewFilePath; other ids do nothing.
		gridAdapter = new MoreSettingAdapter(this, 2);
		gridListView.setAdapter(gridAdapter);
		gridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				switch ((int) id) {
				case 2:
					setMultiSelectVisible(false);
					setMoreMode(true);
					DialogUtil.showDialog(UI_PhoneGalleryController.this.context, true, true,
							UI_PhoneGalleryController.this.getResources().getString(R.string.delete_image_title),
							UI_PhoneGalleryController.this.getResources().getString(R.string.delete_one_image_confirm),
							new String[] { UI_PhoneGalleryController.this.getResources().getString(R.string.dialog_option_cancel),
									UI_PhoneGalleryController.this.getResources().getString(R.string.dialog_option_delete) },
							new int[] { 0, 9092 }, true, R.color.red);
					break;
				case 4:
					setMultiSelectVisible(false);
					setMoreMode(true);
					UI_PhoneGalleryController.this.showFileInfo(UI_PhoneGalleryController.this.mediaState.previewFilePath);
					break;
				}
			}
		});
	}
	
	protected void setMultiSelectVisible(boolean visible) {
		if (visible) {
			multiSelectLayout.setVisibility(View.VISIBLE);
		} else {
			multiSelectLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	protected boolean isMultiSelectShowing() {
		return multiSelectLayout.getVisibility() == View.VISIBLE;
	}
	

	protected void showPreviewBitmap(Bitmap bitmap) {
		// The bitmap is shown at once; for a path ending in gif, Glide then loads the file into
		// the same view so it animates.
		editPreviewImage.setImageBitmap(bitmap);
		editPreviewLayout.setVisibility(View.VISIBLE);
		editPreviewImage.setVisibility(View.VISIBLE);
		// Animated GIFs are loaded through the image library so they play
		if ((mediaState.previewFilePath != null) && (mediaState.previewFilePath.endsWith("gif"))) {
			com.bumptech.glide.Glide.with(this.getApplication()).load(mediaState.previewFilePath).into(this.editPreviewImage);
		}
	}

	protected void hideEditPreview() {
		// Both views are null until initialised, so calling this early does nothing, and
		// mediaState keeps its preview fields unchanged.
		if ((editPreviewLayout != null) && (editPreviewImage != null)) {
			editPreviewLayout.setVisibility(View.INVISIBLE);
			editPreviewImage.setVisibility(View.INVISIBLE);
			// Zoom and image are cleared before the bitmap is recycled, so the view no longer
			// holds it when it is freed. The gif load is cleared while previewFilePath is still
			// set, since the check needs the path.
			editPreviewImage.resetZoom();
			editPreviewImage.setImageResource(0);
			if (currentBitmap != null) {
				currentBitmap.recycle();
				currentBitmap = null;
			}
			if ((mediaState.previewFilePath != null) && (mediaState.previewFilePath.endsWith("gif"))) {
				com.bumptech.glide.Glide.clear(this.editPreviewImage);
			}
			// The preview's scale, bars and modes are reset so the next preview starts in its
			// plain form.
			setPreviewScaled(false);
			setEditDeleteMode(false);
			setMoreMode(false);
			setMultiSelectVisible(false);
			mediaState.previewShowing = false;
			mediaState.previewFilePath = null;
		}
	}

	protected void setEditDeleteMode(boolean enabled) {
		// Delete form: delete icon, top bar shown and zoom unlocked; leaving it only hides the
		// bar.
		if (enabled) {
			editDeleteButton.setImageResource(R.drawable.gallery_tool_delete);
			editTopLayout.setVisibility(View.VISIBLE);
			setEditPreviewZoomable(false);
		} else {
			editTopLayout.setVisibility(View.INVISIBLE);
		}
	}

	protected void setMoreMode(boolean enabled) {
		if (enabled) {
			editDeleteButton.setImageResource(R.drawable.gallery_top_more);
			editTopLayout.setVisibility(View.VISIBLE);
			// isMoreMode is tied to "more" mode: set when it is entered and cleared when it is
			// left.
			isMoreMode = true;
			setEditPreviewZoomable(true);
		} else {
			editTopLayout.setVisibility(View.INVISIBLE);
			isMoreMode = false;
		}
	}

	protected void setPreviewScaled(boolean scaled) {
		// The scaled preview is 85% of full size in both axes.
		if (scaled) {
			editPreviewLayout.setScaleX(0.85F);
			editPreviewLayout.setScaleY(0.85F);
		} else {
			editPreviewLayout.setScaleX(1.0F);
			editPreviewLayout.setScaleY(1.0F);
		}
	}

	protected boolean isEditPreviewShowing() {
		// No null check: editPreviewLayout must be bound by initEditPreview first.
		return editPreviewLayout.getVisibility() == View.VISIBLE;
	}

	private void initBusyLayout() {
		busyLayout = (LinearLayout)findViewById(R.id.LL_ui_Gallery_BusyLayout);
		busyIcon = (ImageView)findViewById(R.id.IV_ui_Gallery_BusyIcon);
		busyText = (TextView)findViewById(R.id.TV_ui_Gallery_BusyText);
		cancelButton = (Button)findViewById(R.id.B_ui_Gallery_Busy_Button);
		// The cancel button starts disabled; only updateUploadProgress shows and enables it.
		cancelButton.setBackgroundResource(R.drawable.btn_bg_blue);
		cancelButton.setEnabled(false);
		busyText.setText(getResources().getString(R.string.moving_files));
		busyLayout.setVisibility(View.INVISIBLE);
		// Block touches to the gallery while the busy overlay is shown
		this.busyLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Cancel asks for confirmation; yes sends 8971 and no sends 0.
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showDialog(UI_PhoneGalleryController.this.context, true, true,
						UI_PhoneGalleryController.this.getResources().getString(R.string.share),
						UI_PhoneGalleryController.this.getResources().getString(R.string.share_cancel),
						new String[] { UI_PhoneGalleryController.this.getResources().getString(R.string.dialog_option_no),
								UI_PhoneGalleryController.this.getResources().getString(R.string.dialog_option_yes) },
						new int[] { 0, 8971 }, true);
			}
		});
	}

	protected void showMovingState(boolean show) {
		// The text is set before the layout is shown, since isMovingFiles tells the busy states
		// apart by this text. The icon is reset to anim_system_busy so the cast to
		// AnimationDrawable holds.
		busyIcon.setImageResource(R.drawable.anim_system_busy);
		busyText.setText(getResources().getString(R.string.moving_files));
		cancelButton.setVisibility(View.INVISIBLE);
		cancelButton.setEnabled(false);
		if (show) {
			busyLayout.setVisibility(View.VISIBLE);
			((AnimationDrawable)busyIcon.getDrawable()).start();
		} else {
			busyLayout.setVisibility(View.INVISIBLE);
			((AnimationDrawable)busyIcon.getDrawable()).stop();
		}
	}

	protected boolean isMovingFiles() {
		// True only for the moving state: busy layout visible and showing the moving text.
		return (busyLayout != null) && (busyLayout.getVisibility() == View.VISIBLE)
				&& (busyText.getText().equals(getResources().getString(R.string.moving_files)));
	}

	protected void showSavingState(boolean show) {
		// Same as showMovingState with the saving text.
		busyIcon.setImageResource(R.drawable.anim_system_busy);
		busyText.setText(getResources().getString(R.string.saving_files));
		cancelButton.setVisibility(View.INVISIBLE);
		cancelButton.setEnabled(false);
		if (show) {
			busyLayout.setVisibility(View.VISIBLE);
			((AnimationDrawable)busyIcon.getDrawable()).start();
		} else {
			busyLayout.setVisibility(View.INVISIBLE);
			((AnimationDrawable)busyIcon.getDrawable()).stop();
		}
	}

	protected void showScanningState(boolean show) {
		// Same as showMovingState with the scanning text.
		busyIcon.setImageResource(R.drawable.anim_system_busy);
		busyText.setText(getResources().getString(R.string.scanning_files));
		cancelButton.setVisibility(View.INVISIBLE);
		cancelButton.setEnabled(false);
		if (show) {
			busyLayout.setVisibility(View.VISIBLE);
			((AnimationDrawable)busyIcon.getDrawable()).start();
		} else {
			busyLayout.setVisibility(View.INVISIBLE);
			((AnimationDrawable)busyIcon.getDrawable()).stop();
		}
	}

	protected boolean isBusyLayoutShowing() {
		return (busyLayout != null) && (busyLayout.getVisibility() == View.VISIBLE);
	}

	// Bytes sent so far by the app's uid
	public long getTotalTxBytes() {
    	return TrafficStats.getUidTxBytes(this.modeMain.appState.progressInfo.uid);
    }


	private void initNoFileLayout() {
		bottomBar3 = (LinearLayout)findViewById(R.id.LL_ui_multiview_NoFileLayout);
		// footerHint is the same no-file layout, read by updateEmptyHint.
		footerHint = bottomBar3;
		bottomBar3.setVisibility(View.INVISIBLE);
		previewImage = ((ImageView)findViewById(R.id.IV_ui_multiview_NoFileImage));
		this.previewImage.setImageResource(R.drawable.gallery_nxn_noimage);
	}
    protected PhoneGalleryModel modelPhoneGallery = null;
    /**
     * Second names for galleryState and mediaState, set in onCreate.
     */
    protected SessionState stateAll = null;
    protected MediaState stateMedia = null;
    private Space spaceNULL = null;
    protected LinearLayout linShare = null;
    protected LinearLayout linNULLShare = null;
    protected ImageView imgCancelShare = null;
    private ImageButton ibtnShareButton1 = null;
    private ImageButton ibtnShareButton2 = null;
    private ImageButton ibtnShareButton3 = null;
    private ImageButton ibtnShareButton4 = null;
    private ImageButton ibtnShareButton5 = null;
    private ImageButton ibtnShareButton6 = null;
    private ImageButton ibtnShareButton7 = null;
    private ImageButton ibtnShareButton8 = null;
    private ImageButton ibtnShareButton9 = null;
    private ImageButton ibtnShareButton10 = null;
    private ImageButton ibtnShareButton11 = null;
    private ImageButton ibtnShareButton12 = null;
    private TextView tvShareButton1 = null;
    private TextView tvShareButton2 = null;
    private TextView tvShareButton3 = null;
    private TextView tvShareButton4 = null;
    private TextView tvShareButton5 = null;
    private TextView tvShareButton6 = null;
    private TextView tvShareButton7 = null;
    private TextView tvShareButton8 = null;
    private TextView tvShareButton9 = null;
    private TextView tvShareButton10 = null;
    private TextView tvShareButton11 = null;
    private TextView tvShareButton12 = null;
    private ImageButton ibtnShareButton1Landscape = null;
    private ImageButton ibtnShareButton2Landscape = null;
    private ImageButton ibtnShareButton3Landscape = null;
    private ImageButton ibtnShareButton4Landscape = null;
    private ImageButton ibtnShareButton5Landscape = null;
    private ImageButton ibtnShareButton6Landscape = null;
    private ImageButton ibtnShareButton7Landscape = null;
    private ImageButton ibtnShareButton8Landscape = null;
    private ImageButton ibtnShareButton9Landscape = null;
    private ImageButton ibtnShareButton10Landscape = null;
    private ImageButton ibtnShareButton11Landscape = null;
    private ImageButton ibtnShareButton12Landscape = null;
    private TextView tvShareButton1Landscape = null;
    private TextView tvShareButton2Landscape = null;
    private TextView tvShareButton3Landscape = null;
    private TextView tvShareButton4Landscape = null;
    private TextView tvShareButton5Landscape = null;
    private TextView tvShareButton6Landscape = null;
    private TextView tvShareButton7Landscape = null;
    private TextView tvShareButton8Landscape = null;
    private TextView tvShareButton9Landscape = null;
    private TextView tvShareButton10Landscape = null;
    private TextView tvShareButton11Landscape = null;
    private TextView tvShareButton12Landscape = null;
    private LinearLayout linNoInfoPortrait = null;
    private TextView tvNoInfoPortrait = null;
    /**
     * Twelve portrait share buttons and labels in slot order; refreshShareOptions fills slot j
     * with the j-th remaining app id.
     */
    private ArrayList<ImageButton> arrButtonShare = null;
    private ArrayList<TextView> arrTextShare = null;
    private LinearLayout linButtonsLandscape = null;
    private ArrayList<ImageButton> arrButtonsLandscape = null;
    private ArrayList<TextView> arrTVButtonsLandscape = null;
    protected boolean isCalledByShareOtherApp = false;
    private View.OnClickListener clickShareItems = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every share button runs the same path; which app was tapped is not read here.
            UI_PhoneGalleryController.this.prepareFilesForShare(v);
        }
    };

    private void initShareViews() {
        this.linShare = (LinearLayout) findViewById(R.id.LL_ui_view_shareLayout);
        this.linNULLShare = (LinearLayout) findViewById(R.id.LL_ui_blank_shareLayout);
        // shareSelection(false) takes no action; it acts only for true.
        shareSelection(false);
        this.imgCancelShare = (ImageView) findViewById(R.id.IB_ui_multiview_btnShareCancel);
        this.imgCancelShare.setImageResource(R.drawable.system_close_white);
        // The installed share apps are read once here and again each time refreshShareOptions
        // runs.
        this.stateAll.media.shareAppIds = getShareAppIds();

        this.ibtnShareButton1 = (ImageButton) findViewById(R.id.IB_ui_Share_Button1);
        this.ibtnShareButton2 = (ImageButton) findViewById(R.id.IB_ui_Share_Button2);
        this.ibtnShareButton3 = (ImageButton) findViewById(R.id.IB_ui_Share_Button3);
        this.ibtnShareButton4 = (ImageButton) findViewById(R.id.IB_ui_Share_Button4);
        this.ibtnShareButton5 = (ImageButton) findViewById(R.id.IB_ui_Share_Button5);
        this.ibtnShareButton6 = (ImageButton) findViewById(R.id.IB_ui_Share_Button6);
        this.ibtnShareButton7 = (ImageButton) findViewById(R.id.IB_ui_Share_Button7);
        this.ibtnShareButton8 = (ImageButton) findViewById(R.id.IB_ui_Share_Button8);
        this.ibtnShareButton9 = (ImageButton) findViewById(R.id.IB_ui_Share_Button9);
        this.ibtnShareButton10 = (ImageButton) findViewById(R.id.IB_ui_Share_Button10);
        this.ibtnShareButton11 = (ImageButton) findViewById(R.id.IB_ui_Share_Button11);
        this.ibtnShareButton12 = (ImageButton) findViewById(R.id.IB_ui_Share_Button12);
        this.tvShareButton1 = (TextView) findViewById(R.id.TV_ui_Share_Button1);
        this.tvShareButton2 = (TextView) findViewById(R.id.TV_ui_Share_Button2);
        this.tvShareButton3 = (TextView) findViewById(R.id.TV_ui_Share_Button3);
        this.tvShareButton4 = (TextView) findViewById(R.id.TV_ui_Share_Button4);
        this.tvShareButton5 = (TextView) findViewById(R.id.TV_ui_Share_Button5);
        this.tvShareButton6 = (TextView) findViewById(R.id.TV_ui_Share_Button6);
        this.tvShareButton7 = (TextView) findViewById(R.id.TV_ui_Share_Button7);
        this.tvShareButton8 = (TextView) findViewById(R.id.TV_ui_Share_Button8);
        this.tvShareButton9 = (TextView) findViewById(R.id.TV_ui_Share_Button9);
        this.tvShareButton10 = (TextView) findViewById(R.id.TV_ui_Share_Button10);
        this.tvShareButton11 = (TextView) findViewById(R.id.TV_ui_Share_Button11);
        this.tvShareButton12 = (TextView) findViewById(R.id.TV_ui_Share_Button12);
        // Labels are a fiftieth of the long edge, e.g. 1920 / 50 = 38, then scaled.
        int textSize = ScreenUtil.getScaledSize(this, this.longEdge / 50);
        this.tvShareButton1.setTextSize(textSize);
        this.tvShareButton2.setTextSize(textSize);
        this.tvShareButton3.setTextSize(textSize);
        this.tvShareButton4.setTextSize(textSize);
        this.tvShareButton5.setTextSize(textSize);
        this.tvShareButton6.setTextSize(textSize);
        this.tvShareButton7.setTextSize(textSize);
        this.tvShareButton8.setTextSize(textSize);
        this.tvShareButton9.setTextSize(textSize);
        this.tvShareButton10.setTextSize(textSize);
        this.tvShareButton11.setTextSize(textSize);
        this.tvShareButton12.setTextSize(textSize);

        this.ibtnShareButton1Landscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button1_Landscape);
        this.ibtnShareButton2Landscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button2_Landscape);
        this.ibtnShareButton3Landscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button3_Landscape);
        this.ibtnShareButton4Landscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button4_Landscape);
        this.ibtnShareButton5Landscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button5_Landscape);
        this.ibtnShareButton6Landscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button6_Landscape);
        this.ibtnShareButton7Landscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button7_Landscape);
        this.ibtnShareButton8Landscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button8_Landscape);
        this.ibtnShareButton9Landscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button9_Landscape);
        this.ibtnShareButton10Landscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button10_Landscape);
        this.ibtnShareButton11Landscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button11_Landscape);
        this.ibtnShareButton12Landscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button12_Landscape);
        this.tvShareButton1Landscape = (TextView) findViewById(R.id.TV_ui_Share_Button1_Landscape);
        this.tvShareButton2Landscape = (TextView) findViewById(R.id.TV_ui_Share_Button2_Landscape);
        this.tvShareButton3Landscape = (TextView) findViewById(R.id.TV_ui_Share_Button3_Landscape);
        this.tvShareButton4Landscape = (TextView) findViewById(R.id.TV_ui_Share_Button4_Landscape);
        this.tvShareButton5Landscape = (TextView) findViewById(R.id.TV_ui_Share_Button5_Landscape);
        this.tvShareButton6Landscape = (TextView) findViewById(R.id.TV_ui_Share_Button6_Landscape);
        this.tvShareButton7Landscape = (TextView) findViewById(R.id.TV_ui_Share_Button7_Landscape);
        this.tvShareButton8Landscape = (TextView) findViewById(R.id.TV_ui_Share_Button8_Landscape);
        this.tvShareButton9Landscape = (TextView) findViewById(R.id.TV_ui_Share_Button9_Landscape);
        this.tvShareButton10Landscape = (TextView) findViewById(R.id.TV_ui_Share_Button10_Landscape);
        this.tvShareButton11Landscape = (TextView) findViewById(R.id.TV_ui_Share_Button11_Landscape);
        this.tvShareButton12Landscape = (TextView) findViewById(R.id.TV_ui_Share_Button12_Landscape);
        this.tvShareButton1Landscape.setTextSize(textSize);
        this.tvShareButton2Landscape.setTextSize(textSize);
        this.tvShareButton3Landscape.setTextSize(textSize);
        this.tvShareButton4Landscape.setTextSize(textSize);
        this.tvShareButton5Landscape.setTextSize(textSize);
        this.tvShareButton6Landscape.setTextSize(textSize);
        this.tvShareButton7Landscape.setTextSize(textSize);
        this.tvShareButton8Landscape.setTextSize(textSize);
        this.tvShareButton9Landscape.setTextSize(textSize);
        this.tvShareButton10Landscape.setTextSize(textSize);
        this.tvShareButton11Landscape.setTextSize(textSize);
        this.tvShareButton12Landscape.setTextSize(textSize);

        this.ibtnShareButton1.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton2.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton3.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton4.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton5.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton6.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton7.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton8.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton9.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton10.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton11.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton12.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton1Landscape.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton2Landscape.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton3Landscape.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton4Landscape.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton5Landscape.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton6Landscape.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton7Landscape.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton8Landscape.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton9Landscape.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton10Landscape.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton11Landscape.setOnClickListener(this.clickShareItems);
        this.ibtnShareButton12Landscape.setOnClickListener(this.clickShareItems);
        this.arrButtonShare = new ArrayList();
        this.arrButtonShare.add(this.ibtnShareButton1);
        this.arrButtonShare.add(this.ibtnShareButton2);
        this.arrButtonShare.add(this.ibtnShareButton3);
        this.arrButtonShare.add(this.ibtnShareButton4);
        this.arrButtonShare.add(this.ibtnShareButton5);
        this.arrButtonShare.add(this.ibtnShareButton6);
        this.arrButtonShare.add(this.ibtnShareButton7);
        this.arrButtonShare.add(this.ibtnShareButton8);
        this.arrButtonShare.add(this.ibtnShareButton9);
        this.arrButtonShare.add(this.ibtnShareButton10);
        this.arrButtonShare.add(this.ibtnShareButton11);
        this.arrButtonShare.add(this.ibtnShareButton12);
        this.arrTextShare = new ArrayList();
        this.arrTextShare.add(this.tvShareButton1);
        this.arrTextShare.add(this.tvShareButton2);
        this.arrTextShare.add(this.tvShareButton3);
        this.arrTextShare.add(this.tvShareButton4);
        this.arrTextShare.add(this.tvShareButton5);
        this.arrTextShare.add(this.tvShareButton6);
        this.arrTextShare.add(this.tvShareButton7);
        this.arrTextShare.add(this.tvShareButton8);
        this.arrTextShare.add(this.tvShareButton9);
        this.arrTextShare.add(this.tvShareButton10);
        this.arrTextShare.add(this.tvShareButton11);
        this.arrTextShare.add(this.tvShareButton12);
        this.arrButtonsLandscape = new ArrayList();
        this.arrButtonsLandscape.add(this.ibtnShareButton1Landscape);
        this.arrButtonsLandscape.add(this.ibtnShareButton2Landscape);
        this.arrButtonsLandscape.add(this.ibtnShareButton3Landscape);
        this.arrButtonsLandscape.add(this.ibtnShareButton4Landscape);
        this.arrButtonsLandscape.add(this.ibtnShareButton5Landscape);
        this.arrButtonsLandscape.add(this.ibtnShareButton6Landscape);
        this.arrButtonsLandscape.add(this.ibtnShareButton7Landscape);
        this.arrButtonsLandscape.add(this.ibtnShareButton8Landscape);
        this.arrButtonsLandscape.add(this.ibtnShareButton9Landscape);
        this.arrButtonsLandscape.add(this.ibtnShareButton10Landscape);
        this.arrButtonsLandscape.add(this.ibtnShareButton11Landscape);
        this.arrButtonsLandscape.add(this.ibtnShareButton12Landscape);
        this.arrTVButtonsLandscape = new ArrayList();
        this.arrTVButtonsLandscape.add(this.tvShareButton1Landscape);
        this.arrTVButtonsLandscape.add(this.tvShareButton2Landscape);
        this.arrTVButtonsLandscape.add(this.tvShareButton3Landscape);
        this.arrTVButtonsLandscape.add(this.tvShareButton4Landscape);
        this.arrTVButtonsLandscape.add(this.tvShareButton5Landscape);
        this.arrTVButtonsLandscape.add(this.tvShareButton6Landscape);
        this.arrTVButtonsLandscape.add(this.tvShareButton7Landscape);
        this.arrTVButtonsLandscape.add(this.tvShareButton8Landscape);
        this.arrTVButtonsLandscape.add(this.tvShareButton9Landscape);
        this.arrTVButtonsLandscape.add(this.tvShareButton10Landscape);
        this.arrTVButtonsLandscape.add(this.tvShareButton11Landscape);
        this.arrTVButtonsLandscape.add(this.tvShareButton12Landscape);
        this.linNoInfoPortrait = (LinearLayout) findViewById(R.id.LL_ui_view_SNSLayout);
        this.tvNoInfoPortrait = (TextView) findViewById(R.id.TV_ui_share_no_sns);
        this.linButtonsLandscape = (LinearLayout) findViewById(R.id.LL_ui_view_SNSLayout_Landscape);

        this.linNULLShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the empty area closes the share panel on the down event, and in mode
                // 1056 the viewer info comes back. Every touch is consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    shareSelection(false);
                    if (UI_PhoneGalleryController.this.modeMain.getCurrentMode() == 1056) {
                        UI_PhoneGalleryController.this.showInformation(true, false, false);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                }

                return true;
            }
        });

        this.linShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The panel consumes every touch so nothing reaches the views under it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                }

                return true;
            }
        });

        this.imgCancelShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                }

                // Cancel acts on the up event, closing the panel; info comes back in mode 1056 or
                // when flipped.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    shareSelection(false);
                    if (UI_PhoneGalleryController.this.modeMain.getCurrentMode() == 1056 || UI_PhoneGalleryController.this.stateMedia.flipped) {
                        UI_PhoneGalleryController.this.showInformation(true, false, false);
                    }
                }

                return true;
            }
        });
    }

    protected void refreshShareOptions() {
        // Reloads the installed apps, clears the noShareApp flag, and clears the first six slots
        // of both rows before filling them.
        this.stateAll.media.shareAppIds = getShareAppIds();
        this.stateAll.media.noShareApp = false;
        int j = 0;
        for (; j < 6; j++) {
            this.arrButtonShare.get(j).setImageResource(0);
            this.arrButtonsLandscape.get(j).setImageResource(0);
            this.arrTextShare.get(j).setText("");
            this.arrTVButtonsLandscape.get(j).setText("");
        }
        // With no installed app, noShareApp is set and the no-app text is shown.
        if (this.stateAll.media.shareAppIds.size() == 0) {
            this.stateAll.media.noShareApp = true;
            // Both button rows drop out of the layout and leave room for the no-SNS message.
            this.linNoInfoPortrait.setVisibility(View.GONE);
            this.linButtonsLandscape.setVisibility(View.GONE);
            this.tvNoInfoPortrait.setVisibility(View.VISIBLE);
        } else {
            // Only the row for the current orientation is visible. The other row is INVISIBLE, so
            // it keeps its layout space.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.linNoInfoPortrait.setVisibility(View.VISIBLE);
                this.linButtonsLandscape.setVisibility(View.INVISIBLE);
            } else {
                this.linNoInfoPortrait.setVisibility(View.INVISIBLE);
                this.linButtonsLandscape.setVisibility(View.VISIBLE);
            }
            this.tvNoInfoPortrait.setVisibility(View.GONE);
            // Drop the share targets that cannot take the current selection
            if ((this.stateMedia.spanCount == 3 || this.stateMedia.flipped)) {
                // Album or flipped view: ids 0, 11 and 12 are dropped, and 9 too when more than
                // one item is selected. j records a drop, and the list is replaced only then.
                // Example: [2, 3, 9, 12] with two selected gives [2, 3].
                List list = new ArrayList();
                j = 0;
                for (int x = 0; x < this.stateAll.media.shareAppIds.size(); x++) {
                    if (this.stateAll.media.shareAppIds.get(x).intValue() == 9) {
                        if (stateMedia.thumbnailAdapter.getSelectedCount() > 1) {
                            j = 1;
                        } else {
                            list.add(this.stateAll.media.shareAppIds.get(x));
                        }
                    } else {
                        if (this.stateAll.media.shareAppIds.get(x).intValue() != 0 && this.stateAll.media.shareAppIds.get(x).intValue() != 11 && this.stateAll.media.shareAppIds.get(x).intValue() != 12) {
                            list.add(this.stateAll.media.shareAppIds.get(x));
                        } else {
                            j = 1;
                        }
                    }
                }
                if (j != 0) {
                    this.stateAll.media.shareAppIds = list;
                }
            } else if (this.modeMain.getCurrentMode() == 1040) {
                // Grid mode 1040: the first selected photo found runs one filter and ends the
                // scan. Ids 0 and 11 are dropped, and 2 and 12 too when more than one is selected.
                // Example: [2, 3, 4, 12] with three selected, one a photo, gives [3, 4]; with no
                // photo selected the list stays.
                int y = 0;
                while (y < this.stateMedia.thumbnailAdapter.getCount()) {
                    if ((this.stateMedia.thumbnailAdapter.isSelected(y)) && (this.stateMedia.rightBucket.isPhoto(y))) {
                        List list = new ArrayList();
                        j = 0;
                        for (int x = 0; x < this.stateAll.media.shareAppIds.size(); x++) {
                            if ((this.stateAll.media.shareAppIds.get(x).intValue() == 2) || (this.stateAll.media.shareAppIds.get(x).intValue() == 12)) {
                                if (this.stateMedia.thumbnailAdapter.getSelectedCount() > 1) {
                                    j = 1;
                                } else {
                                    list.add(this.stateAll.media.shareAppIds.get(x));
                                }
                            } else {
                                if ((this.stateAll.media.shareAppIds.get(x).intValue() == 0) || (this.stateAll.media.shareAppIds.get(x).intValue() == 11)) {
                                    j = 1;
                                } else {
                                    list.add(this.stateAll.media.shareAppIds.get(x));
                                }
                            }
                        }
                        if (j != 0) {
                            this.stateAll.media.shareAppIds = list;
                        }
                        break;
                    }
                    y += 1;
                }
            } else {
                // Other modes look at the current page only: a photo there drops ids 0 and 11.
                int y = this.stateMedia.currentPage;
                if (this.stateMedia.rightBucket.isPhoto(y)) {
                    j = 0;
                    List list = new ArrayList();
                    for (int x = 0; x < this.stateAll.media.shareAppIds.size(); x++) {
                        if ((this.stateAll.media.shareAppIds.get(x).intValue() == 0) || (this.stateAll.media.shareAppIds.get(x).intValue() == 11)) {
                            j = 1;
                        } else {
                            list.add(this.stateAll.media.shareAppIds.get(x));
                        }
                    }
                    if (j != 0) {
                        this.stateAll.media.shareAppIds = list;
                    }
                }
            }
            // The count kept in the session is the filtered one.
            this.modeMain.appState.session.media.shareAppCount = this.stateAll.media.shareAppIds.size();


            // Slot j shows the j-th remaining id, so the sorted order from getShareAppIds fixes
            // the layout; ids without a case leave their slot empty.
            for (j = 0; j < this.stateAll.media.shareAppIds.size(); j++) {
                switch (this.stateAll.media.shareAppIds.get(j).intValue()) {
                    case 0:
                        this.arrButtonShare.get(j).setImageResource(R.drawable.gallery_share_youtube_english);
                        this.arrButtonsLandscape.get(j).setImageResource(R.drawable.gallery_share_youtube_english);
                        this.arrTextShare.get(j).setText(getResources().getString(R.string.share_sns_youtube));
                        this.arrTVButtonsLandscape.get(j).setText(getResources().getString(R.string.share_sns_youtube));
                        break;
                    case 1:
                        this.arrButtonShare.get(j).setImageResource(R.drawable.gallery_share_fb_english);
                        this.arrButtonsLandscape.get(j).setImageResource(R.drawable.gallery_share_fb_english);
                        this.arrTextShare.get(j).setText(getResources().getString(R.string.share_sns_facebook));
                        this.arrTVButtonsLandscape.get(j).setText(getResources().getString(R.string.share_sns_facebook));
                        break;
                    case 2:
                        this.arrButtonShare.get(j).setImageResource(R.drawable.gallery_share_weibo_english);
                        this.arrButtonsLandscape.get(j).setImageResource(R.drawable.gallery_share_weibo_english);
                        this.arrTextShare.get(j).setText(getResources().getString(R.string.share_sns_weibo));
                        this.arrTVButtonsLandscape.get(j).setText(getResources().getString(R.string.share_sns_weibo));
                        break;
                    case 3:
                        this.arrButtonShare.get(j).setImageResource(R.drawable.gallery_share_wechat_english);
                        this.arrButtonsLandscape.get(j).setImageResource(R.drawable.gallery_share_wechat_english);
                        this.arrTextShare.get(j).setText(getResources().getString(R.string.share_sns_wechat));
                        this.arrTVButtonsLandscape.get(j).setText(getResources().getString(R.string.share_sns_wechat));
                        break;
                    case 4:
                        this.arrButtonShare.get(j).setImageResource(R.drawable.gallery_share_qq_english);
                        this.arrButtonsLandscape.get(j).setImageResource(R.drawable.gallery_share_qq_english);
                        this.arrTextShare.get(j).setText(getResources().getString(R.string.share_sns_qq));
                        this.arrTVButtonsLandscape.get(j).setText(getResources().getString(R.string.share_sns_qq));
                        break;
                    case 5:
                        this.arrButtonShare.get(j).setImageResource(R.drawable.gallery_share_qzone_english);
                        this.arrButtonsLandscape.get(j).setImageResource(R.drawable.gallery_share_qzone_english);
                        this.arrTextShare.get(j).setText(getResources().getString(R.string.share_sns_qzone));
                        this.arrTVButtonsLandscape.get(j).setText(getResources().getString(R.string.share_sns_qzone));
                        break;
                    case 6:
                        this.arrButtonShare.get(j).setImageResource(R.drawable.gallery_share_starredfriend_english);
                        this.arrButtonsLandscape.get(j).setImageResource(R.drawable.gallery_share_starredfriend_english);
                        this.arrTextShare.get(j).setText(getResources().getString(R.string.share_sns_starred_friend));
                        this.arrTVButtonsLandscape.get(j).setText(getResources().getString(R.string.share_sns_starred_friend));
                        break;
                    case 7:
                        this.arrButtonShare.get(j).setImageResource(R.drawable.gallery_share_line_english);
                        this.arrButtonsLandscape.get(j).setImageResource(R.drawable.gallery_share_line_english);
                        this.arrTextShare.get(j).setText(getResources().getString(R.string.share_sns_line));
                        this.arrTVButtonsLandscape.get(j).setText(getResources().getString(R.string.share_sns_line));
                        break;
                    case 8:
                        this.arrButtonShare.get(j).setImageResource(R.drawable.gallery_share_whatsapp_english);
                        this.arrButtonsLandscape.get(j).setImageResource(R.drawable.gallery_share_whatsapp_english);
                        this.arrTextShare.get(j).setText(getResources().getString(R.string.share_sns_whatsapp));
                        this.arrTVButtonsLandscape.get(j).setText(getResources().getString(R.string.share_sns_whatsapp));
                        break;
                    case 9:
                        this.arrButtonShare.get(j).setImageResource(R.drawable.gallery_share_twitter_english);
                        this.arrButtonsLandscape.get(j).setImageResource(R.drawable.gallery_share_twitter_english);
                        this.arrTextShare.get(j).setText(getResources().getString(R.string.share_sns_twitter));
                        this.arrTVButtonsLandscape.get(j).setText(getResources().getString(R.string.share_sns_twitter));
                        break;
                    case 11:
                        this.arrButtonShare.get(j).setImageResource(R.drawable.gallery_share_youku_english);
                        this.arrButtonsLandscape.get(j).setImageResource(R.drawable.gallery_share_youku_english);
                        this.arrTextShare.get(j).setText(getResources().getString(R.string.share_sns_youku));
                        this.arrTVButtonsLandscape.get(j).setText(getResources().getString(R.string.share_sns_youku));
                        break;
                    case 12:
                        this.arrButtonShare.get(j).setImageResource(R.drawable.gallery_share_veer_english);
                        this.arrButtonsLandscape.get(j).setImageResource(R.drawable.gallery_share_veer_english);
                        this.arrTextShare.get(j).setText(getResources().getString(R.string.share_sns_veer));
                        this.arrTVButtonsLandscape.get(j).setText(getResources().getString(R.string.share_sns_veer));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    protected void shareFiles(int shareAppID, ArrayList<File> files) {
        // shareAppID is not read: both methods pass app id 13, which openFilesWith and shareFiles2
        // map to target 8205.
        openFilesWith(13, files);
    }

    protected void sendFiles(int shareAppID, ArrayList<File> files) {
        // Same as shareFiles but through shareFiles2, which can send a single file as an extra.
        shareFiles2(13, files);
    }

    private static int defaultDelay = 500;
    /**
     * Last orientation index chosen by toggleInteractiveMode (6) or switchViewType (1 or 9).
     */
    private int currentIndex = -1;
    protected PhoneGalleryModel galleryModel = null;
    /**
     * switchViewType writes the chosen orientation into it.
     */
    protected DisplaySettings displaySettings = null;
    /**
     * The selection bar buttons under the names updateSelectionState uses; initTopLayout points
     * them at the move, share, delete, count and select-all views.
     */
    protected ImageButton copyIcon = null;
    protected ImageButton shareIcon = null;
    protected ImageButton deleteIcon = null;
    protected TextView selectedText = null;
    protected ImageButton returnIcon = null;
    protected ImageButton selectAllIcon = null;
    protected LinearLayout footerHint = null;
    /**
     * Mirrors whether every item is checked; toggleSelectAll flips it, and updateSelectionState
     * resets it from the real count.
     */
    private boolean allSelected = false;
    protected boolean isEditing = false;
    protected boolean isMoving = false;
    protected LinearLayout selectBar = null;
    protected LinearLayout deleteBar = null;
    private TextView dateText = null;
    private TextView sizeText = null;
    private TextView resolutionText = null;
    private LinearLayout editLayout = null;
    private ImageButton editCloseButton = null;
    private TextView editTitleText = null;
    private Button editConfirmButton = null;
    private ArrayList<ImageView> editThumbnails = new ArrayList<>(9);
    private EditText editNameInput = null;
    private TextView editHintText = null;
    private LinearLayout editBottomLayout = null;
    protected boolean isLoadingFlag = false;
    protected boolean isModified = false;
    private ImageButton infoButton2 = null;
    protected boolean isVideoPaused = false;
    protected boolean isVideoStopped = false;

    private void prepareFilesForShare(View view) {
        int index = 0;
        // shareSelection(false) takes no action here.
        shareSelection(false);
        ArrayList<File> files = new ArrayList<>();

        // Two share paths: grid selection collects every checked item and aborts on the first
        // missing file; single view (mode 1059 here) shares only the item at currentPage. The else
        // branch covers spanCount 3 or a flipped state, where the single-item file may come from
        // the label path instead.
        if (mediaState.spanCount != 3 && !mediaState.flipped) {
            if (modeMain.getMode() != 1059) {
                // visibleIds is refilled from the adapter's checked positions before the paths are
                // read.
                collectCheckedPositions();

                for (int i = 0; i < mediaState.visibleIds.size(); i++) {
                    files.add(new File(mediaState.rightBucket.getFilePath(mediaState.visibleIds.get(i))));
                    // files and visibleIds stay index-aligned because each file is added before
                    // the check, so files.get(i) is always the one just built. One missing file
                    // cancels the whole share and nothing is stored in mediaState.files.
                    if (!files.get(i).exists()) {
                        updateSelectionState(0);
                        sendMessage(9053, 0L);
                        return;
                    }
                }

                // mediaState.files is set only once every path has been checked, so the handler
                // of 8976 never sees a partial list.
                mediaState.files = files;
                sendMessage(8976);
                return;
            }

            // An active player is paused, started again and sought to its current position before
            // the current file is shared.
            if (videoPlayer.isPlaybackActive()) {
                pausePlayback();
                startPlayback();
                restorePlaybackPosition();
            }

            File file = new File(mediaState.rightBucket.getFilePath(mediaState.currentPage));
            logMessage("GetFullPath: " + mediaState.rightBucket.getFilePath(mediaState.currentPage), 3);
            files.add(file);
            // visibleIds is set to the current page, which shareFiles2 later reads as
            // visibleIds.get(0).
            mediaState.visibleIds.clear();
            mediaState.visibleIds.add(Integer.valueOf(mediaState.currentPage));

            mediaState.files = files;
            sendMessage(8976);
        } else {
            if (modeMain.getMode() != 1056 && !mediaState.flipped) {
                collectCheckedPositions();

                for (; index < mediaState.visibleIds.size(); index++) {
                    files.add(new File(mediaState.rightBucket.getFilePath(mediaState.visibleIds.get(index))));
                    // In this branch a missing file shows a toast and returns without the 9053
                    // message the grid branch sends.
                    if (!files.get(index).exists()) {
                        String hint = getResources().getString(R.string.file_not_exist);
                        showMessage(hint);
                        return;
                    }
                }

                mediaState.files = files;
                sendMessage(8976);
                return;
            }

            File file;
            // When flipped, the file comes from mediaState.label, not from the bucket. The log
            // below still prints the bucket path at currentPage.
            if (mediaState.flipped) {
                file = new File(mediaState.label);
            } else {
                file = new File(mediaState.rightBucket.getFilePath(mediaState.currentPage));
            }

            logMessage("GetFullPath: " + mediaState.rightBucket.getFilePath(mediaState.currentPage), 3);
            files.add(file);
            mediaState.files = files;

            sendMessage(8976);
        }
    }

    public void setBackButtonVisible(boolean visible) {
        // backButton is the shooting-mode button; hiding it also disables it.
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
     * selectMode is 5 and does nothing in any other state. A count of -1 means "ask the adapter for
     * the checked count".
     */
    protected void updateSelectionState(int count) {
        // sum is the adapter's item count, used for the select-all icon.
        int sum = mediaState.thumbnailAdapter.getItemCount();
        int selectMode = mediaState.selectMode;
        if (selectMode != 5) {
            return;
        }

        if (-1 == count) {
            count = mediaState.thumbnailAdapter.getCheckedCount();
        }

        int stringId = R.string.selected;
        selectedText.setText(getResources().getString(stringId) + " " + count + " ");

        // More than one item greys out share and keeps copy enabled; delete follows the SD card
        // flag enabled in both branches.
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

        // Select-all shows as on only when every item is checked and the grid is not empty: 5 of 5
        // turns it black, 0 of 0 does not.
        if (count == sum && sum != 0) {
            allSelected = true;
            selectAllIcon.setImageResource(R.drawable.gallery_top_selectall_black);
        } else {
            allSelected = false;
            selectAllIcon.setImageResource(R.drawable.gallery_top_selectall);
        }

        // Nothing checked disables all three; otherwise updateShareButtons sets share and delete
        // again from selectedIndexes, overriding the states set above.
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

    private void updateShareButtons() {
        // Any remembered selectable position disables share and delete; an empty list enables
        // both.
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

    protected void toggleSelectAll() {
        // The local flag flips before the handler answers 9017 or 9018; updateSelectionState later
        // sets it from the real count.
        if (!allSelected) {
            modeMain.sendMessage(new MessageBuilder(9017));
            allSelected = true;
        } else {
            modeMain.sendMessage(new MessageBuilder(9018));
            allSelected = false;
        }
    }

    protected void addGalleryItem(int i, boolean flag, int x, int y, ArrayList<GalleryItem> result) {
        int k = 0;
        ArrayList fileItems = new ArrayList<>();
        // flag copies every item of bucket i, otherwise only its first item; the new entry carries
        // the bucket id and the given x and y.
        DateGroup rightBucket = mediaState.rightBucket.getBucket(i);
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
     * If the select bar is showing, only shareSelection(false) runs and the adapter state is left
     * as is. Otherwise the adapter is reset when flag is set, and the screen returns to the normal
     * top bar with selectMode 0.
     */
    protected void exitSelectionMode(boolean flag) {
        // The protect layout is lifted in both paths.
        showProtectLayout(false);

        if (isSelectionBarVisible()) {
            shareSelection(false);
        } else {
            if (flag) {
                // The adapter leaves selection, goes back to position 0 and clears its checks
                // before the counter is updated.
                mediaState.thumbnailAdapter.setSelectMode(false, true);
                mediaState.thumbnailAdapter.setPosition(0);
                mediaState.thumbnailAdapter.clearSelection();
            }

            // This runs while selectMode is still the old value, so the icons are cleared only if
            // the state was 5 at the time.
            updateSelectionState(0);
            mediaState.selectMode = 0;
            setNormalTopLayoutVisible(false);
            setBackButtonVisible(true);
        }
    }

    protected void updateEmptyHint() {
        switch (mediaState.selectMode) {
            case 0:
                // Outside selection, the no-file hint shows only when the bucket is empty; during
                // selection it is left alone.
                if (mediaState.rightBucket.getCount() > 0) {
                    footerHint.setVisibility(View.INVISIBLE);
                    break;
                }
                footerHint.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    protected void setSelectionIndex(int index) {
        // Each tab keeps its own saved grid position: spanCount 1 in pageIndex, 2 in pageCount, 3
        // in totalCount. restoreGridSelection reads the same field.
        switch (mediaState.spanCount) {
            case 1:
                mediaState.pageIndex = index;
                break;
            case 2:
                mediaState.pageCount = index;
                break;
            case 3:
                mediaState.totalCount = index;
                break;
            default:
                break;
        }
    }

    protected void resetSelectionIndexes() {
        this.mediaState.pageIndex = 0;
        this.mediaState.pageCount = 0;
        this.mediaState.totalCount = 0;
    }

    protected void restoreGridSelection() {
        switch (mediaState.spanCount) {
            case 1:
                gridView.setSelection(mediaState.pageIndex);
                break;
            case 2:
                gridView.setSelection(mediaState.pageCount);
                break;
            case 3:
                gridView.setSelection(mediaState.totalCount);
                break;
            default:
                break;
        }
    }

    protected boolean isSelectionBarVisible() {
        // false while selectBar is not bound.
        if (this.selectBar == null) {
            return false;
        } else {
            return selectBar.getVisibility() == View.VISIBLE;
        }
    }

    protected void shareSelection(boolean flag) {
        // Only true acts, and then prepareFilesForShare runs with no view.
        if (flag) {
            prepareFilesForShare(null);
        }
    }

    /**
     * selectedIndexes holds only positions the adapter calls selectable and toggles them as a set.
     * The checked flag flips for any position.
     */
    private void toggleItemSelected(int position) {
        if (mediaState.thumbnailAdapter.isSelectable(position)) {
            if (selectedIndexes.contains(position)) {
                selectedIndexes.remove(Integer.valueOf(position));
            } else {
                selectedIndexes.add(Integer.valueOf(position));
            }
        }

        // The checked flag is flipped from its current value, and the adapter redraws before the
        // counter reads the new count.
        boolean temp = mediaState.thumbnailAdapter.isChecked(position);
        mediaState.thumbnailAdapter.setChecked(position, !temp);
        mediaState.thumbnailAdapter.notifyChanged();
        // -1 makes the counter read the adapter's new checked count.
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
        // infoLayout and infoFrame name the same player frame.
        infoLayout = (FrameLayout) findViewById(R.id.FL_ui_singleview_SingleViewPlayerLayout);
        infoLayout.setVisibility(View.INVISIBLE);
        infoFrame = infoLayout;

        // Arrow buttons are bound before the bottom bar, which rebinds controlPrevButton and
        // controlForwardButton to its view-type and drag buttons. From then on those fields mean
        // the bottom bar, while the arrows keep their listeners and are found by id.
        // initEditPreview runs last.
        initMemoryFullPopup();
        initPrevNextButtons();
        initVideoPlayer();
        initSingleViewTopLayout();
        initSingleViewBottomBar();
        initMoreSettingUi();
        initEditPreview();
    }

    private void initMemoryFullPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.style_memory_full_layout, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.LL_MemoryFullLayout);
        layout.setVisibility(View.VISIBLE);

        // Swallows touches so the memory notice blocks the screen.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Button confirmBtn = (Button) view.findViewById(R.id.B_ui_MemoryFullConfirm);
        confirmBtn.setOnClickListener(singleViewClickListener);

        // Full-screen popup, shown by showMemoryFullPopup.
        memoryFullPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void showMemoryFullPopup(boolean show) {
        if (show) {
            // infoLayout only supplies the window token, so it must already be attached.
            memoryFullPopup.showAtLocation(this.infoLayout, Gravity.CENTER, 0, 0);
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

        // Title is a thirty-fifth of the long edge, then scaled.
        int s = ScreenUtil.scaleSize(this, longEdge / 35);
        infoTitleText.setTextSize(s);
        infoTitleText.setText(R.string.more_setting);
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
        // Adapter mode 0 with an SD card, 3 without, read from enabled at this moment.
        if (this.enabled) {
            this.infoAdapter = new MoreSettingAdapter(this, 0);
        } else {
            this.infoAdapter = new MoreSettingAdapter(this, 3);
        }
        this.infoListView.setAdapter(this.infoAdapter);
        bottomLayout.setVisibility(View.INVISIBLE);
        infoButton2.setOnClickListener(this.singleViewClickListener);

        this.infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item 0 toggles interactive mode. Item 1 asks to move the file: from the phone
                // tab to the SD card (OK sends 9132), from the others to the phone (9133), with
                // cancel sending 9135. Item 2 sends 9088 and item 4 sends 9145; items 1, 2 and 4
                // first hide the widgets and the list.
                switch ((int) id) {
                    case 0:
                        toggleInteractiveMode();
                        break;
                    case 1:
                        updateSingleViewWidgets(false);
                        setBottomLayoutVisible(false);
                        if (mediaState.spanCount == 1) {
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
            // File type -1 only hides the controller; 6 hides it and shows info; 0 shows info and
            // leaves the controller; any other type shows the top bar and arrows without the seek
            // bar and shows the controller. The album tab hides seek bar and arrows for types 6
            // and 0, and false hides everything.
            int fileType = mediaState.rightBucket.getFileType(mediaState.currentPage);
            logMessage("showAllWidget, lFileType:" + fileType + ", bShow:" + show, 2);
            if (fileType == -1) {
                setControllerHidden(true);
            } else if (fileType == 6) {
                setControllerHidden(true);
                if (mediaState.spanCount != 3) {
                    showInformation(true, true, true);
                } else {
                    showInformation(true, false, false);
                }
            } else if (fileType == 0) {
                if (mediaState.spanCount != 3) {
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
        // Puts both player offsets back to 0.
        this.videoPlayer.setOffsetX(0);
        this.videoPlayer.setOffsetY(0);
    }

    protected void seekPlayer(int pos) {
        // The same value goes to the X and Y offsets.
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
        // A null path, or a file that still exists, needs nothing.
        String path = mediaState.rightBucket.getFilePath(mediaState.currentPage);

        if (path == null || new File(path).exists()) {
            return;
        }

        showProtectLayout(true);

        if (!isMissingFileWarned) {
            isMissingFileWarned = true;
            sendMessage(9139, 0L);
        }
    }

    protected void checkPlayableFile() {
        if (videoPlayer != null) {
            // A missing file raises the protect layout and warning 9139 once; an existing file of
            // type 1 is prepared and started.
            String path = mediaState.rightBucket.getFilePath(mediaState.currentPage);
            int type = mediaState.rightBucket.getFileType(mediaState.currentPage);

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

    protected void toggleInteractiveMode() {
        // Expanded: collapse, report 9138 and reset the control-mode button. Collapsed: show info,
        // expand, request sensor landscape (6), size the player for landscape and report 9137 with
        // the controller hidden.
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
            int width = shortEdge;
            int height = longEdge;

            // For example, with shortEdge 1080 and longEdge 1920 the player gets 1920×1080.
            if (longEdge > shortEdge) {
                width = longEdge;
                height = shortEdge;
            }

            this.videoPlayer.setViewSize(width, height);
            this.mediaState.mode = this.videoPlayer.getInteractiveMode();
            sendMessage(9137);
            this.infoAdapter.refresh();
            setControllerHidden(true);
        }
    }

    protected void setMoreSettingEnabled(boolean enable) {
        this.infoAdapter.setExpanded(enable);
    }

    private void setBottomButtonsEnabled(boolean enable) {
        // true disables: the three layouts and their buttons go to alpha 100 and labels to 0.4.
        // false enables them and restores 255 and 1.0; setInteractiveMode(true) passes true.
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
            this.singleViewEditButton.setEnabled(false);
            this.singleViewEditButton.setImageAlpha(100);
            this.singleViewEditLabel.setAlpha(0.4F);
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
            this.singleViewEditButton.setEnabled(true);
            this.singleViewEditButton.setImageAlpha(255);
            this.singleViewEditLabel.setAlpha(1.0F);
        }
    }

    protected void setInteractiveMode(boolean enable) {
        // VR: displayMode 3, bottom buttons disabled, sensor landscape and a landscape player size
        // before 9137. Leaving it enables the buttons again and leaves panorama view.
        if (enable) {
            this.mediaState.displayMode = 3;
            setBottomButtonsEnabled(true);
            setScreenOrientation(6);
            this.displayMode = 2;
            // Unlike toggleInteractiveMode, this passes longEdge and shortEdge without ordering
            // them, and it assumes longEdge is the larger one.
            this.videoPlayer.setViewSize(this.longEdge, this.shortEdge);
            this.mediaState.mode = this.videoPlayer.getInteractiveMode();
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

        // The player gets the landscape size, e.g. 1080 x 2340 becomes 2340 x 1080, then view mode
        // 1 and fisheye are applied.
        int width = Math.max(metrics.widthPixels, metrics.heightPixels);
        int height = Math.min(metrics.widthPixels, metrics.heightPixels);

        this.videoPlayer.setViewSize(width, height);
        this.videoPlayer.setViewMode(1);
        this.mediaState.viewMode = 1;
        applyDisplayModeNow(3);
    }

    protected void exitPanoramaViewMode() {
        // View mode 0 is stored, then the last orientation is applied again.
        this.videoPlayer.setViewMode(0);
        this.mediaState.viewMode = 0;
        applyOrientationState();
    }

    protected void switchViewType(boolean flag) {
        // Only true acts: the orientation goes back to reverse portrait when currentIndex is 9,
        // otherwise to portrait, and displaySettings records it.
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
        // seekBarContainer is this bottom bar; setSeekLayoutVisible shows and hides it.
        seekBarContainer = bottomBar;
        controlPrevButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnViewType);
        controlNextButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnSnapshot);
        singleViewEditButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnEdit);
        controlForwardButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnDrag);
        controlPrevLabel = (TextView) findViewById(R.id.TV_ui_singleview_btnViewType);
        controlNextLabel = (TextView) findViewById(R.id.TV_ui_singleview_btnSnapshot);
        singleViewEditLabel = (TextView) findViewById(R.id.TV_ui_singleview_btnEdit);
        controlForwardLabel = (TextView) findViewById(R.id.TV_ui_singleview_btnDrag);
        // The same buttons under the names updateViewModeIcons uses.
        viewTypeButton = controlPrevButton;
        viewTypeLabel = controlPrevLabel;
        interactiveButton = controlForwardButton;
        interactiveLabel = controlForwardLabel;
        layoutViewType = (LinearLayout) findViewById(R.id.LL_ui_singleview_LayoutViewType);
        layoutSnapshot = (LinearLayout) findViewById(R.id.LL_ui_singleview_LayoutSnapshot);
        deleteBarLayout = (LinearLayout) findViewById(R.id.LL_ui_singleview_LayoutEdit);
        editBarLayout = (LinearLayout) findViewById(R.id.LL_ui_singleview_LayoutDrag);

        bottomBar.setVisibility(View.INVISIBLE);
        bottomBar.setBackgroundColor(getResources().getColor(R.color.blackt50));
        controlNextButton.setImageResource(R.drawable.gallery_bottom_snapshot);
        singleViewEditButton.setImageResource(R.drawable.gallery_bottom_edit);

        // A thirtieth of the short edge: with 1080 px, 36 before scaling; if scaling leaves 36,
        // the reduced sizes below are 32 and 28.
        int s = ScreenUtil.scaleSize(this, shortEdge / 30);
        // Labels start from shortEdge / 30 and shrink to 80–90% for the narrower layouts the
        // builder picks.
        TextSizeBuilder smallTextBuilder = new TextSizeBuilder(s).setCompactSize((int) (s * 0.9));
        controlPrevLabel.setTextSize(smallTextBuilder.getSize());

        smallTextBuilder = new TextSizeBuilder(s).setReducedSize((int) (s * 0.8)).setNarrowSize((int) (s * 0.8))
                .setCompactSize((int) (s * 0.8)).setSmallSize((int) (s * 0.9)).setTightSize((int) (s * 0.8));
        controlNextLabel.setTextSize(smallTextBuilder.getSize());
        singleViewEditLabel.setTextSize(s);
        controlForwardLabel.setTextSize(s);

        updateViewModeIcons();
        // Buttons route through singleViewClickListener and their surrounding layouts through
        // topLayoutClickListener; both take the same action for each pair.
        controlPrevButton.setOnClickListener(this.singleViewClickListener);
        controlNextButton.setOnClickListener(this.singleViewClickListener);
        singleViewEditButton.setOnClickListener(this.singleViewClickListener);
        controlForwardButton.setOnClickListener(this.singleViewClickListener);
        layoutViewType.setOnClickListener(this.topLayoutClickListener);
        layoutSnapshot.setOnClickListener(this.topLayoutClickListener);
        deleteBarLayout.setOnClickListener(this.topLayoutClickListener);
        editBarLayout.setOnClickListener(this.topLayoutClickListener);

        this.bottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
    private PopupWindow editToolsPopup;
    protected PhoneGalleryModel galleryHelper2 = null;
    private ImageButton flipButton = null;
    private EditText fileNameInput = null;
    private ImageView searchIcon = null;

    protected void showInformation(boolean topVisible, boolean seekVisible, boolean prevNextVisible) {
        // When flipped, nothing changes. Otherwise showControls mirrors the top bar, and the seek
        // bar and arrows follow the other two arguments.
        if (mediaState.flipped == true) {

        } else {
            logMessage("UI_ShowInformation " + topVisible + " " + seekVisible + " " + prevNextVisible + " " + mediaState.showControls, 4);
            if (topVisible) {
                mediaState.showControls = true;
            } else {
                mediaState.showControls = false;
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
    protected void setBottomLayoutVisible(boolean visible) {
        // No action before initMoreSettingUi binds bottomLayout.
        if (bottomLayout != null) {
            if (visible) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else{
                bottomLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
    protected boolean isBottomLayoutVisible(){
        if (bottomLayout == null) {
            return false;
        }
        return bottomLayout.getVisibility() == View.VISIBLE;
    }

    protected boolean isControlsShowing() {
        // In a single-view mode isViewerOpen is true, so this is true there whatever the bottom
        // layout shows.
        if (isBottomLayoutVisible() || DeviceUtil.isTablet(this) || isViewerOpen()) {
            return true;
        }
        return false;
    }
    /**
     * Requires controlBarLayout to be bound first, which happens in initSingleViewTopLayout;
     * unlike the bottom layout there is no null check.
     */
    protected void setTopLayoutVisible(boolean visible) {
        if (visible) {
            controlBarLayout.setVisibility(View.VISIBLE);
        } else{
            controlBarLayout.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Acts only while the arrow frame is visible; each arrow shows only if there is an item in its
     * direction.
     */
    protected void updatePrevNextButtons() {if (controlFrame.getVisibility() == View.VISIBLE) {
        if (this.hasPreviousItem()) {
            findViewById(R.id.IB_ui_singleview_Previous).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.IB_ui_singleview_Previous).setVisibility(View.INVISIBLE);
        }
        if (this.hasNextItem()) {
            findViewById(R.id.IB_ui_singleview_Next).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.IB_ui_singleview_Next).setVisibility(View.INVISIBLE);
        }
    }
    }
    protected void setPrevNextVisible(boolean visible) {
        if (visible) {
            controlFrame.setVisibility(View.VISIBLE);
        } else{
            controlFrame.setVisibility(View.INVISIBLE);
        }
        // Arrow visibility is worked out again each time the frame is shown or hidden.
        updatePrevNextButtons();
    }

    protected void setSeekLayoutVisible(boolean visible) {
        if (visible) {
            seekBarContainer.setVisibility(View.VISIBLE);
        } else{
            seekBarContainer.setVisibility(View.INVISIBLE);
        }
    }

    protected void displayItem(int position) {
        // Images are opened with 0 and other items with 20 as the viewer's textSize argument.
        if ((mediaState.rightBucket.isImage(position))) {
            loadViewer(position, 0);
        } else {
            loadViewer(position, 20);
        }
    }

    protected void loadViewer(int initialIndex, int textSize) {
        listScrollView = (ListHorizontalScrollView) findViewById(R.id.LHSV_ui_singleview_ListView);
        singleScrollView = (SingleHorizontalScrollView) findViewById(R.id.LHSV_ui_singleview_ImageView);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics fills this object of its own, not the resources' shared one, with the full
        // physical display size, including system bar areas. For example, on a 1080x2340 panel the
        // result is 1080x2340 even when the app window is smaller.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        GalleryView.ViewConfig config = new GalleryView.ViewConfig();
        config.width = metrics.widthPixels;
        config.height = metrics.heightPixels;
        config.scrollView = singleScrollView;
        config.player = videoPlayer;
        // The viewer is built over rightBucket. The item used for the top buttons below is
        // currentPage, not initialIndex.
        config.bucket = mediaState.rightBucket;
        config.currentListener = currentImageListener;
        config.mainListener = mainImageListener;

        // A new GalleryView is built on each call, with the real display size and this player.
        galleryView = new GalleryView(this);
        galleryView.attach(this);
        galleryView.init(config, initialIndex, textSize);

        // The type checks use currentPage, so the buttons reflect that index even if initialIndex
        // differs. An item counts as an image for the buttons only when it is an image and not a
        // video.
        int mediaType = mediaState.rightBucket.getMediaType(mediaState.currentPage);
        boolean isImage = mediaState.rightBucket.isImage(mediaState.currentPage);
        boolean isVideo = mediaState.rightBucket.isVideo(mediaState.currentPage);
        updateTopLayoutButtons(mediaType, isImage && !isVideo);
        // Scrolling between items is enabled once the viewer is set up.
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

    protected void updateViewerItem(int position) {
        // No null check: loadViewer must have built galleryView first.
        galleryView.setCurrentItem(position);
    }


    private boolean isMissingFile(int position) {
        // True when the bucket's path has no file; the log line shows the position.
        File f = new File(mediaState.rightBucket.getFilePath(position));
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
        controlPrevButton.setOnClickListener(singleViewClickListener);
        controlForwardButton.setOnClickListener(singleViewClickListener);
        // Both arrows start hidden; setPrevNextVisible shows them.
        controlFrame.setVisibility(View.INVISIBLE);
        // Arrow buttons are square at one twentieth of the long edge, and their outer margin is
        // one fifteenth of shortEdge. For example, with longEdge 2340 and shortEdge 1080 this
        // gives 117 px squares with 72 px margins.
        int iconSize = longEdge / 20;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(iconSize,
                iconSize);
        layoutParams2.setMargins(0, 0, shortEdge / 15, 0);
        controlForwardButton.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        layoutParams.setMargins(shortEdge / 15, 0, 0, 0);
        controlPrevButton.setLayoutParams(layoutParams);
        controlPrevButton.setImageResource(R.drawable.gallery_arrowleft);
        controlForwardButton.setImageResource(R.drawable.gallery_singleview_arrow_right_normal);
    }


    private void initSingleViewTopLayout() {
        controlBarLayout = (LinearLayout) findViewById(R.id.LL_ui_singleview_TopLayout);
        controlBarLayout.setVisibility(View.INVISIBLE);
        controlLabel = (TextView) findViewById(R.id.TV_ui_singleview_information);
        // Info text is a forty-fourth of the long edge, e.g. 1920 / 44 = 43 px, in white and
        // hidden at first.
        int textSize2 = ScreenUtil.pxToSp(this, longEdge / 44);
        controlLabel.setTextSize(textSize2);
        controlLabel.setGravity(Gravity.CENTER_VERTICAL);
        controlLabel.setTextColor(Color.WHITE);
        controlLabel.setVisibility(View.INVISIBLE);

        controlLeftButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnReturn);
        controlRightButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnShareTab);
        controlExtraButton = (ImageButton) findViewById(R.id.IB_ui_singleview_btnMoreTab);
        // The return button starts INVISIBLE; updateTopLayoutButtons makes it VISIBLE.
        controlLeftButton.setOnClickListener(singleViewClickListener);
        controlRightButton.setOnClickListener(singleViewClickListener);
        controlExtraButton.setOnClickListener(singleViewClickListener);
        // swallow touches so they do not reach the views underneath
        controlBarLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Share and more buttons use the white icons.
        controlRightButton.setImageResource(R.drawable.gallery_top_share_white);
        controlExtraButton.setImageResource(R.drawable.gallery_top_more);
        controlLeftButton.setVisibility(View.INVISIBLE);
    }


    public void updateTopLayoutButtons(int mediaType, boolean isImage) {
        logMessage("GallerySingle_UpdateTopLayoutButtons " + mediaType + " " + isImage, 4);
        // the player's enabled state is left untouched in display mode 0
        if (mediaState.displayMode != 0) {
            // enableVideo ends false only when lastPosition is not 4 or 5, hasMore is false and
            // the media type is 2 or 3; every other case enables the player.
            boolean enableVideo = true;
            if (mediaState.lastPosition == 4 || mediaState.lastPosition == 5) {
                enableVideo = true;
            } else {
                if (mediaState.hasMore) {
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
        // Both branches act on the currentPage item. With hasMore, hiding is decided by
        // galleryView; otherwise it is decided by the state's adapter.
        if (mediaState.hasMore) {
            int position = mediaState.currentPage;
            Bucket currentMBucket = mediaState.rightBucket;
            // The return button is shown in both branches; share shows only for a shareable item
            // that is not hidden.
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
            int position = mediaState.currentPage;
            Bucket currentMBucket = mediaState.rightBucket;
            controlLeftButton.setVisibility(View.VISIBLE);
            if (mediaState.thumbnailAdapter != null) {
                if (currentMBucket.canShare(position)) {
                    if (mediaState.thumbnailAdapter.isHidden(position)) {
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
        // The media controller is hosted in playerFrame.
        videoPlayer.attachMediaController(playerFrame);

        videoPlayer.setPlayerStatusListener(videoStatusListener);
        videoPlayer.setAdditionalButtonCallback(playerListener);
        // A tap on the player sends 8962.
        videoPlayer.setOnClickListener(new SphericalVideoPlayer.ClickListener() {
            @Override
            public void onClick(MotionEvent e) {
                logMessage("TV_ui_singleview_VideoPlayer onClick", 4);
                sendCommand(8962);
            }
        });
    }
    /**
     * viewType selects the view-type icon and interactiveMode the interaction icon. Values not
     * listed leave the current icon and label unchanged.
     */
    private void updateViewModeIcons() {
        int viewMode = mediaState.viewType;
        int controlMode = mediaState.interactiveMode;
        // Runs once from initSingleViewBottomBar, so the icons start from the saved state.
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

    protected void showInteractiveMenu(boolean isBar) {
        LayoutInflater inflater = (LayoutInflater) UI_PhoneGalleryController.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // The popup is rebuilt on each call and replaces editToolsPopup, so dismissPopup and
        // isPopupShowing act on the newest one.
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
        // Menu text size is one thirty-third of the shorter of shortEdge and longEdge, converted
        // to sp. For example, min(1080, 2340) / 33 = 32 px.
        int bestSize = ScreenUtil.pxToSp(context, Math.min(shortEdge, longEdge) / 33);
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
        // The VR label shrinks to 80% for two layouts, e.g. 32 becomes 25.
        VRText.setTextSize(new TextSizeBuilder(bestSize).setLeft((int)(bestSize*0.8)).setTop((int)(bestSize*0.8)).build());
        DragLayout.setOnClickListener(bottomListClickListener);
        DragButton.setOnClickListener(bottomListClickListener);
        GyroscopeLayout.setOnClickListener(bottomListClickListener);
        GyroscopeButton.setOnClickListener(bottomListClickListener);
        VRLayout.setOnClickListener(bottomListClickListener);
        VRButton.setOnClickListener(bottomListClickListener);
        ViewGroup.LayoutParams layoutParams = InteractiveLayout.getLayoutParams();
        // The menu is half the short edge wide and a tenth of the long edge high, e.g. 540 x 192
        // for 1080 x 1920.
        layoutParams.width = (int) (shortEdge * .5);
        layoutParams.height = (int) (longEdge * .1);
        editToolsPopup = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editToolsPopup.setTouchable(true);
        editToolsPopup.setOutsideTouchable(true);
        // An empty BitmapDrawable gives the popup a background, which PopupWindow needs on older
        // platform versions to close on outside touches.
        editToolsPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        editToolsPopup.setOnDismissListener(dismissListener);
        editToolsPopup.setAnimationStyle(R.style.PopupAnimation);
        // From the control bar, the popup sits above anchorSpace and the media controller, shifted
        // left of centre by a third of its width; otherwise it opens above the drag button.
        if (isBar) {
            editToolsPopup.showAsDropDown(anchorSpace, (anchorSpace.getWidth() / 2) - (layoutParams.width / 3), -(layoutParams.height + videoPlayer.getMediaControllerHeight()));
        } else {
            editToolsPopup.showAsDropDown(interactiveButton, (int) ((interactiveButton.getWidth() / 3) - (layoutParams.width / 1.3)), -(int) (interactiveButton.getHeight() + (layoutParams.height * 1.1)));
        }
        editToolsPopup.update();
        // isMenuShown is set as soon as the menu is shown.
        isMenuShown = true;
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
        int bestSize = ScreenUtil.pxToSp(context, Math.min(shortEdge, longEdge) / 33);
        // The bar uses the view-control background and the button the view-mode one.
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

        PerspectiveLayout.setOnClickListener(bottomListClickListener);
        PerspectiveButton.setOnClickListener(bottomListClickListener);
        FisheyeLayout.setOnClickListener(bottomListClickListener);
        FisheyeButton.setOnClickListener(bottomListClickListener);
        CrystalBallLayout.setOnClickListener(bottomListClickListener);
        CrystalBallButton.setOnClickListener(bottomListClickListener);
        LittlePlanetLayout.setOnClickListener(bottomListClickListener);
        LittlePlanetButton.setOnClickListener(bottomListClickListener);
        ViewGroup.LayoutParams layoutParams = ViewTypeLayout.getLayoutParams();
        // The view-mode menu is 0.7 of shortEdge wide, compared with 0.5 for the interactive
        // menu; both are 0.1 of the long edge tall.
        layoutParams.width = (int) (shortEdge * .7);
        layoutParams.height = (int) (longEdge * .1);
        editToolsPopup = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editToolsPopup.setTouchable(true);
        editToolsPopup.setOutsideTouchable(true);
        editToolsPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        editToolsPopup.setOnDismissListener(dismissListener);
        editToolsPopup.setAnimationStyle(R.style.PopupAnimation);
        // Bar placement is left of centre by 1.1 menu widths; button placement is above the
        // view-type button.
        if (isBar) {
            editToolsPopup.showAsDropDown(anchorSpace, (int) ((anchorSpace.getWidth() / 2) - (layoutParams.width * 1.1)), -(layoutParams.height + videoPlayer.getMediaControllerHeight()));
        } else {
            editToolsPopup.showAsDropDown(viewTypeButton, (viewTypeButton.getWidth() / 3) - (layoutParams.width / 8), -(int) (viewTypeButton.getHeight() + (layoutParams.height * 1.1)));
        }
        editToolsPopup.update();
        isMenuShown = true;
    }

    private ImageButton moreButton;
    /**All files in DB**/
    private ArrayList<String> dbFileNames;
    protected ImageButton deleteButton = null;
    protected ImageButton shareButton = null;
    protected ImageButton editButton = null;
    private Space topSpace = null;
    private boolean isToolbarVisible = false;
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
    private TextView timeText = null;
    private TextView durationText = null;
    private TextView locationText = null;

    protected TextView dateText2 = null;
    private LinearLayout bottomPanel = null;
    private FrameLayout rootFrame = null;
    protected boolean snapshotPending = false;
    protected ArrayList<Integer> selectedPositions = null;
    private GallerySelector gallerySelector = null;


    private void waitForLayout() {
        // The listener removes itself after the first layout pass, so flags 9144 are applied once
        // per call.
        rootFrame.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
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

        // The text size is based on the shorter of shortEdge and longEdge divided by 33; for
        // example, 1080 and 1920 give 1080 / 33 = 32 before conversion.
        int textsilze = ScreenUtil.toTextSize(context,
                Math.min(shortEdge, longEdge) / 33);
        Ll_LayoutTop.setBackgroundResource(R.drawable.gallery_editingtools_l2);
        Ib_ConvertToGif.setImageResource(R.drawable.gallery_bottom_gif);
        Tv_ConvertToGif.setText(R.string.edit_tool_gif);
        Tv_ConvertToGif.setTextSize(textsilze);
        Tv_ConvertToGif.setTextColor(getResources().getColor(R.color.white));
        Ib_MovieEdit.setImageResource(R.drawable.gallery_bottom_moviecut);
        Tv_MovieEdit.setText(R.string.edit_tool_movie_edit);
        Tv_MovieEdit.setTextColor(getResources().getColor(R.color.white));
        Tv_ConvertToGif.setTextSize(textsilze);
        LocaleTextSize ft2 = new LocaleTextSize(textsilze);
        ft2 = ft2.forGerman((int) (textsilze * 0.8));
        ft2 = ft2.forJapanese((int) (textsilze * 0.9));
        Tv_MovieEdit.setTextSize(ft2.get());


        Ll_GifLayout.setOnClickListener(bottomListClickListener);
        Ib_ConvertToGif.setOnClickListener(bottomListClickListener);
        Ll_MovieEditLayout.setOnClickListener(bottomListClickListener);
        Ib_MovieEdit.setOnClickListener(bottomListClickListener);
        // Edit tools need more than two items: a count of 2 or less disables both tools with faded
        // icons and labels, and 3 or more enables them.
        int itemSize = mediaState.rightBucket
                .getItemCount(mediaState.currentPage);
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
        // The toolbar is 40% of shortEdge wide and 10% of longEdge high; for example, 1080 and
        // 1920 give 432 by 192.
        layoutParams.width = (int) (shortEdge * 0.4);
        layoutParams.height = (int) (longEdge * 0.1);

        // Placed above anchorSpace, shifted by width / 1.5 from its centre and raised by its
        // height plus the media controller's.
        editToolsPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editToolsPopup.setTouchable(true);
        editToolsPopup.setOutsideTouchable(true);
        editToolsPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));
        editToolsPopup.setOnDismissListener(dismissListener);
        editToolsPopup.setAnimationStyle(R.style.PopupAnimation);
        // showAsDropDown(anchor, xoff, yoff)
        editToolsPopup.showAsDropDown(anchorSpace, (int) (anchorSpace.getWidth() / 2 - layoutParams.width / 1.5), -(int) (layoutParams.height + videoPlayer.getMediaControllerHeight()));
        editToolsPopup.update();
        // isMenuShown is set to true whenever a tools popup is shown and is cleared by
        // stopVideoPlayback, or by 9125 after the popup closes.
        isMenuShown = true;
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
                Math.min(shortEdge, longEdge) / 33);
        // Photo variant: no item-count check, so both tools stay enabled, and the second tool
        // offers the normal-picture conversion.
        Ll_LayoutTop.setBackgroundResource(R.drawable.gallery_editingtools_l1);
        Ib_ConvertToGif.setImageResource(R.drawable.gallery_bottom_gif);
        Tv_ConvertToGif.setText(R.string.edit_tool_gif);
        Tv_ConvertToGif.setTextColor(getResources().getColor(R.color.white));
        Ib_MovieEdit.setImageResource(R.drawable.gallery_bottom_covert);
        Tv_MovieEdit.setText(R.string.edit_tool_nomal_pic);
        Tv_MovieEdit.setTextColor(getResources().getColor(R.color.white));
        Tv_ConvertToGif.setTextSize(textsilze);
        LocaleTextSize ft2 = new LocaleTextSize(textsilze);
        ft2 = ft2.forGerman((int) (textsilze * 0.8));
        ft2 = ft2.forFrench((int) (textsilze * 0.8));
        ft2 = ft2.forJapanese((int) (textsilze * 0.9));
        ft2 = ft2.forKorean((int) (textsilze * 0.8));
        ft2 = ft2.forDutch((int) (textsilze * 0.9));
        ft2 = ft2.forItalian((int) (textsilze * 0.9));
        Tv_MovieEdit.setTextSize(ft2.get());

        Ll_GifLayout.setOnClickListener(bottomListClickListener);
        Ib_ConvertToGif.setOnClickListener(bottomListClickListener);
        Ll_MovieEditLayout.setOnClickListener(bottomListClickListener);
        Ib_MovieEdit.setOnClickListener(bottomListClickListener);

        ViewGroup.LayoutParams layoutParams = Ll_LayoutTop
                .getLayoutParams();
        layoutParams.width = (int) (shortEdge * 0.4);
        layoutParams.height = (int) (longEdge * 0.1);

        editToolsPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editToolsPopup.setTouchable(true);
        editToolsPopup.setOutsideTouchable(true);
        editToolsPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));
        editToolsPopup.setOnDismissListener(dismissListener);
        editToolsPopup.setAnimationStyle(R.style.PopupAnimation);
        // showAsDropDown(anchor, xoff, yoff)
        editToolsPopup.showAsDropDown(singleViewEditButton,
                singleViewEditButton.getWidth() / 3 - layoutParams.width / 4,
                -(int) (singleViewEditButton.getHeight() + layoutParams.height * 1.1));
        editToolsPopup.update();
        isMenuShown = true;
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
                Math.min(shortEdge, longEdge) / 33);
        Ll_LayoutTop.setBackgroundColor(getResources().getColor(R.color.blackt50));
        Ib_ConvertToGif.setImageResource(R.drawable.gallery_snapshot_yes);
        Tv_ConvertToGif.setText(R.string.edit_save);
        Tv_ConvertToGif.setTextSize(textsilze);
        Tv_ConvertToGif.setTextColor(getResources().getColor(R.color.white));
        Ib_MovieEdit.setImageResource(R.drawable.gallery_snapshot_no);
        Tv_MovieEdit.setText(R.string.edit_cancel);
        Tv_MovieEdit.setTextSize(textsilze);
        Tv_MovieEdit.setTextColor(getResources().getColor(R.color.white));

        Ll_GifLayout.setOnClickListener(bottomListClickListener);
        Ib_ConvertToGif.setOnClickListener(bottomListClickListener);
        Ll_MovieEditLayout.setOnClickListener(bottomListClickListener);
        Ib_MovieEdit.setOnClickListener(bottomListClickListener);

        ViewGroup.LayoutParams layoutParams = Ll_LayoutTop
                .getLayoutParams();
        layoutParams.width = (int) (shortEdge * 0.4);
        layoutParams.height = (int) (longEdge * 0.1);

        editToolsPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editToolsPopup.setTouchable(true);
        // Outside touches do not close this popup, so it stays until save or cancel is chosen.
        editToolsPopup.setOutsideTouchable(false);
        editToolsPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));
        editToolsPopup.setOnDismissListener(dismissListener);
        editToolsPopup.setAnimationStyle(R.style.PopupAnimation);
        final ViewGroup.LayoutParams finalLayoutParams = layoutParams;
        // Shown once the info frame has been laid out, so its size is known
        infoFrame.post(new Runnable() {
            @Override
            public void run() {
                // x centres the popup and y is three quarters down: with a 1080 x 1920 frame and a
                // 432 px popup, x = 324 and y = 1440.
                int ll = infoFrame.getWidth();
                int ff = infoFrame.getHeight();
                editToolsPopup.showAtLocation(bottomBar, Gravity.NO_GRAVITY, ll / 2 - finalLayoutParams.width / 2, (ff * 3) / 4);
            }
        });
        // update() runs at once, before the posted show.
        editToolsPopup.update();
        isMenuShown = true;
    }

    protected void stopVideoPlayback() {
        // Clears the menu flag along with stopping playback.
        isMenuShown = false;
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
        if (editToolsPopup != null) {
            editToolsPopup.dismiss();
        }
    }

    protected void playPhotoVideo() {
        logMessage("GallerySingle_VideoPlayer_PlayPhoto", 4);
        // Player mode 3 is photo playback.
        videoPlayer.setPlayerMode(3);
        // Only a viewMode of 1 turns VR mode on; the same value is then passed on as the
        // player's view mode.
        if (mediaState.viewMode == 1) {
            setInteractiveMode(true);
        }
        videoPlayer.setViewMode(mediaState.viewMode);
        // A saved spherical stream overrides the stored view type and interaction mode and is
        // handed to the player.
        if (mediaState.playback != null) {
            mediaState.viewType = mediaState.playback.viewType;
            mediaState.interactiveMode = mediaState.playback.interactiveMode;
        }
        videoPlayer.setInteractiveMode(mediaState.interactiveMode);
        videoPlayer.setViewType(mediaState.viewType);
        if (mediaState.playback != null) {
            videoPlayer.setSphericalParameter(mediaState.playback);
        }
        int playerStatus = videoPlayer.getStatus();
        // Playback starts only at status 1; a play() of -1 tears the player down, and any other
        // status is only logged.
        if (playerStatus == 1) {
            if (videoPlayer.play() == -1) {
                logMessage("Play fail", 2);
                destroyVideoPlayer();
            }
        } else {
            logMessage("PlayerStatus error:" + playerStatus, 2);
        }
        // Passing false leaves viewType unchanged and only refreshes the projection button for it.
        applyViewType(false);
        resetControlMode();
    }

    protected boolean updateVideoFrame(final Bitmap b,
                                       final int rframes, final int totFrames) {
        boolean mCanUpdateFrame = true;
        logMessage("GallerySingle_VideoPlayer_UpdateFrame "+b, 4);
        int playerStatus = videoPlayer.getStatus();
        int mediaType = mediaState.rightBucket.getMediaType(
                mediaState.currentPage);
        final String absPath = mediaState.rightBucket.getAbsolutePath(
                mediaState.currentPage);
        // A frame is drawn only at status 2, rotated by the file's orientation. For media type 0
        // it also toggles the info: shown controls are hidden and hidden ones shown. Returns false
        // when no frame was drawn.
        if (playerStatus == 2) {
            int degree = DebugLog.getImageRotation(absPath);
            videoPlayer.updateFrame(b, degree, true);
            if (mediaType == 0) {
                if (!isControlsShowing()) {
                    showInformation(true, true, true);
                } else {
                    showInformation(false, false, false);
                }
            }
        } else {
            logMessage("360 Player Can't Update Frame " + playerStatus, 4);
            mCanUpdateFrame = false;
        }
        return mCanUpdateFrame;
    }

    protected void playVideoFile(String absPath) {
        logMessage("GallerySingle_VideoPlayer_PlayVideo:" + absPath, 2);
        // Player mode 1 is video; otherwise the same steps as playPhotoVideo, with the file path
        // set first.
        videoPlayer.setPlayerMode(1);
        if (mediaState.viewMode == 1) {
            setInteractiveMode(true);
        }
        videoPlayer.setViewMode(mediaState.viewMode);
        videoPlayer.setVideoFilePath(absPath);
        if (mediaState.playback != null) {
            mediaState.viewType = mediaState.playback.viewType;
            mediaState.interactiveMode = mediaState.playback.interactiveMode;
        }
        videoPlayer.setInteractiveMode(mediaState.interactiveMode);
        videoPlayer.setViewType(mediaState.viewType);
        if (mediaState.playback != null) {
            videoPlayer.setSphericalParameter(mediaState.playback);
        }
        int playerStatus = videoPlayer.getStatus();
        if (playerStatus == 1) {
            if (videoPlayer.play() == -1) {
                logMessage("Play fail", 2);
                destroyVideoPlayer();
            }
        } else {
            logMessage("PlayerStatus error:" + playerStatus, 2);
        }
        applyViewType(false);
        resetControlMode();
    }

    protected void copySphericalParameter() {
        // Only a non-zero interaction mode is copied, field by field.
        if (videoPlayer.getSphericalParameter().interactiveMode != 0) {
            mediaState.playback = new PlaybackStream();
            mediaState.playback.yaw = videoPlayer
                    .getSphericalParameter().yaw;
            mediaState.playback.pitch = videoPlayer.getSphericalParameter().pitch;
            mediaState.playback.viewType = videoPlayer.getSphericalParameter().viewType;
            mediaState.playback.roll = videoPlayer
                    .getSphericalParameter().roll;
            mediaState.playback.fieldOfView = videoPlayer
                    .getSphericalParameter().fieldOfView;
            mediaState.playback.interactiveMode = videoPlayer
                    .getSphericalParameter().interactiveMode;
            mediaState.playback.zoom = videoPlayer.getSphericalParameter().zoom;
            // A copied view type of 0 drops the whole copy, so a later play falls back to the
            // stored viewType and interactiveMode.
            if (mediaState.playback.viewType == 0) {
                mediaState.playback = null;
            }
        }
    }

    protected void setInteractiveMode(int mode) {
        videoPlayer.setInteractiveMode(mode);
    }

    protected void destroyVideoPlayer() {
        // Only an active player (status 2 to 5) is stopped and released, with the controller
        // hidden first; otherwise the reason is logged.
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
        // Statuses 0, 1 and 5 count as ready; 5 also counts as active in isPlayerActive.
        if (videoPlayer != null
                && (videoPlayer.getStatus() == 0
                || videoPlayer.getStatus() == 5 || videoPlayer
                .getStatus() == 1)) {
            return true;
        }
        return false;
    }

    protected boolean isPlayerPlaying() {
        // Statuses 2 and 3; videoPlayer must not be null here.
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
        // All three player views become visible together.
        playerOverlay.setVisibility(View.VISIBLE);
        playerFrame.setVisibility(View.VISIBLE);
        videoPlayer.setVisibility(View.VISIBLE);
    }

    protected void disableVideoPlayer() {
        logMessage("[Video Player]GallerySingle_VideoPlayer_Disable", 4);
        playerOverlay.setVisibility(View.INVISIBLE);
        playerFrame.setVisibility(View.INVISIBLE);
        videoPlayer.setVisibility(View.INVISIBLE);
        // Hiding also stops the player.
        stopVideoPlayer();
    }

    protected void setDisplayMode(int mode, boolean showController) {
        logMessage("GallerySingle_SetDisplayMode " + mode + " "
                + getPlayerStatus(), 4);
        // Mode 1 pairs display mode 1 with interactive mode 3; any other value gives display mode 2
        // with interactive mode 1, which is what reaches the player.
        if (mode == 1) {
            mediaState.displayMode = 1;
            mediaState.interactiveMode = 3;
        } else {
            mediaState.displayMode = 2;
            mediaState.interactiveMode = 1;
        }
        setInteractiveMode(mediaState.interactiveMode);
        // The top buttons are refreshed for the current page with isImage false; showController
        // turns the control button green.
        updateTopLayoutButtons(mediaState.rightBucket.getMediaType(
                mediaState.currentPage), false);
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
        // -1 when no player is bound.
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
        // The player's frame is kept in currentBitmap through Bitmap.createBitmap; hideEditPreview
        // or clearViewerCache recycles it.
        currentBitmap = Bitmap.createBitmap(getCurrentBitmap());
    }

    protected Bitmap getCurrentBitmap() {
        return this.videoPlayer.getBitmap();
    }

    protected boolean saveCapturedFrame(String path) {
        // Writes the frame from captureFrame, so that must run first.
        return saveBitmapToFile(path, this.currentBitmap);
    }

    protected boolean saveBitmapToFile(String path, Bitmap originBitmap) {
        FileOutputStream out = null;
        boolean mCanUpdateFrame = false;
        try {
            try {
                out = new FileOutputStream(path);
                // JPEG at quality 100; true once compress returns without throwing. The stream is
                // closed in all cases.
                originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                mCanUpdateFrame = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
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
        // Stores the player position in the session as progress.
        mediaState.progress = videoPlayer.getCurrentPosition();
        logMessage("GallerySingle_saveVideoCurrentPosition: "
                + mediaState.progress, 3);
    }

    protected void rememberPlaybackPosition() {
        // Marks the item selected and keeps the position only when it is not negative.
        mediaState.selected = true;
        if (videoPlayer.getCurrentPosition() >= 0) {
            mediaState.progress = videoPlayer
                    .getCurrentPosition();
        }
    }

    protected void restorePlaybackPosition() {
        // Only media type 1 is restored; a negative position seeks to 0.
        if (galleryState.media.rightBucket.getMediaType(
                mediaState.currentPage) == 1) {
            seekPlayer(videoPlayer.getCurrentPosition() >= 0 ? videoPlayer
                    .getCurrentPosition() : 0);
        }
    }

    protected boolean isVideoPrepared() {
        return videoPlayer.isPrepared();
    }

    protected void showMessage(String text) {
        // Any message still showing is cancelled first, so only one toast message is alive at a
        // time.
        cancelMessage();
        mediaState.toast = new ToastMessage(modeMain, text,
                2000);
    }
    protected void showPersistentMessage(String text) {
        cancelMessage();
        // The true argument makes the message persistent; the duration is still 2000 ms.
        mediaState.toast = new ToastMessage(modeMain,true,text,
                2000);
    }
    protected void cancelMessage() {
        if (mediaState.toast != null) {
            mediaState.toast.cancel();
        }
    }

    /**
     * Requires that a message has been shown; toast is null until then.
     */
    protected int getMessageDuration() {
        return mediaState.toast.getDuration();
    }

    protected void applyViewType(boolean buttonPressed) {
        // A type outside the cycle becomes 0, which updateProjectionButton ignores. Example: type
        // 3 with a press becomes 6.
        int type = mediaState.viewType;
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
        // Applies the given type with the button turned green and the player told.
        updateProjectionButton(type, true);
    }

    /** Logs every scanned file when set **/
    private boolean verboseScanLog = false;

    /** Last requested screen orientation, -1 if none yet **/
    private int currentOrientation = -1;

    protected LinearLayout controlModeLayout = null;

    protected boolean loading = false;

    private TextView dateView = null;
    private TextView pauseLabel = null;
    private TextView nameView = null;
    private TextView countView = null;
    private TextView dateView2 = null;
    private ImageButton cropButton = null;
    private ImageButton forwardButton = null;
    private ImageButton forwardButton2 = null;
    private LinearLayout controlLayout = null;

    private LinearLayout dcimPanel = null;

    private Button editFolderButton = null;

    protected boolean folderScanRequested = false;

    private void updateProjectionButton(int newMode, boolean updateLabel) {
        // Label size is a thirtieth of screenWidth, the raw width from onCreate, then scaled; e.g.
        // 1080 / 30 = 36.
        int fontSize = ScreenUtil.scaleTextSize(this, screenWidth / 30);

        LocaleTextSize viewModeLabelSetter = new LocaleTextSize(fontSize);
        // Each type sets the white icon, label and mediaState.viewType; with updateLabel it turns
        // the icon green and sets the player's view type. setProjection runs either way, and the
        // fisheye, little planet and crystal ball labels shrink to 90% for some locales.
        switch (newMode) {
            case 2:
                controlPrevButton.setImageResource(R.drawable.gallery_bottom_perspective_white);
                controlPrevLabel.setTextSize(fontSize);
                controlPrevLabel.setText(R.string.perspective);
                mediaState.viewType = 2;
                if (updateLabel) {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_perspective_green);
                    videoPlayer.setViewType(2);
                }
                videoPlayer.setProjection(2, updateLabel);
                break;
            case 3: {
                controlPrevButton.setImageResource(R.drawable.gallery_bottom_fisheye_white);
                LocaleTextSize fisheyeLabelSetter = new LocaleTextSize(fontSize).forVerboseLocale((int) (fontSize * 0.9));
                controlPrevLabel.setTextSize(fisheyeLabelSetter.get());
                controlPrevLabel.setText(R.string.fisheye);
                mediaState.viewType = 3;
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
                mediaState.viewType = 5;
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
                mediaState.viewType = 6;
                if (updateLabel) {
                    controlPrevButton.setImageResource(R.drawable.gallery_bottom_crystalball_green);
                    videoPlayer.setViewType(6);
                }
                videoPlayer.setProjection(6, updateLabel);
                break;
            default:
                break;
        }

    }

    private void updateProjectionButtonColor(boolean selected) {
        // Colours only, for the stored viewType: green with the icon colour when selected, white
        // otherwise; other types are left as they are.
        switch (mediaState.viewType) {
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
        // The control-mode button in its white, unselected look.
        updateControlModeButton(false);
    }

    protected void updateControlModeButton(boolean updateLabel) {
        // displayMode 1 is gyro, 2 drag, 3 VR, and the player's control mode is set for these
        // three. The label colour changes for any displayMode.
        switch (mediaState.displayMode) {
            case 1:
                controlForwardLabel.setText(R.string.gyro);
                if (updateLabel) {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_gyro_green);
                } else {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_gyro_white);
                }
                videoPlayer.setControlMode(mediaState.displayMode, updateLabel);
                break;
            case 2:
                controlForwardLabel.setText(R.string.drag);
                if (updateLabel) {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_drag_green);
                } else {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_drag_white);
                }
                videoPlayer.setControlMode(mediaState.displayMode, updateLabel);
                break;
            case 3:
                controlForwardLabel.setText(R.string.vr);
                if (updateLabel) {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_vr_green);
                } else {
                    controlForwardButton.setImageResource(R.drawable.gallery_bottom_vr_white);
                }
                videoPlayer.setControlMode(mediaState.displayMode, updateLabel);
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
        // Same mapping as updateControlModeButton, colours only; the player is not told.
        switch (mediaState.displayMode) {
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
        // Defaults: drag control (2), interaction 1, view mode 0 and fisheye (3). The player is
        // reset and sized to the raw screen from onCreate, and any saved stream is dropped.
        mediaState.displayMode = 2;
        mediaState.interactiveMode = 1;
        mediaState.viewMode = 0;
        mediaState.viewType = 3;
        videoPlayer.reset();
        videoPlayer.setViewportSize(screenWidth, screenHeight);
        mediaState.playback = null;
    }

    protected void showFisheyeDragState() {
        controlPrevButton.setImageResource(R.drawable.gallery_bottom_fisheye_white);
        controlPrevLabel.setText(R.string.fisheye);
        controlForwardButton.setImageResource(R.drawable.gallery_bottom_drag_white);
        controlForwardLabel.setText(R.string.drag);
        // setBottomButtonsEnabled(false) enables the bottom buttons and restores their alpha.
        setBottomButtonsEnabled(false);//Disable all buttons
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // System bars are refreshed first; metrics holds the real display size for the viewer
        // below.
        modeMain.refreshSystemUi();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics fills this object of its own, not the resources' shared one, with the full
        // display size, including system bars.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Before media has loaded, landscape swaps the header for the bottom buttons and portrait
        // swaps back; both views must exist.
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
        // In single view the viewer gets the new orientation, plus the real size in landscape.
        // Popup type 3 sends 9145 if dismissPopup(context) reports true; other types are dismissed
        // without a message.
        if (this.galleryView != null && ModeUtil.isSingleViewMode(modeMain.getMode())) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.galleryView.setScreenSize(metrics.widthPixels, metrics.heightPixels);
                this.galleryView.setOrientation(2);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.galleryView.setOrientation(1);
            }

            switch (PopupManager.getPopupType()) {
                case 3:
                    if (PopupManager.dismissPopup(context)) {
                        sendMessage(9145);
                    }
                    break;
                default:
                    PopupManager.dismissPopup();
                    break;
            }
            // An open preview resets its zoom when flipped; outside selection it applies system UI
            // flags again after the next layout.
            if (isEditPreviewShowing()) {
                if (mediaState.flipped) {
                    editPreviewImage.resetZoom();
                } else {
                    if (mediaState.selectMode == 0) {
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
        // While displayMode is 3, the portrait cases do nothing, so VR stays in landscape.
        switch (currentOrientation) {
            case 0:
                setScreenOrientation(0);
                currentOrientation = 0;
                mediaState.orientation = 0;
                break;
            case 1:
                if (mediaState.displayMode != 3) {
                    setScreenOrientation(1);
                    currentOrientation = 1;
                    mediaState.orientation = 1;
                }
                break;
            case 8:
                setScreenOrientation(8);
                currentOrientation = 8;
                mediaState.orientation = 8;
                break;
            case 9:
                if (mediaState.displayMode != 3) {
                    setScreenOrientation(9);
                    currentOrientation = 9;
                    mediaState.orientation = 9;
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
                // Angles are sensor degrees, -1 when unknown, which reapplies the last orientation
                // in single view. 81–99 gives reverse landscape (8) and 261–279 landscape (0),
                // both only in single view; 171–189 gives reverse portrait (9) and 0–9 or 351–359
                // portrait (1), both skipped in VR once the settings adapter exists. Other angles,
                // e.g. 45, change nothing, and a request matching currentOrientation is skipped.
                if (orientation == -1) {
                    if (ModeUtil.isSingleViewMode(modeMain.getMode())) {
                        applyOrientationState();
                    }
                } else if ((orientation <= 350 && orientation >= 10)) {
                    if (orientation > 80 && orientation < 100) {
                        if (currentOrientation != 8
                                && ModeUtil.isSingleViewMode(modeMain.getMode())) {
                            setScreenOrientation(8);
                            currentOrientation = 8;
                            mediaState.orientation = 8;
                        }
                    } else if (orientation > 170 && orientation < 190) {
                        if (currentOrientation != 9
                                && (infoAdapter == null || mediaState.displayMode != 3)) {
                            setScreenOrientation(9);
                            currentOrientation = 9;
                            mediaState.orientation = 9;
                        }
                    } else if (orientation > 260 && orientation < 280 && currentOrientation != 0
                            && ModeUtil.isSingleViewMode(modeMain.getMode())) {
                        setScreenOrientation(0);
                        currentOrientation = 0;
                        mediaState.orientation = 0;
                    }
                } else if (currentOrientation != 1
                        && (infoAdapter == null || mediaState.displayMode != 3)) {
                    setScreenOrientation(1);
                    currentOrientation = 1;
                    mediaState.orientation = 1;
                }
            }
        };

    }


    public void setScreenOrientation(int orientation) {
        // Every orientation request goes through OrientationHelper.
        OrientationHelper.setOrientation(this, orientation);
    }

    protected void releaseWakeLock() {
        // The lock is released and dropped, so a second call does nothing.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    protected void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // An old lock is released first, so this field holds at most one; the new one keeps the
        // screen bright, and on a little longer after release.
        if (wakeLock != null) {
            releaseWakeLock();
        }
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Lexiconda");
        wakeLock.acquire();
    }

    protected boolean hasNextItem() {
        boolean hasNext = false;
        // An index of -1 or lastPosition 3 means no next item; otherwise the item must be both
        // loaded and valid.
        int index = GalleryNavigator.nextIndex(mediaState.rightBucket, mediaState.currentPage);
        if (index != -1 && mediaState.lastPosition != 3) {
            boolean leftLoaded = mediaState.rightBucket.isLoaded(index);
            boolean rightLoaded = mediaState.rightBucket.isValid(index);
            if (leftLoaded && rightLoaded) {
                hasNext = true;
            }
        }
        return hasNext;
    }

    protected boolean hasPreviousItem() {
        boolean hasPrevious = false;
        // Same rules as hasNextItem, looking backwards.
        int index = GalleryNavigator.previousIndex(mediaState.rightBucket, mediaState.currentPage);
        if (index != -1 && mediaState.lastPosition != 3) {
            boolean leftLoaded = mediaState.rightBucket.isLoaded(index);
            boolean rightLoaded = mediaState.rightBucket.isValid(index);
            if (leftLoaded && rightLoaded) {
                hasPrevious = true;
            }
        }
        return hasPrevious;
    }

    protected void handleMissingFile() {
        logMessage("deleteErrorFile", Log.DEBUG);
        // A missing current file: black screen and toast, its database row removed by name and
        // size, the buckets reloaded and the grid rebuilt.
        showBlackScreenLayout(true);
        showMessage(getResources().getString(R.string.file_not_exist));
        String fileName = mediaState.rightBucket.getFileName(mediaState.currentPage);
        String fileSize = String.valueOf(mediaState.rightBucket.getFileSize(mediaState.currentPage));
        galleryState.fileDatabase.deleteFile(fileName, fileSize);
        refreshFileList();
        initGridView();
    }

    protected void applyStoreLocation() {
        // Same mapping as restoreStoreLocation, then the file lists are reloaded instead of
        // selecting a tab.
        StorageSettings.setStoreLocation(SharedPrefs.getPreferences(modeMain).getInt("storeLocation", 0));
        switch (StorageSettings.getStoreLocation()) {
            case 0:
                mediaState.spanCount = 1;
                break;
            case 1:
                mediaState.spanCount = 2;
                break;
            default:
                break;
        }
        refreshFileList();
    }

    protected void refreshFileList() {
        // The DB is reopened on every refresh. The switch reads galleryState.media.spanCount, not
        // mediaState.spanCount, and values 1, 2 and 3 pick the capture, record or play slot.
        // Any other value leaves both buckets as they were.
        galleryState.fileDatabase.open(galleryState.cameraId, galleryState.captureSlot, galleryState.recordSlot,
                galleryState.playSlot);
        switch (galleryState.media.spanCount) {
            case 1:
                mediaState.leftBucket.load(galleryState.fileDatabase.getDatabase(), galleryState.captureSlot);
                mediaState.rightBucket.load(galleryState.fileDatabase.getDatabase(), galleryState.captureSlot);
                break;
            case 2:
                mediaState.leftBucket.load(galleryState.fileDatabase.getDatabase(), galleryState.recordSlot);
                mediaState.rightBucket.load(galleryState.fileDatabase.getDatabase(), galleryState.recordSlot);
                break;
            case 3:
                mediaState.leftBucket.load(galleryState.fileDatabase.getDatabase(), galleryState.playSlot);
                mediaState.rightBucket.load(galleryState.fileDatabase.getDatabase(), galleryState.playSlot);
                break;
            default:
                break;
        }

    }

    protected void handleSelectedFile() {
        // Single view records that a folder scan is wanted. With a card, its path becomes the
        // title, DCIM and project folders are made as needed and 9239 is sent; without a card
        // nothing else happens.
        if (ModeUtil.isSingleViewMode(modeMain.getMode())) {
            folderScanRequested = true;
        }
        if (getSdCardPath() != null) {
            mediaState.title = getSdCardPath();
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
        // Only a change that removed the card is handled; the change flag is cleared every time.
        if (StorageSettings.hasStorageChanged()) {
            if (StorageSettings.isSdCardRemoved()) {
                handleStorageChange();
            }
        }
        StorageSettings.clearStorageChanged();
    }

    protected void handleStorageChange() {
        // In selectMode 6 the change is only recorded and the SD flag cleared. Otherwise playback
        // stops in mode 1, storage goes back to the phone and is saved, and popups close; the SD
        // tab's grid is hidden, and in single view the black screen covers it while 8966 is sent.
        if (mediaState.selectMode == 6) {
            mediaState.storageChangePending = true;
            enabled = false;
        } else {
            if (mediaState.selectMode == 1) {
                modeMain.stopPlayback();
            }
            StorageSettings.setStoreLocation(0);
            SharedPrefs.getEditor(modeMain).putInt("storeLocation", StorageSettings.getStoreLocation()).apply();
            if (getStorageCount() == 0) {
                showPersistentMessage(getResources().getString(R.string.sdcard_removed));
            }
            PopupManager.dismissAll(this);
            setTabLayoutVisible(false);
            setTabDisplayMode(false);
            if (mediaState.spanCount == 2) {
                this.setGridVisible(false);
                if (ModeUtil.isSingleViewMode(modeMain.getMode())) {
                    showBlackScreenLayout(true);
                    sendMessageDelayed(8966, 0L);
                    isNetworkFile = true;
                }
            }

            // mediaState.enabled makes the next initAllViews check the SD folders again.
            mediaState.enabled = true;
        }
    }

    protected void scanFolder(String folder, boolean isFromSdCard) {
        // Database names and sizes are read in batches of BATCH_SIZE rows: with 1234 rows, i runs
        // 0 to 2 over rows 0–499, 500–999 and 1000–1499. isFileInDb then removes each match, so
        // what is left lists rows with no file.
        int dbFileCount = galleryState.fileDatabase.getFileCount();

        dbFileNames = new ArrayList<>();
        dbFileSizes = new ArrayList<>();
        for (int i = 0; i <= dbFileCount / BATCH_SIZE; i++) {
            ArrayList<String> batchNames = galleryState.fileDatabase.queryColumn("FileName", BATCH_SIZE * i,
                    (i + 1) * BATCH_SIZE - 1);
            dbFileNames.addAll(batchNames);
            ArrayList<String> batchSizes = galleryState.fileDatabase.queryColumn("FileSize", BATCH_SIZE * i,
                    (i + 1) * BATCH_SIZE - 1);
            dbFileSizes.addAll(batchSizes);
        }

        // Both the phone DCIM and the extra folder must exist, or nothing is scanned.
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
        File[] files = dir.listFiles();
        if (files != null) {
            logMessage("scan scanForEditFiles:" + folder + "," + files.length, Log.DEBUG);
            for (final File file : files) {
                if (verboseScanLog) {
                    logMessage("scan File:" + file.getAbsolutePath(), Log.DEBUG);
                }
                if (!isFileInDb(file)) {
                    // Only an SD card scan changes anything; for a phone scan unmatched files are
                    // passed over.
                    if (isFromSdCard) {
                        if (verboseScanLog) {
                            logMessage("scan File not added:" + file.getAbsolutePath(), Log.DEBUG);
                        }
                        // Temporary picture files are deleted; edit files with the fixed names and
                        // non-zero length are added as photos when they end in jpg.
                        if (isPicFileName(file.getName()) && file.getName().toLowerCase().endsWith("tmp")) {
                            file.delete();
                        } else if (isCv60EditFile(file.getName()) && file.length() > 0L) {
                            if (file.getName().toLowerCase().endsWith("jpg")) {
                                int fileHeight;
                                int fileWidth;
                                try {
                                    ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                                    fileWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                                    fileHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                                } catch (IOException e) {
                                    // Unreadable EXIF gives width 0 and height 1, as in
                                    // scanFor360Files.
                                    fileWidth = 0;
                                    fileHeight = 1;
                                    logMessage("scanForEditFiles Exception:" + e, Log.DEBUG);
                                }
                                // The running count is passed to insertFile as the new row's
                                // index.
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
                                long dateTaken = file.lastModified();
                                long updateTime = System.currentTimeMillis();
                                dbFileCount++;
                                try {
                                    // The text after the four-character prefix is parsed with
                                    // yyyyMMdd_HHmmss, and parse stops before the extension; on
                                    // failure the file times set above stay.
                                    Date d = f.parse(file.getName().substring(4));
                                    dateTaken = d.getTime();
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
                                // GIFs are measured by a bounds-only decode and stored with media
                                // type 6; a name that does not parse keeps the file times.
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
                                    Date d = f.parse(file.getName().substring(4));
                                    dateTaken = d.getTime();
                                    updateTime = d.getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (verboseScanLog) {
                                    logMessage("scan File add:" + file.getAbsolutePath(), Log.DEBUG);
                                }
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
    private boolean verboseFileLog = false;

    private ImageButton captureButton = null;
    private ImageButton closeButton2 = null;
    private TextView countText = null;
    private TextView fullscreenLabel = null;
    private TextView exitFullscreenLabel = null;
    private Button negativeButton = null;

    /** Scan 360 photos and videos **/
    protected int scanFor360Files(String searchPath, boolean level, boolean state) {
        return scanFor360Files(searchPath, level, state, true);
    }

    protected int scanFor360Files(String searchPath, boolean level, boolean state, boolean getDbFlag) {
        // level selects the SD card (true) or the phone; getDbFlag false reuses the name and size
        // lists already loaded, and state false adds nothing.
        int scanned = galleryState.fileDatabase.getCount();
        if (getDbFlag) {
            dbFileNames = new ArrayList<>();
            dbFileSizes = new ArrayList<>();

            for (int i = 0; i <= scanned / BATCH_SIZE; i++) {
                ArrayList<String> subNames = galleryState.fileDatabase.queryColumn("FileName", level, BATCH_SIZE * i, (i+1) *BATCH_SIZE -1);
                dbFileNames.addAll(subNames);

                ArrayList<String> subSizes = galleryState.fileDatabase.queryColumn("FileSize", level, BATCH_SIZE * i, (i+1) *BATCH_SIZE -1);
                dbFileSizes.addAll(subSizes);
            }
        }

        // A missing DCIM or project folder returns -1 and clears isLoading2 for the card or
        // isPausedFlag for the phone.
        if (level == true) {
            if (!isSdDcimExists()) {
                isLoading2 = false;
                logMessage("no SD Dcim Folder", Log.DEBUG);
                return -1;
            } else if (!isSdProjectExists()) {
                isLoading2 = false;
                logMessage("no SD Project Folder", Log.DEBUG);
                return -1;
            }
        } else {
            if (!isPhoneDcimExists()) {
                isPausedFlag = false;
                logMessage("no Phone Dcim Folder", Log.DEBUG);
                return -1;
            } else if (!isPhoneProjectExists()) {
                isPausedFlag = false;
                logMessage("no Phone Project Folder", Log.DEBUG);
                return -1;
            }
        }

        boolean fileFits = false;
        ExifInterface exifInterface = null;

        String exifDateTime;
        int iPhotoWidth = 0;
        int iPhotoHeight = 1;
        int iVideoWidth = 0;
        int iVideoHeight = 1;
        long iVideoTimeLength = 0;

        Date date = null;

        // EXIF times use yyyy:MM:dd HH:mm:ss; video dates use a UTC form with T and Z.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        SimpleDateFormat dt2 = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'");
        dt2.setTimeZone(TimeZone.getTimeZone("UTC"));

        File dir = new File(searchPath);
        File[] files = dir.listFiles();

        // -1 when the folder cannot be listed.
        if (files == null) {
            return -1;
        } else {
            logMessage("scanFor360Files:" + searchPath + ",SD Card:" + level + ", file number:" + files.length, Log.DEBUG);
        }

        long startTime = System.currentTimeMillis();
        for (File f : files) {
            if (verboseFileLog) {
                logMessage("scan File:" + f.getAbsolutePath(), Log.DEBUG);
            }

            if (!isFileInDb(f) && state) {

                if (verboseFileLog) {
                    logMessage("scan File not added:" + f.getAbsolutePath(), Log.DEBUG);
                }

                // Temporary picture files are deleted.
                if (isPicFileName(f.getName()) && f.getName().toLowerCase().endsWith("tmp")) {
                    f.delete();
                } else if (f.getName().toLowerCase().endsWith("jpg")) {
                    iPhotoWidth = 0;
                    iPhotoHeight = 1;
                    try {
                        exifInterface = new ExifInterface(f.getAbsolutePath());

                        iPhotoWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                        iPhotoHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                    } catch (IOException e) {
                        logMessage("scanFor360Files Exception:" + e, Log.DEBUG);
                    } catch (RuntimeException e) {
                        logMessage("scanFor360Files Exception:" + e, Log.DEBUG);
                    }

                    // Missing dimensions fall back to 0 by 1, so the ratio check below cannot
                    // divide by zero.
                    if (iPhotoWidth == 0 || iPhotoHeight == 0) {
                        iPhotoWidth = 0;
                        iPhotoHeight = 1;
                    }

                    // Only 2:1 pictures are kept, by integer division: 5760 x 2880 and 6000 x 2900
                    // both give 2, while 4000 x 3000 gives 1 and is passed over.
                    fileFits = ((iPhotoWidth / iPhotoHeight) == 2);
                    if (!fileFits) {
                        continue;
                    }

                    // The camera's fixed file names are added with zero times; other files must
                    // carry the expected EXIF model.
                    if (isOurCameraFile(f.getName())) {
                        if (verboseFileLog) {
                            logMessage("scan File add:" + f.getAbsolutePath(), Log.DEBUG);
                        }

                        scanned++;

                        galleryState.fileDatabase.insertRecord(f.getName(), f.getParent() + "/", f.length(), 0, 1, iPhotoWidth, iPhotoHeight,
                                0, 0, 0, scanned, 0, true, true, true, false, false, true, true, level, false);

                    } else if (isOurPhotoFile(f.getAbsolutePath())) {
                        if (verboseFileLog) {
                            logMessage("scan File add:" + f.getAbsolutePath(), Log.DEBUG);
                        }

                        long photoModifyTime = 0;
                        long photoCreateTime = 0;
                        int orientation = 1;
                        photoModifyTime = f.lastModified();
                        photoCreateTime = f.lastModified();

                        scanned++;

                        try {
                            if (exifInterface != null) {
                                exifDateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                            } else {
                                exifDateTime = null;
                            }

                            // An EXIF date replaces the file times and brings the orientation,
                            // from DebugLog or, when that gives -1, from EXIF.
                            if (exifDateTime != null) {
                                date = dt.parse(exifDateTime);

                                orientation = DebugLog.getImageOrientation(f.getAbsolutePath());
                                if (orientation == -1 && exifInterface != null) {
                                    orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                }

                                photoModifyTime = date.getTime();
                                photoCreateTime = date.getTime();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        galleryState.fileDatabase.insertRecord(f.getName(), f.getParent() + "/", f.length(), 0, orientation, iPhotoWidth, iPhotoHeight,
                                0, photoModifyTime, photoCreateTime, scanned, 0, true, true, true, false, false, true, true, level, false);
                    }
                } else if (f.getName().toLowerCase().endsWith("mp4")) {
                    // Videos are read with MediaMetadataRetriever for size, length in ms and date.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    iVideoWidth = 0;
                    iVideoHeight = 1;
                    iVideoTimeLength = 0;
                    date = null;
                    try {
                        retriever.setDataSource(f.getAbsolutePath());
                        iVideoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        iVideoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        iVideoTimeLength = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                        String strTemp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
                        // No date, or one with a space, falls back to the file's modification
                        // time; a parsed time of 0 or less does too.
                        if (strTemp == null || strTemp.contains(" ")) {
                            date = new Date(f.lastModified());
                        } else {
                            date = dt2.parse(strTemp);
                        }

                        if (date.getTime() <= 0L) {
                            date.setTime(f.lastModified());
                        }
                    } catch (ParseException e) {
                        logMessage("scanFor360Files Exception:" + e, Log.DEBUG);
                        iVideoWidth = 0;
                        iVideoHeight = 1;
                        iVideoTimeLength = 0;
                    } catch (RuntimeException e) {
                        logMessage("scanFor360Files Exception:" + e, Log.DEBUG);
                    }

                    // The retriever is released whether or not reading failed.
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        logMessage("scanFor360Files Exception:" + e, Log.DEBUG);
                    }

                    if (iVideoWidth == 0 || iVideoHeight == 0) {
                        iVideoWidth = 0;
                        iVideoHeight = 1;
                    }

                    // Videos need the 2:1 ratio and a non-zero length.
                    fileFits = ((iVideoWidth / iVideoHeight) == 2);
                    if (!fileFits) {
                        continue;
                    } else if (iVideoWidth == 0 || iVideoHeight == 0 || iVideoTimeLength == 0) {
                        continue;
                    }

                    if (isOurCameraFile(f.getName())) {
                        if (verboseFileLog) {
                            logMessage("scan File add:" + f.getAbsolutePath(), Log.DEBUG);
                        }

                        scanned++;
                        // Fixed-name videos are stored with length 5 and zero times.
                        galleryState.fileDatabase.insertRecord(f.getName(), f.getParent() + "/", f.length(), 1, 1, iVideoWidth, iVideoHeight,
                                5, 0, 0, scanned, 0, true, true, true, false, false, true, true, level, false);

                    } else if (isVersionDataValid(f.getAbsolutePath())) {
                        // Other videos need readable version data; their length is stored in
                        // seconds, e.g. 65000 ms becomes 65.
                        if (verboseFileLog) {
                            logMessage("scan File add:" + f.getAbsolutePath(), Log.DEBUG);
                        }

                        scanned++;
                        long videoModifyTime = 0;
                        long videoCreateTime = 0;
                        videoModifyTime = date.getTime();
                        videoCreateTime = date.getTime();

                        galleryState.fileDatabase.insertRecord(f.getName(), f.getParent() + "/", f.length(), 1, 1, iVideoWidth, iVideoHeight,
                                iVideoTimeLength / 1000, videoModifyTime, videoCreateTime, scanned, 0, true, true, true, false, false, true, true, level, false);
                    }
                }
            }
        }

        logMessage("scanFor360Files cost time:" + (System.currentTimeMillis() - startTime), Log.DEBUG);
        // 0 after a full pass.
        return 0;
    }
    /** Scan 360 photos and videos **/

    protected void copyVideoThumbnails(int scanned, boolean exists) {
        // exists picks the record slot's list, otherwise the capture slot's; at most scanned
        // entries are looked at.
        Bucket list = new Bucket();

        if (exists) {
            list.fill(galleryState.fileDatabase.getBuckets(), galleryState.recordSlot, 1);
        } else {
            list.fill(galleryState.fileDatabase.getBuckets(), galleryState.captureSlot, 1);
        }


        for (int i = 0; i < scanned && i < list.size(); i++) {
            String file = list.getPath(i);
            // Paths containing mp4 are copied to their local path unless a copy is already there.
            if ((file != null) && (file.contains("mp4"))) {
                String toFile = FileOps.toLocalPath(file);
                File f = new File(toFile);
                if (!f.exists()) {
                    FileOps.copyFile(file, toFile);
                }
            }
        }
    }

    /** Is our camera file or not **/
    private boolean isPicFileName(String name) {
        // PIC_, eight digits, _, six digits, any one character (the dot is unescaped) and three
        // more characters; e.g. PIC_12345678_123456.jpg matches.
        return (name.matches("PIC_[0-9]{8}_[0-9]{6}.[a-zA-z0-9]{3}"));
    }

    private boolean isOurCameraFile(String filename) {
        // Exact, case-sensitive match against four fixed names.
        if ((filename.equals("CV60_Photo_1.jpg")) ||
                (filename.equals("CV60_Photo_2.jpg")) ||
                (filename.equals("CV60_Photo_3.jpg")) ||
                (filename.equals("CV60_Video.mp4"))) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isCv60EditFile(String filename) {
        if ((filename.equals("CV60_Edit_1.jpg")) ||
                (filename.equals("CV60_Edit_2.jpg")) ||
                (filename.equals("CV60_Edit_3.jpg"))) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isOurPhotoFile(String path) {
        String result;
        int fResult = -2;
        try {
            // The EXIF model must equal the fixed model name, ignoring case; the codes -2 and -3
            // are only logged.
            ExifInterface exif = new ExifInterface(path);
            result = exif.getAttribute(ExifInterface.TAG_MODEL);
        } catch (IOException e) {
            result = null;
            e.printStackTrace();
        }

        if (result != null) {
            if (result.toLowerCase().equals("cv60")) {
                fResult = 0;
            } else {
                fResult = -2;
            }
        } else {
            fResult = -3;
        }

        if (fResult == 0) {
            return true;
        } else {
            logMessage("checkIfOur360Photo :" + path + "," + fResult, Log.VERBOSE);
        }

        return false;
    }

    private boolean isVersionDataValid(String path) {
        String version;
        // Version data must read with code 0 and look like d.dd.dd, e.g. 1.02.03; the dots match
        // any character.
        VersionResult vResult = new VersionReader().read(path);
        if (vResult.code == 0) {
            version = vResult.version;
            boolean versionResult = version.matches("[0-9].[0-9]{2}.[0-9]{2}");
            return versionResult;
        } else {
            logMessage("sVersionData.lResult :" + path + "," + vResult.code, 0);
            return false;
        }
    }
    /** Is our camera file or not **/

    protected boolean isFileInDb(File file) {
        // A file matches a row only when both name and size agree. The matched entry is removed,
        // so each row matches one file at most and the leftovers are rows whose file was not seen.
        for (int i = 0; i < dbFileNames.size(); i++) {
            if (verboseFileLog) {
                logMessage("dbNameList:" + dbFileNames.get(i), Log.DEBUG);
                logMessage("file:" + file.getName(), Log.DEBUG);
            }

            if (file.getName().equals(dbFileNames.get(i))) {
                String temp = String.valueOf(file.length());

                if (verboseFileLog) {
                    logMessage("dbSizeList:" + dbFileSizes.get(i), Log.DEBUG);
                    logMessage("file size:" + file.length(), Log.DEBUG);
                }

                if (temp.equals(dbFileSizes.get(i))) {
                    dbFileNames.remove(i);
                    dbFileSizes.remove(i);
                    return true;
                }
            }
        }

        return false;
    }

    protected void deleteNotExistFiles() {
        // Removes the rows isFileInDb left unmatched, so it must follow a scan that used the same
        // lists.
        logMessage("deleteNotExistFile:" + dbFileNames.size(), Log.DEBUG);

        for (int i = 0; i < dbFileNames.size(); i++) {
            logMessage("delete:" + dbFileNames.get(i) + " " + i, Log.DEBUG);
            galleryState.fileDatabase.deleteRecord(dbFileNames.get(i), dbFileSizes.get(i));
        }
    }

    protected String getSdCardPath() {
        // null when no SD card is found; callers use that to hide the SD tab.
        return DebugLog.getSdCardPath(context);
    }

    protected void openDocumentTree() {
        // The chosen tree comes back to onActivityResult with request code 42.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 42);
    }


    private boolean isPhoneThumbnailDirExists() {
        File file = new File(ui_Controller.config.Defaults.ROOT_DIR + "/Android/data/com.example.cv60/VideoThumbnail/");
        return file.exists();
    }

    private boolean isPhoneDcimExists() {
        File dir = new File(ui_Controller.config.Defaults.ROOT_DIR + "/", "DCIM");
        return dir.exists();
    }

    private boolean isPhoneProjectExists() {
        File dir = new File(ui_Controller.config.Defaults.PROJECT_DIR);
        return dir.exists();
    }

    private boolean isPhoneExtraDirExists() {
        File dir = new File(ui_Controller.config.Defaults.EXTRA_DIR);
        return dir.exists();
    }

    protected void initSdCardFolders() {
        // First time (no mimeType): the card path becomes the title, both folders are made and
        // 9239 is sent; without a card the SD tab and its adapter mode are switched off. Later
        // calls also take the card id as the nine characters after the last slash, e.g.
        // /storage/ABCD-1234 gives ABCD-1234, so at least nine must be there.
        if (mediaState.mimeType == null) {
            if (getSdCardPath() != null) {
                mediaState.title = getSdCardPath();
                createSdDcimFolder();
                createSdProjectFolder();
                sendHandlerMessage(9239);
            } else {
                setTabLayoutVisible(false);
                setTabDisplayMode(false);
            }
        } else {
            if (getSdCardPath() != null) {
                mediaState.title = getSdCardPath();
                mediaState.mimeType = mediaState.title.substring(mediaState.title.lastIndexOf("/")+1, mediaState.title.lastIndexOf("/") + 10);
                if (isSdDcimExists()) {
                    if (!isSdProjectExists()) {
                        createSdProjectFolder();
                    }
                } else {
                    createSdDcimFolder();
                    createSdProjectFolder();
                }
                sendHandlerMessage(9239);
            }
        }
    }

    protected void refreshSdCardFolders() {
        // Makes only the folders that are missing, DCIM before its project folder.
        if (isSdDcimExists()) {
            if (!isSdProjectExists()) {
                createSdProjectFolder();
            }
        } else {
            createSdDcimFolder();
            createSdProjectFolder();
        }
    }

    private boolean isSdThumbnailDirExists() {
        File file = new File(mediaState.title + "/Android/data/com.example.cv60/VideoThumbnail/");
        return file.exists();
    }

    private boolean isSdProjectExists() {
        logMessage("sLocalGallery.szSdCardPath" + mediaState.title, Log.DEBUG);
        // mediaState.title must hold the card path, which the callers set first.
        if (!(new File(mediaState.title + "/Android/data/com.example.cv60/DCIM/CV60/")).exists()) {
            logMessage("SD CV60 not exists", Log.DEBUG);
            return false;
        }

        return true;
    }

    private boolean isSdDcimExists() {
        logMessage("sLocalGallery.szSdCardPath" + mediaState.title, Log.DEBUG);
        if (!(new File(mediaState.title + "/Android/data/com.example.cv60/DCIM")).exists()) {
            logMessage("SD DCIM not exists", Log.DEBUG);
            return false;
        }

        return true;
    }

    private boolean createFolder(String path) {
        boolean result;
        File file = new File(path);
        // mkdirs makes any missing parents and returns false when the folder already existed or
        // could not be made.
        result = file.mkdirs();

        logMessage("CreateSDcardFolder" + path + ",Status:" + result, Log.VERBOSE);

        return result;
    }

    private boolean createSdDcimFolder() {
        return createFolder(mediaState.title + "/Android/data/com.example.cv60/DCIM");
    }

    private boolean createSdProjectFolder() {
        return createFolder(mediaState.title + "/Android/data/com.example.cv60/DCIM/CV60/");
    }

    protected void collectCheckedPositions() {
        mediaState.visibleIds.clear();
        // Both collectors record the checked positions from the same adapter, into visibleIds and
        // cachedIds respectively.
        for (int i = 0; i < mediaState.thumbnailAdapter.getCount(); i++) {
            if (mediaState.thumbnailAdapter.isChecked(i)) {
                mediaState.visibleIds.add(i);
            }
        }
    }

    protected void collectSelectedPositions() {
        mediaState.cachedIds.clear();
        for (int i = 0; i < mediaState.thumbnailAdapter.getCount(); i++) {
            if (mediaState.thumbnailAdapter.isChecked(i)) {
                mediaState.cachedIds.add(i);
            }
        }
    }

    protected void selectOnly(int position) {
        // The cached list is reduced to the one position given.
        mediaState.cachedIds.clear();
        mediaState.cachedIds.add(position);
    }

    protected void deleteSdFile(int position) {
        // The card copy is deleted and the media scanner is told about the path.
        String file = mediaState.title + "/Android/data/com.example.cv60/DCIM/CV60/" + galleryState.media.rightBucket.getName(position);
        logMessage("deleteFile:" + file, Log.VERBOSE);
        File f = new File(file);
        f.delete();
        FileOps.scanMedia(context, f.getAbsolutePath());
    }

    protected boolean moveFileToSd(int position) {
        // Moves the file into the card's project folder and scans it. A video (type 1) also moves
        // its thumbnail, and a failed thumbnail makes the result false even though the file has
        // moved.
        boolean result = true;
        String sourcePath = mediaState.rightBucket.getPath(position);
        String targetPath = mediaState.title + "/Android/data/com.example.cv60/DCIM/CV60/" + mediaState.rightBucket.getName(position);

        try {
            FileOps.moveFile(sourcePath, targetPath);
            FileOps.scanMedia(activity, targetPath);
        } catch (Exception e) {
            logMessage("moveFileToSD fail!", Log.DEBUG);
            e.printStackTrace();
            return false;
        }

        if (galleryState.media.rightBucket.getType(position) == 1) {
            if (!moveThumbnailToSd(position)) {
                result = false;
            }
        }

        return result;
    }

    protected boolean moveThumbnailToSd(int position) {
        // The card's thumbnail folder is made when missing, one level only.
        boolean result = true;
        String sourcePath = mediaState.rightBucket.getThumbPath(position);
        String targetPath = mediaState.title + "/Android/data/com.example.cv60/VideoThumbnail/" + FileOps.toLocalPath(mediaState.rightBucket.getName(position));

        if (!isSdThumbnailDirExists()) {
            File file = new File(mediaState.title + "/Android/data/com.example.cv60/VideoThumbnail/");
            file.mkdir();
        }

        try {
            FileOps.moveFile(sourcePath, targetPath);
            FileOps.refreshMedia(sourcePath, context);
        } catch (Exception e) {
            logMessage("moveThumbnailToSD fail!", Log.DEBUG);
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    protected boolean moveSdFileToPhone(int position) {
        // return true: move succeed;  return false: move fail
        boolean result = true;
        String sourcePath = mediaState.rightBucket.getPath(position);
        // The target is the phone's project folder plus the file name.
        String targetPath = ui_Controller.config.Defaults.PROJECT_DIR + mediaState.rightBucket.getName(position);

        try {
            FileOps.moveFile(sourcePath, targetPath);
            FileOps.scanMedia(activity, targetPath);
        } catch (Exception e) {
            logMessage("moveSDFileToPhone fail!", Log.DEBUG);
            e.printStackTrace();
            return false;
        }

        if (galleryState.media.rightBucket.getType(position) == 1) {
            if (!moveSdThumbnailToPhone(position)) {
                result = false;
            }
        }

        return result;
    }

    protected boolean moveSdThumbnailToPhone(int position) {
        boolean result = true;
        // Same as moveThumbnailToSd in the other direction.
        String sourcePath = mediaState.rightBucket.getThumbPath(position);
        String targetPath = ui_Controller.config.Defaults.ROOT_DIR + "/Android/data/com.example.cv60/VideoThumbnail/" + FileOps.toLocalPath(mediaState.rightBucket.getName(position));

        if (!isPhoneThumbnailDirExists()) {
            File file = new File(ui_Controller.config.Defaults.ROOT_DIR + "/Android/data/com.example.cv60/VideoThumbnail/");
            file.mkdir();
        }

        try {
            FileOps.moveFile(sourcePath, targetPath);
            FileOps.refreshMedia(sourcePath, context);
        } catch (Exception e) {
            logMessage("moveSDThumbnailToPhone fail!", Log.DEBUG);
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    protected void moveSdFilesToPhone() {
        logMessage("Move SDCard File To Phone", Log.INFO);
        boolean copyNext;
        boolean modifyDb = false;
        boolean isLast = false;
        boolean result = true;
        long availableSize;
        long fileSize;
        String thmPath;
        // `muted` is the cancel flag. It is cleared at the start and checked before each file, and
        // when it is set the slots are saved if needed and the method returns early, telling the
        // move failed.
        mediaState.muted = false;

        // A missing project folder is made; if that fails, the failure toast shows and nothing
        // moves.
        if (isPhoneDcimExists()) {
            if (!isPhoneProjectExists()) {
                if (!(new File(ui_Controller.config.Defaults.PROJECT_DIR).mkdir())) {
                    logMessage("folder created fail:", Log.INFO);
                    if (modeMain.getCurrentMode() == 1040) {
                        showToastMessage(20491);
                    } else {
                        showToastMessage(20497);
                    }
                    return;
                }
            }

            if (mediaState.cachedIds.size() == 0) {
                result = true;
            } else {
                for (int i = 0; i < mediaState.cachedIds.size(); i++) {
                    logMessage("Move:" + mediaState.rightBucket.getName(mediaState.cachedIds.get(i)), Log.DEBUG);

                    if (mediaState.muted) {
                        logMessage("Move canceled", Log.DEBUG);
                        if (modifyDb) {
                            galleryState.fileDatabase.updateSlots(galleryState.cameraId, galleryState.captureSlot, galleryState.recordSlot, galleryState.playSlot);
                        }
                        if (modeMain.getCurrentMode() == 1040) {
                            showToastMessage(20491);
                        } else {
                            showToastMessage(20497);
                        }
                        return;
                    }

                    // Room is needed for the file plus, for a video, its thumbnail. Example: a 20
                    // MiB file with 60 MiB free moves; with 40 MiB free it is skipped, since
                    // available space must be at least 50 MiB (52428800 bytes).
                    fileSize = mediaState.rightBucket.getSize(mediaState.cachedIds.get(i));
                    logMessage("FileSize: " + fileSize, Log.INFO);

                    // for video file, thm file also need consider.
                    if (galleryState.media.rightBucket.getType(mediaState.cachedIds.get(i)) == 1) {
                        thmPath = mediaState.rightBucket.getThumbPath(mediaState.cachedIds.get(i));
                        fileSize += new File(thmPath).length();
                        logMessage("FileSize + thm: " + fileSize, Log.INFO);
                    }

                    availableSize = DebugLog.getAvailableSize(ui_Controller.config.Defaults.ROOT_DIR, -1);
                    // A failed size query sets muted, so the next file ends the loop as a cancel.
                    if (availableSize == -1) {
                        logMessage("dlAvailableSize error", Log.DEBUG);
                        mediaState.muted = true;
                        copyNext = false;
                        result = false;
                    } else {
                        copyNext = (availableSize >= fileSize) && (availableSize >= 52428800L);
                    }

                    if (copyNext) {
                        logMessage("Moving file", Log.INFO);
                        // At or past the last index the current page steps back one, and a failed
                        // move undoes it.
                        if (mediaState.currentPage >= (mediaState.rightBucket.size() - 1)) {
                            mediaState.currentPage--;
                            isLast = true;
                        } else {
                            isLast = false;
                        }

                        // After a move, the card copy is deleted and its database record is moved
                        // to the phone folder.
                        if (moveSdFileToPhone(mediaState.cachedIds.get(i))) {
                            logMessage("Move file success:" + mediaState.rightBucket.getName(mediaState.cachedIds.get(i)), Log.DEBUG);
                            modifyDb = true;
                            deleteSdFile(mediaState.cachedIds.get(i));
                            logMessage("Delete file", Log.INFO);

                            String targetPath = ui_Controller.config.Defaults.PROJECT_DIR;
                            galleryState.fileDatabase.moveRecord(mediaState.rightBucket.getDbName(mediaState.cachedIds.get(i)), mediaState.rightBucket.getDbDir(mediaState.cachedIds.get(i)), false, targetPath);
                            logMessage("DB added", Log.INFO);
                        } else {
                            logMessage("Move file fail:" + mediaState.rightBucket.getName(mediaState.cachedIds.get(i)), Log.DEBUG);
                            result = false;
                            if (isLast) {
                                mediaState.currentPage++;
                            }
                        }
                    } else if (availableSize != -1) {
                        logMessage("Not enough storage space on phone memory: " + availableSize, Log.DEBUG);
                        result = false;
                    }
                }
            }
        } else {
            // Without a phone DCIM the folder is made, and the failure toast shows only if that
            // fails; no file is moved in this call.
            if (!new File(ui_Controller.config.Defaults.ROOT_DIR + "/DCIM/").mkdir()) {
                logMessage("folder created fail:", Log.INFO);
                if (modeMain.getCurrentMode() == 1040) {
                    showToastMessage(20491);
                } else {
                    showToastMessage(20497);
                }
            }
            return;
        }

        // Slots are saved once after the loop if any record changed; the toast reports success
        // only when every file moved.
        if (modifyDb) {
            galleryState.fileDatabase.updateSlots(galleryState.cameraId, galleryState.captureSlot, galleryState.recordSlot, galleryState.playSlot);
        }

        if (result) {
            logMessage("All move done, success:" + result, Log.INFO);
            if (modeMain.getCurrentMode() == 1040) {
                showToastMessage(20490);
            } else {
                showToastMessage(20496);
            }
        } else {
            logMessage("All move done, success:" + result, Log.INFO);
            if (modeMain.getCurrentMode() == 1040) {
                showToastMessage(20491);
            } else {
                showToastMessage(20497);
            }
        }
    }

    protected void checkPermissionAndFolders() {
        logMessage("checkPermissionAndFolders", Log.DEBUG);
        // Falls back to the card path when no title is set. The title is saved as objTreeUri and
        // its nine characters after the last slash as szSDCardId; 9239 is sent even without a
        // card.
        if (mediaState.title == null) {
            mediaState.title = getSdCardPath();
        }

        if (mediaState.title != null) {
            if (!isSdDcimExists()) {
                if (!isSdProjectExists()) {
                    createSdProjectFolder();
                }
            } else {
                createSdDcimFolder();
                createSdProjectFolder();
            }

            SharedPreferences.Editor dataEditor = GeneralFunction.preferences.SharedPrefs.getEditor(modeMain);
            dataEditor.putString("objTreeUri", mediaState.title).apply();
            mediaState.mimeType = mediaState.title.substring(mediaState.title.lastIndexOf("/")+1, mediaState.title.lastIndexOf("/") + 10);
            dataEditor.putString("szSDCardId", mediaState.mimeType).apply();
        }

        sendHandlerMessage(9239);
    }
    private TextView headerText = null;

    /**
     * Moves the selected phone files to the SD card and adds them to the database.
     */
    protected void moveFilesToSdCard() {
        logMessage("Move Phone File To SDCard", 4);
        mediaState.muted = false;
        boolean allResult = true;
        boolean result = false;
        boolean parentExists = false;
        boolean folderExists = true;
        // Folders are made as needed, and both creation results decide whether the move may go on.
        if (isSdDcimExists()) {
            parentExists = true;
            if (!isSdProjectExists()) {
                folderExists = createSdProjectFolder();
            }
        } else {
            parentExists = createSdDcimFolder();
            folderExists = createSdProjectFolder();
        }
        // A failed folder creation shows the failure result and ends the move.
        if (!(folderExists && parentExists)) {
            logMessage("folder created fail:", 4);
            if (modeMain.getCurrentMode() == 1040) {
                showResult(20488);
            } else {
                showResult(20494);
            }
            return;
        }

        if (mediaState.cachedIds.size() != 0) {
            for (int i = 0; i < mediaState.cachedIds.size(); ++i) {
                logMessage("Move:" + mediaState.rightBucket.getName(mediaState.cachedIds.get(i)), 3);
                if (mediaState.muted) {
                    logMessage("Move canceled.", 3);
                    // Files moved before the cancel are already gone from the phone, so the
                    // database refresh still runs when at least one move succeeded. The files
                    // left unmoved make it a failure.
                    if (result) {
                        galleryState.fileDatabase.updateDatabase(galleryState.cameraId, galleryState.captureSlot, galleryState.recordSlot, galleryState.playSlot);
                    }
                    if (modeMain.getCurrentMode() == 1040) {
                        showResult(20488);
                    } else {
                        showResult(20494);
                    }
                    return;
                }

                long fileSize = mediaState.rightBucket.getSize(mediaState.cachedIds.get(i).intValue());
                logMessage("FileSize: " + fileSize, 4);
                if (galleryState.media.rightBucket.getFileKind(mediaState.cachedIds.get(i).intValue()) == 1) {
                    String thumbPath = mediaState.rightBucket.getThumbnailPath(mediaState.cachedIds.get(i).intValue());
                    fileSize += new File(thumbPath).length();
                    logMessage("FileSize + thm: " + fileSize, 4);
                }

                // Space is checked on the card path: -1 sets muted so the next file cancels, and
                // less than the file or than 50 MiB skips the file and marks the result failed.
                long availableSpace = DebugLog.getAvailableSize(mediaState.title,-1);
                if (availableSpace == -1) {
                    logMessage("dlAvailableSize error", 3);
                    mediaState.muted = true;
                    allResult = false;
                } else if (availableSpace < fileSize || availableSpace < 50 * 1024 * 1024) {
                    logMessage("Not enough storage space on SDCard memory: " + availableSpace, 3);
                    allResult = false;
                } else {
                    logMessage("Moving file", 4);
                    boolean resetLoadedPages = false;
                    // When the loaded position sits at or past the second-to-last item of the
                    // right bucket, it is stepped back one, because the list shrinks by one once
                    // the move succeeds. For example, with 5 items and currentPage at 4, it
                    // becomes 3.
                    if(mediaState.currentPage >= mediaState.rightBucket.getCount() - 1) {
                        mediaState.currentPage--;
                        resetLoadedPages = true;
                    }
                    if (moveFileToSd(mediaState.cachedIds.get(i))) {
                        logMessage("Move file success:" + mediaState.rightBucket.getName(mediaState.cachedIds.get(i)), 3);
                        FileOps.deleteFile(mediaState.rightBucket.getPath(mediaState.cachedIds.get(i)),context);
                        logMessage("Delete file", 4);
                        String destPath = "";
                        destPath = galleryState.media.title + "/Android/data/com.example.cv60/DCIM/CV60/";
                        galleryState.fileDatabase.updateDatabase(mediaState.rightBucket.getDatabaseKey(mediaState.cachedIds.get(i)),
                                mediaState.rightBucket.getDatabaseValue(mediaState.cachedIds.get(i)),
                                true,
                                destPath);
                        logMessage("DB added", 4);
                        result = true;
                    } else {
                        logMessage("Move file fail:" + mediaState.rightBucket.getName(mediaState.cachedIds.get(i)), 3);
                        allResult = false;
                        // Undo the step-back made before the move, so a failed move leaves
                        // currentPage where it was.
                        if(resetLoadedPages) {
                            mediaState.currentPage++;
                        }
                    }
                }
            }
        }
        // Slots are saved once after the loop if any file moved, and dirty tells the handler that
        // a move happened.
        if (result) {
            galleryState.fileDatabase.updateDatabase(galleryState.cameraId, galleryState.captureSlot, galleryState.recordSlot, galleryState.playSlot);
        }
        mediaState.dirty = result;
        // allResult is cleared by any file that was not moved: a space shortage, a failed query
        // or a failed move.
        if (allResult) {
            logMessage("All move done, success:" + allResult, 4);
            if (modeMain.getCurrentMode() == 1040) {
                showResult(20487);
            } else {
                showResult(20493);
            }
        } else {
            logMessage("All move done, success:" + allResult, 4);
            if (modeMain.getCurrentMode() == 1040) {
                showResult(20488);
            } else {
                showResult(20494);
            }
        }
    }

    /**
     * Returns the sorted ids of the supported share apps that are installed.
     */
    protected List<Integer> getShareAppIds() {
        List<Integer> appList = new ArrayList<Integer>();
        final PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packageInfos = packageManager.getInstalledApplications(0);
        // Each known package adds its ids, and one package adds two, 3 and 6.
        for (ApplicationInfo info : packageInfos) {
            if (info.packageName.equals("com.sina.weibo")) {
                appList.add(2);
            } else if (info.packageName.equals("com.tencent.mm")) {
                appList.add(3);
                appList.add(6);
            } else if (info.packageName.equals("com.tencent.mobileqq")) {
                appList.add(4);
            } else if (info.packageName.equals("com.qzone")) {
                appList.add(5);
            } else if (info.packageName.equals("com.velotech.veer")) {
                appList.add(12);
            }
        }
        // Outside the album, id 5 is kept only together with id 4, then the list is sorted: [12,
        // 2, 5] without 4 gives [2, 12].
        if (mediaState.spanCount != 3 && appList.contains(5)) {
            if (!appList.contains(4)) { // QQ not installed
                appList.remove(Integer.valueOf(5));
            }
        }
        Collections.sort(appList);
        return appList;
    }

    /**
     * Queries the media store files table for the given path.
     */
    private Cursor queryFilesByPath(String path) {
        // LIKE takes the path as a pattern, so % and _ in a path act as wildcards.
        String[] fileColumns = new String[]{MediaStore.Files.FileColumns._ID};
        Uri uri = MediaStore.Files.getContentUri("external");
        logMessage("CURSOR TEST changeCursor: " + uri.toString(), 3);
        return getContentResolver().query(
                uri,
                fileColumns,
                MediaStore.Files.FileColumns.DATA + " LIKE ?",
                new String[]{path},
                null
        );
    }

    private Uri getUriFromPath(String path) {
        logMessage("CURSOR TEST getUriFromPath: " + path, 3);
        String[] imageColumns = new String[]{MediaStore.Images.ImageColumns._ID};
        String[] videoColumns = new String[]{MediaStore.Images.ImageColumns._ID};
        Uri uri;
        Cursor cursor;
        // jpg and gif go to the images table, everything else to the video table.
        String extension = FileOps.getExtension(path);
        if (extension != null) {
            if (extension.equals("jpg") || extension.equals("gif")) {
                uri = MediaStore.Images.Media.getContentUri("external");
                cursor = getContentResolver().query(
                        uri,
                        imageColumns,
                        MediaStore.Images.ImageColumns.DATA + " LIKE ?",
                        new String[]{path},
                        null
                );
            } else {
                uri = MediaStore.Video.Media.getContentUri("external");
                cursor = getContentResolver().query(
                        uri,
                        videoColumns,
                        MediaStore.Video.VideoColumns.DATA + " LIKE ?",
                        new String[]{path},
                        null
                );
            }
        } else {
            uri = MediaStore.Video.Media.getContentUri("external");
            cursor = getContentResolver().query(
                    uri,
                    videoColumns,
                    MediaStore.Video.VideoColumns.DATA + " LIKE ?",
                    new String[]{path},
                    null
            );
        }

        long id = -1;
        // With no row there, the general files table is tried.
        if(cursor.getCount() == 0) {
            uri = MediaStore.Files.getContentUri("external");
            cursor.close();
            cursor = queryFilesByPath(path);
        }
        cursor.moveToFirst();
        // An empty cursor makes getLong throw, which is caught, so the id stays -1 and the URI
        // ends in /-1.
        try {
            id = cursor.getLong(cursor.getColumnIndex(imageColumns[0]));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        cursor.close();
        logMessage("CURSOR TEST getUriFromPath: " + uri.toString() + "/" + id, 3);
        return Uri.parse(uri.toString() + "/" + id);
    }

    /**
     * Shares the given files with the app of the given id.
     */
    protected void shareFiles2(int appId, ArrayList<File> files) {
        int sdk = Build.VERSION.SDK_INT;
        OverlayRequest overlayRequest = new OverlayRequest();
        overlayRequest.filePaths = new ArrayList<String>();
        overlayRequest.fileUris = new ArrayList<Uri>();
        overlayRequest.filePaths.clear();
        overlayRequest.fileUris.clear();
        overlayRequest.extraItems = new ArrayList<>();
        overlayRequest.extraUris = new ArrayList<Uri>();
        overlayRequest.extraItems.clear();
        overlayRequest.extraUris.clear();
        overlayRequest.appFlag = 12288;

        // App id 0 refuses any photo among visibleIds with a toast and clears the ids.
        if(appId == 0) {
            for(int i = 0; i < files.size(); ++i) {
                if(mediaState.rightBucket.isPhoto(mediaState.visibleIds.get(i))) {
                    Toast.makeText(this,
                            getResources().getString(R.string.youtube_does_not_support_photo),
                            Toast.LENGTH_SHORT).show();
                    mediaState.visibleIds.clear();
                    return;
                }
            }
        }
        // Several files share as type 4101 with one URI each; a single file uses 4098 as an extra
        // when the bucket says so, otherwise 4097.
        if (files.size() > 1) {
            overlayRequest.shareType = 4101;
            for (int i = 0; i < files.size(); ++i) {
                overlayRequest.filePaths.add(files.get(i).getPath());
                overlayRequest.fileUris.add(getUriFromPath(files.get(i).getPath()));
            }
        } else {
            // The single-file case reads visibleIds.get(0), which prepareFilesForShare sets.
            if(mediaState.rightBucket.isSharedAsExtra(mediaState.visibleIds.get(0))) {
                overlayRequest.shareType = 4098;
                overlayRequest.extraPath = files.get(0).getPath();

                overlayRequest.extraUris.add(getUriFromPath(files.get(0).getPath()));
            } else {
                overlayRequest.shareType = 4097;
                overlayRequest.filePath = files.get(0).getPath();
                if(sdk >= Build.VERSION_CODES.N) {
                    overlayRequest.fileUris.add(getUriFromPath(files.get(0).getPath()));
                } else {
                    overlayRequest.fileUris.add(Uri.fromFile(files.get(0)));
                }
            }
        }

        // App ids map to targets; id 7 shows status 8969 and returns without a request, and
        // unlisted ids send with no target set.
        switch (appId) {
            case 0:
                overlayRequest.target = 8193;
                break;
            case 1:
                overlayRequest.target = 8192;
                break;
            case 2:
                overlayRequest.target = 8201;
                break;
            case 4:
                overlayRequest.target = 8199;
                break;
            case 5:
                overlayRequest.target = 8200;
                break;
            case 7:
                showStatus(8969);
                return;
            case 8:
                overlayRequest.target = 8202;
                break;
            case 9:
                overlayRequest.target = 8195;
                break;
            case 11:
                overlayRequest.target = 8203;
                break;
            case 12:
                overlayRequest.target = 8204;
                break;
            case 13:
                overlayRequest.target = 8205;
                break;
            default:
                break;
        }

        permissionHelper.execute(overlayRequest, activity);
    }

    /**
     * check package exists or not
     */
    protected boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Linear search over installed packages; false when the list is null.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals(packageName))
                    return true;
            }
        }
        return false;
    }

    protected int sendFileWithName(String fileName, int appId) {
        int errorCode;
        // Marks the session deleting before the request is built.
        mediaState.deleting = true;
        int mode = modeMain.getCurrentMode();
        OverlayRequest overlayRequest;
        overlayRequest = new OverlayRequest();
        overlayRequest.filePaths = new ArrayList<String>();
        overlayRequest.fileUris = new ArrayList<Uri>();
        overlayRequest.filePaths.clear();
        overlayRequest.fileUris.clear();
        overlayRequest.extraItems = new ArrayList<>();
        overlayRequest.extraUris = new ArrayList<Uri>();
        overlayRequest.extraItems.clear();
        overlayRequest.extraUris.clear();
        overlayRequest.target = 8201;
        overlayRequest.appFlag = 12290;
        overlayRequest.appId = appId;
        // The name is sent with a NUL character appended.
        overlayRequest.fileName = fileName + "\0";
        // In mode 1059, the file comes from the left bucket at currentPage. In other modes it
        // comes from the first checked position, after refreshing the checked positions.
        if (mode == 1059) {
            overlayRequest.filePath = mediaState.leftBucket.getPath(mediaState.currentPage);
        } else {
            collectCheckedPositions();
            overlayRequest.filePath = mediaState.leftBucket.getPath(mediaState.visibleIds.get(0));
        }
        // The size is kept in sendFileSize, then the progress shows 0% before the request runs;
        // the overlay's result code is returned.
        sendFileSize = new File(overlayRequest.filePath).length();
        overlayRequest.featureMode = 36865;
        updateUploadProgress(true, 0);
        errorCode = permissionHelper.execute(overlayRequest, activity);
        return errorCode;
    }

    protected void openFilesWith(int appId, ArrayList<File> files) {
        int sdk = Build.VERSION.SDK_INT;
        OverlayRequest overlayRequest = new OverlayRequest();
        overlayRequest.filePaths = new ArrayList<String>();
        overlayRequest.fileUris = new ArrayList<Uri>();
        overlayRequest.filePaths.clear();
        overlayRequest.fileUris.clear();
        overlayRequest.appFlag = 12288;
        // Same request form as shareFiles2 without the extra type or the photo check; here ids 3,
        // 6 and 7 have targets and 12 does not.
        if (files.size() > 1) {
            overlayRequest.shareType = 4101;
            for (int i = 0; i < files.size(); ++i) {
                overlayRequest.filePaths.add(files.get(i).getPath());
                overlayRequest.fileUris.add(getUriFromPath(files.get(i).getPath()));
            }
        } else {
            overlayRequest.shareType = 4097;
            overlayRequest.filePath = files.get(0).getPath();
            if(sdk >= Build.VERSION_CODES.N) {
                overlayRequest.fileUris.add(getUriFromPath(files.get(0).getPath()));
            } else {
                overlayRequest.fileUris.add(Uri.fromFile(files.get(0)));
            }
        }
        switch (appId) {
            case 1:
                overlayRequest.target = 8192;
                break;
            case 2:
                overlayRequest.target = 8201;
                break;
            case 3:
                overlayRequest.target = 8197;
                break;
            case 4:
                overlayRequest.target = 8199;
                break;
            case 5:
                overlayRequest.target = 8200;
                break;
            case 6:
                overlayRequest.target = 8198;
                break;
            case 7:
                overlayRequest.target = 8194;
                break;
            case 8:
                overlayRequest.target = 8202;
                break;
            case 9:
                overlayRequest.target = 8195;
                break;
            case 11:
                overlayRequest.target = 8203;
                break;
            case 13:
                overlayRequest.target = 8205;
                break;
            default:
                break;
        }
        permissionHelper.execute(overlayRequest, activity);
    }

    protected void updateUploadProgress(boolean show, int percent) {
        // The text is the uploading label, two line breaks and the percent; cancel hides at 100%.
        busyText.setText(getResources().getString(R.string.uploading_files) + "\n\n" + percent + "%");
        if (percent == 100) {
            cancelButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        cancelButton.setEnabled(true);
        boolean isPlaying = false;
        AnimationDrawable busyAnimation = (AnimationDrawable) busyIcon.getDrawable();
        if (busyAnimation != null) {
            isPlaying = busyAnimation.isRunning();
        }
        // Showing starts the busy animation only if it is not running; hiding stops the current
        // one.
        if (show) {
            busyLayout.setVisibility(View.VISIBLE);
            if (!isPlaying) {
                busyIcon.setImageResource(R.drawable.anim_system_busy);
                ((AnimationDrawable) busyIcon.getDrawable()).start();
            }
        } else {
            busyLayout.setVisibility(View.INVISIBLE);
            if (busyAnimation != null) {
                busyAnimation.stop();
            }
        }
    }


    protected void showFileInfo(String filePath) {
        ArrayList<String> infoList = new ArrayList<String>();
        File fileForInfo = new File(filePath);
        BitmapFactory.Options option = new BitmapFactory.Options();
        // A bounds-only decode reads the size without loading pixels; outWidth and outHeight are
        // -1 if the file cannot be decoded.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileForInfo.getAbsolutePath(), option);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Size in MiB to two places, e.g. 3670016 bytes gives 3.5.
        String size = decimalFormat.format((double)fileForInfo.length() / 1024 / 1024);
        String name = fileForInfo.getName();
        long modify = fileForInfo.lastModified();
        String widthStr = String.format(Locale.getDefault(), "%d", option.outWidth);
        String heightStr = String.format(Locale.getDefault(), "%d", option.outHeight);
        // The name must contain a dot; the extension is cut off.
        infoList.add(getResources().getString(R.string.name) + ", " + name.substring(0, name.lastIndexOf("."))+ " ");
        infoList.add(getResources().getString(R.string.time) + ", " + format.format(modify) + " ");
        infoList.add(getResources().getString(R.string.wide) + ", " + widthStr + " ");
        infoList.add(getResources().getString(R.string.height) + ", " + heightStr + " ");
        infoList.add(getResources().getString(R.string.size) + ", " + size + getResources().getString(R.string.mb) + " ");
        infoList.add(getResources().getString(R.string.path) + ", " + fileForInfo.getAbsolutePath() + " ");
        InfoDialog.show(context, true, true, getResources().getString(R.string.file_information), infoList, getResources().getString(R.string.dialog_option_ok), 0);
    }

    protected void showPhotoInfo(int loadedPage, boolean showEv) {
        ArrayList<String> infoList = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String size = decimalFormat.format((double)mediaState.rightBucket.getSize(loadedPage) / 1024 / 1024);
        String name = mediaState.rightBucket.getName(loadedPage);
        String widthStr = String.format(Locale.getDefault(), "%d", mediaState.rightBucket.getWidth(loadedPage));
        String heightStr = String.format(Locale.getDefault(), "%d", mediaState.rightBucket.getHeight(loadedPage));
        long modify = mediaState.rightBucket.getModifiedTime(loadedPage);
        infoList.add(getResources().getString(R.string.name) + ", " + name.substring(0, name.lastIndexOf("."))+ " ");
        infoList.add(getResources().getString(R.string.time) + ", " + format.format(modify) + " ");
        infoList.add(getResources().getString(R.string.wide) + ", " + widthStr + " ");
        infoList.add(getResources().getString(R.string.height) + ", " + heightStr + " ");
        infoList.add(getResources().getString(R.string.size) + ", " + size + getResources().getString(R.string.mb) + " ");
        infoList.add(getResources().getString(R.string.path) + ", " + mediaState.rightBucket.getPath(loadedPage) + " ");
        if(showEv) {
            String evStr = null;
            String wbStr = null;
            String isoSpeedStr = null;
            try {
                ExifInterface exif = new ExifInterface(mediaState.rightBucket.getPath(loadedPage));
                evStr = exif.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
                // Missing EV shows 0; a fraction a/b becomes a/b to two places, e.g. -1/3 gives
                // -0.33.
                if(evStr == null) {
                    evStr = String.format(Locale.getDefault(), "%d", 0);
                } else {
                    if(evStr.contains("/")) {
                        String[] str = evStr.split("/");
                        float tmp = (float)Integer.parseInt(str[0])/Integer.parseInt(str[1]);
                        evStr = String.format(Locale.getDefault(), "%.2f", tmp); //keep two decimal places
                    }
                }
                String lightSource = exif.getAttribute(ExifInterface.TAG_LIGHT_SOURCE);
                if (null != lightSource) {
                    // Light sources 0, 1, 3, 10 and 14 map to named white balances; others show
                    // auto and are logged.
                    switch (Integer.parseInt(lightSource)) {
                        case 0:
                            wbStr = getResources().getString(R.string.white_balance_auto);
                            break;
                        case 1:
                            wbStr = getResources().getString(R.string.white_balance_sunny);
                            break;
                        case 3:
                            wbStr = getResources().getString(R.string.white_balance_tungsten);
                            break;
                        case 10:
                            wbStr = getResources().getString(R.string.white_balance_cloudy);
                            break;
                        case 14:
                            wbStr = getResources().getString(R.string.white_balance_fluorescent);
                            break;
                        default:
                            wbStr = getResources().getString(R.string.white_balance_auto);
                            logMessage("TAG_LIGHT_SOURCE get: " + lightSource, 2);
                            break;
                    }
                }
                isoSpeedStr = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                // EV, white balance and ISO rows are added only when ISO is present.
                if(isoSpeedStr != null) {
                    isoSpeedStr = String.format(Locale.getDefault(), "%d", Integer.parseInt(isoSpeedStr));
                    infoList.add(getResources().getString(R.string.ev) + ", " + evStr + " ");
                    infoList.add(getResources().getString(R.string.wb) + ", " + wbStr + " ");
                    infoList.add(getResources().getString(R.string.iso) + ", " + isoSpeedStr + " ");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        InfoDialog.show(context, true, true, getResources().getString(R.string.file_information), infoList, getResources().getString(R.string.dialog_option_ok), 0);
    }

    protected void showVideoInfo(int loadedPage) {
        ArrayList<String> infoList = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        long videoSize = mediaState.rightBucket.getSize(loadedPage);
        String size = decimalFormat.format((double)videoSize / 1024 / 1024);
        String name = mediaState.rightBucket.getName(loadedPage);
        int duration = mediaState.rightBucket.getDuration(loadedPage);
        // duration is in seconds and printed as minutes:seconds, e.g. 125 gives 02:05.
        String durationStr = String.format("%02d:%02d", duration/60, duration%60);
        String widthStr = String.format(Locale.getDefault(), "%d", mediaState.rightBucket.getWidth(loadedPage));
        String heightStr = String.format(Locale.getDefault(), "%d", mediaState.rightBucket.getHeight(loadedPage));
        long modify = mediaState.rightBucket.getModifiedTime(loadedPage);
        infoList.add(getResources().getString(R.string.name) + ", " + name.substring(0, name.lastIndexOf("."))+ " ");
        infoList.add(getResources().getString(R.string.time) + ", " + format.format(modify) + " ");
        infoList.add(getResources().getString(R.string.wide) + ", " + widthStr + " ");
        infoList.add(getResources().getString(R.string.height) + ", " + heightStr + " ");
        long mb = (videoSize / 1024 / 1024);
        // Below 1 MiB the size is shown in KiB: 512000 bytes gives 500.
        if(mb < 1) {    //under 1 MB, show KB
            size = decimalFormat.format((double)videoSize / 1024);
            infoList.add(getResources().getString(R.string.size) + ", " + size + getResources().getString(R.string.kb) + " ");
        } else {
            infoList.add(getResources().getString(R.string.size) + ", " + size + getResources().getString(R.string.mb) + " ");
        }

        infoList.add(getResources().getString(R.string.path) + ", " + mediaState.rightBucket.getPath(loadedPage) + " ");
        infoList.add(getResources().getString(R.string.file_type) + ", " + name.substring(name.lastIndexOf(".")+1, name.length()) + " ");
        infoList.add(getResources().getString(R.string.duration) + ", " + durationStr + " ");

        InfoDialog.show(context, true, true, getResources().getString(R.string.file_information), infoList, getResources().getString(R.string.dialog_option_ok), 0);
    }

    /** The frame captured in the single view is the viewer's one cache. */
    protected void clearViewerCache() {
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    /** Leaves select mode; false when it was not on. */
    protected boolean exitSelectMode() {
        if (mediaState.selectMode == 0) {
            return false;
        }
        exitSelectionMode(true);
        return true;
    }

    /** Storages besides the phone's: 1 with an SD card in, else 0. */
    protected int getStorageCount() {
        return getSdCardPath() == null ? 0 : 1;
    }

    /**
     * Back while the protect layout covers the screen: ignored while files are moved, saved or
     * scanned; otherwise the layout is lifted and back goes on.
     */
    protected boolean handleProtectBackPress() {
        if (isBusyLayoutShowing()) {
            return false;
        }
        showProtectLayout(false);
        return true;
    }

    protected boolean isViewerOpen() {
        // True in any single-view mode.
        return ModeUtil.isSingleViewMode(modeMain.getMode());
    }

    /** Back from another app's screen: the system bars as the gallery set them. */
    protected void restoreScreenState() {
        modeMain.refreshSystemUi();
    }

    protected void updatePlayButton() {
        // Only the flag is refreshed; it is false when there is no player.
        isPlaying = videoPlayer != null && videoPlayer.isPlaying();
    }
}
