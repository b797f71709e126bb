package ui_Controller.ui_Gallery.ui_PhoneGallery;

import GeneralFunction.DialogHelper;
import GeneralFunction.MessageScheduler;
import GeneralFunction.Player.player.SphericalVideoPlayer;
import GeneralFunction.controller.BaseController;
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

public class UI_PhoneGalleryController extends BaseController {
	/**
	 * A static, non-final field, so any change to it applies to every instance.
	 */
	private static int BATCH_SIZE = 500;
	protected SwipeRefreshLayout swipeRefreshLayout;
	private TabLayout tabLayout;
	private ImageButton switchModeBtn;
	private PopupWindow memoryFullPopup;
	private PopupWindow menuPopup1;
	private PopupWindow menuPopup;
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
	 * Both fields point at this controller, so it must itself be a Context and an Activity through
	 * BaseController.
	 */
	private Context context = this;
	private Activity activity = this;
	private boolean isResumed = false;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int displayMode = -1;
	private int lastIndex = -1;
	protected PhoneGalleryModel galleryHelper = null;
	protected UI_ModeMain modeMain = null;
	protected SessionState galleryState = null;
	protected MediaState galleryState2 = null;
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
	protected boolean enabled = true;
	protected boolean isLoading = false;
	protected boolean isPausedFlag = false;
	protected boolean isLoading2 = false;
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
	/**
	 * The capacity of 9 matches the nine-photo share limit that the share button checks.
	 */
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
	private OrientationEventListener orientationListener = null;
	private LinearLayout zoomLayout = null;
	private FrameLayout zoomFrame = null;
	private ZoomableImageView zoomImageView = null;
	protected Bitmap currentBitmap = null;
	private boolean pendingLoadFlag = false;
	protected boolean isNetworkFile = false;
	protected boolean isCheckedFlag = false;
	protected ArrayList<Integer> selectedIndexes = null;
	protected boolean hasPendingRefresh = false;
	protected boolean isMissingFileWarned = false;
	private final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
	private String pendingPath = null;
	public long lastClickTime = 0L;
	protected ShareManager.ShareResultCallback shareResultCallback = new ShareManager.ShareResultCallback() {
		@Override
		public void onShareResult(ShareResult result) {
			logMessage("ShareResultCallback result: " + result.resultCode, 3);
			// Progress results are handled only while the share dialog is active and the progress
			// layout is on screen. Any result that arrives otherwise goes to the else branch
			// below, whatever its code.
			if (galleryState2.isShareDialogActive && shareProgressLayout.isShown()) {
				switch (result.resultCode) {
					// On success the final percent is posted at once, message 8979 follows 300 ms
					// later, and 9054 is sent right away.
					case 0: {
						MessageBuilder msg = new MessageBuilder(8978);
						msg.put("percent", result.percent);
						sendMessageDelayed(msg, 0L);
						MessageBuilder doneMsg = new MessageBuilder(8979);
						sendMessageDelayed(doneMsg, 300L);
						sendEmptyMessage(9054);
						break;
					}
					// Codes 1, 5 and 10 share one failure message and keep the original code as
					// "failType", so whoever handles it can tell them apart.
					case 1:
					case 5:
					case 10: {
						MessageBuilder msg = new MessageBuilder(8981);
						msg.put("failType", result.resultCode);
						sendMessageDelayed(msg, 0L);
						break;
					}
					// Code 7 reuses the progress message and adds "bStartUpload" to mark the point
					// where upload begins.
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
				// selection is active (endIndex > 0), 500 ms later, and clears the collected ids.
				if (galleryState2.endIndex > 0) {
					sendEmptyMessageDelayed(9054, 500L);
					galleryState2.visibleIds.clear();
				}
				// Message 9129 is sent only when exitSelectMode reports true.
				if (exitSelectMode()) {
					sendEmptyMessage(9129);
				}
			}
		}
	};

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
			if (!modeMain.isInMode(1024L)) {
				return;
			}
			// Header clicks are passed on only when endIndex is not 0.
			if (galleryState2.endIndex != 0) {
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
			// A long press switches the toolbar into mode 5 only once. Later long presses keep the
			// mode and only toggle the pressed item.
			if (galleryState2.endIndex != 5) {
				galleryState2.endIndex = 5;
				galleryState2.toolbar
						.setSelectMode(5);
				galleryState2.toolbar.refresh();
				setTopLayoutVisible2(true);
				setBackButtonVisible(false);
			}
			toggleItemSelected(position);

			// Returning true consumes the long press, so the item click listener does not also
			// fire for the same touch.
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
			// While selection is active, a tap toggles the item instead of opening it. Opening
			// happens only in mode 1040.
			if (galleryState2.endIndex > 0) {
				toggleItemSelected(position);
			} else if (modeMain.getModeId() == 1040) {
				// The protect layout is shown before 8965 is posted, so further taps are blocked
				// while the item opens.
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
					// spanCount 1 and 2 choose the direction of the move and the dialog text. With
					// no selection the dialog is skipped. Any other spanCount does nothing.
					if (galleryState2.spanCount == 1) { // move phone storage to SD
						String msg;
						if (galleryState2.toolbar.getSelectedCount() == 1) {
							msg = getResources().getString(
									R.string.move_single_to_sdcard_dialog);
						} else if (galleryState2.toolbar.getSelectedCount() > 1) {
							msg = getResources().getString(
									R.string.move_multi_to_sdcard_dialog);
						} else {
							break;
						}

						DialogHelper.showDialog(context, true, true, getResources()
								.getString(R.string.move), msg, new String[] {
								getResources().getString(
										R.string.dialog_option_cancel),
								getResources().getString(
										R.string.dialog_option_ok_for_two_button) },
								new int[] { 0, 9045 }, false);
					} else if (galleryState2.spanCount == 2) { // move SD to
						// phone storage
						String msg;
						if (galleryState2.toolbar.getSelectedCount() == 1) {
							msg = getResources().getString(
									R.string.move_single_to_phone_dialog);
						} else if (galleryState2.toolbar.getSelectedCount() > 1) {
							msg = getResources().getString(
									R.string.move_multi_to_phone_dialog);
						} else {
							break;
						}

						DialogHelper.showDialog(context, true, true, getResources()
								.getString(R.string.move), msg, new String[] {
								getResources().getString(
										R.string.dialog_option_cancel),
								getResources().getString(
										R.string.dialog_option_ok_for_two_button) },
								new int[] { 0, 9046 }, false);
					}
					break;
				case R.id.IB_ui_multiview_btnShareTab: {
					if (galleryState2.toolbar.getSelectedCount() >= 1) {
						// This fills visibleIds from the checked items. The loop below counts
						// photos against videos from that list, and the list is then cleared so
						// the next share starts empty.
						collectCheckedPositions();
						int numOfPhoto = 0;
						int numOfVideo = 0;
						for (int id = 0; id < galleryState2.visibleIds.size(); id++) {
							boolean isVideo = galleryState2.rightBucket
									.isVideo(galleryState2.visibleIds.get(id).intValue());
							if (isVideo) {
								numOfVideo++;
							} else {
								numOfPhoto++;
							}
						}

						galleryState2.visibleIds.clear();
						// A share takes either photos or videos, never both. It allows at most 9
						// photos (10 is refused) or a single video. Each refusal shows a hint and
						// schedules message 4 after 2500 ms.
						if ((numOfVideo > 0) && (numOfPhoto > 0)) {
							showHintMessage(true,
									getResources()
											.getString(
													R.string.cant_show_photo_video_description));
							MessageScheduler.schedule(4, 2500);
						} else if (numOfPhoto > 9) {
							showHintMessage(true, getResources().getString(
									R.string.only_nine_photo_description));
							MessageScheduler.schedule(4, 2500);
						} else if (numOfVideo > 1) {
							showHintMessage(true, getResources().getString(
									R.string.only_one_video_description));
							MessageScheduler.schedule(4, 2500);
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
	private TextView playerTitle = null;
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
	private TextView controlRewindLabel = null;
	private TextView controlForwardLabel = null;
	private LinearLayout layoutViewType = null;
	private LinearLayout layoutSnapshot = null;
	private LinearLayout deleteBarLayout = null;
	private LinearLayout editBarLayout = null;
	private LinearLayout infoLayout = null;
	private ImageButton infoCloseButton = null;
	private ListView infoListView = null;
	private TextView infoTitleText = null;
	private View infoDivider = null;
	private MoreSettingAdapter infoAdapter = null;
	private FrameLayout infoFrame = null;
	// When set, the next player event is consumed without sending a message
	protected boolean isFullscreen = false;
	protected boolean isPlaying = false;
	protected PowerManager.WakeLock wakeLock = null;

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
					+ galleryState2.loadedPages, 4);
			// With spanCount 3, the protect layout is hidden only after the page at loadedPages
			// has finished loading. A load done for another position does not lift it while the
			// current page is still loading.
			if (galleryState2.spanCount == 3) {
				if (!galleryView.isImageLoading(galleryState2.loadedPages)) {
					showProtectLayout(false);
				}
			}

			if (modeMain.getModeId() == 1059 || modeMain.getModeId() == 1056) {
				int index = galleryState2.loadedPages;
				// Only the page at loadedPages counts. If its file is missing or its bitmap is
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

			MessageBuilder msg = new MessageBuilder(9099);
			msg.put("update index", pos);
			// The bitmap is wrapped in a ValueWrapper to travel inside the message. It may be null
			// here.
			msg.put("update bitmap", new MessageBuilder.ValueWrapper(bmp));
			sendMessageDelayed(msg, 0L);
		}
	};

	private SphericalVideoPlayer.PlayerListener playerListener = new SphericalVideoPlayer.PlayerListener() {
		@Override
		public void onPlayerState(int state) {
			// States 0, 2 and 3 share one rule: post the matching message unless the flag is set,
			// in which case clear it and post nothing. State 1 ignores the flag.
			switch (state) {
				case 0:
					if (!isFullscreen) {
						sendEmptyMessageDelayed(9120, 0L);
					} else {
						isFullscreen = false;
					}
					break;
				// When storage is low, only the memory-full popup is shown and no message is
				// posted. Otherwise the protect layout and message 20501 are posted only if the
				// layout is not already showing, so a repeated state 1 never posts twice.
				case 1:
					if (isStorageLow()) {
						showMemoryFullPopup(true);
					} else {
						if (!isProtectLayoutShowing()) {
							showProtectLayout(true);
							postEmptyMessageDelayed(20501, 0L);
						}
					}
					break;
				case 2:
					if (!isFullscreen) {
						sendEmptyMessageDelayed(9118, 0L);
					} else {
						isFullscreen = false;
					}
					break;
				case 3:
					logMessage(
							"MediaControllerAdditionalButton_Drag", 2);
					if (!isFullscreen) {
						sendEmptyMessageDelayed(9122, 0L);
					} else {
						isFullscreen = false;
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
			// This runs for every state, including unknown ones and ones whose message was
			// dropped.
			onPlayerEventHandled();
		}

		@Override
		public void onPlayerInteraction() {
			onUserInteraction();
		}


	};
}
