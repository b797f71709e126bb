package ui_Controller.ui_Gallery.ui_PhoneGallery;

import GeneralFunction.base.BaseController;
import GeneralFunction.DialogUtil;
import GeneralFunction.ScreenUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.TrafficStats;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;
import com.huawei.cv60.R;
import java.util.ArrayList;
import ui_Controller.CustomWidget.ZoomableImageView;
import ui_Controller.state.MediaState;
import ui_Controller.ui_StartMode.UI_ModeMain;

public class UI_PhoneGalleryController extends BaseController {
	private LinearLayout editTopLayout;
	private ImageButton editDeleteButton;
	private LinearLayout multiSelectLayout;
	private View multiSelectDivider;
	private TextView multiSelectCountText;
	private ImageButton multiSelectCloseButton;
	private ListView gridListView;
	private MoreSettingAdapter gridAdapter;
	private Context context = this;
	private int longEdge = 0;
	protected UI_ModeMain modeMain = null;
	protected MediaState galleryState2 = null;
	protected ImageButton backButton4 = null;
	protected ImageButton deleteButton3 = null;
	private Space spacer = null;
	protected LinearLayout bottomBar2 = null;
	protected LinearLayout bottomBar3 = null;
	protected ImageView previewImage = null;
	protected boolean enabled = true;
	protected boolean isLoading = false;
	protected boolean isPausedFlag = false;
	protected boolean isLoading2 = false;
	protected boolean isBusy = false;
	protected LinearLayout controlsLayout = null;
	protected LinearLayout blankShareLayout = null;
	private ArrayList<TextView> portraitShareLabels = null;
	private LinearLayout bottomButtonsLayout = null;
	private ArrayList<ImageButton> bottomButtonList = null;
	private FrameLayout editPreviewLayout = null;
	private ZoomableImageView editPreviewImage = null;
	protected Bitmap currentBitmap = null;
	private boolean pendingLoad = false;
	protected ArrayList<Integer> selectedIndexes = null;
	private LinearLayout playerLayout = null;
	private ImageView busyIcon = null;
	private TextView playerTitle = null;
	private Button cancelButton = null;

	private void initMoreSettingViews() {
		multiSelectLayout = (LinearLayout)findViewById(R.id.LL_EditPreview_MoreSettingTopLayout);
		multiSelectCountText = (TextView)findViewById(R.id.TV_EditPreview_MoreSetting);
		multiSelectCloseButton = (ImageButton)findViewById(R.id.IB_EditPreview_MoreSettingReturn);
		gridListView = (ListView)findViewById(R.id.LV_EditPreview_MoreSettingListView);
		multiSelectDivider = findViewById(R.id.V_EditPreview_MoreSetting);
		multiSelectLayout.setVisibility(View.INVISIBLE);
		// Title text size is derived from the screen's long edge, e.g. a 1920 px edge gives 1920 /
		// 35 = 54 before scaling; longEdge starts at 0, so this yields 0 unless it was set
		// beforehand.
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
		multiSelectCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMultiSelectVisible(false);
				setMoreMode(true);
			}
		});
		gridAdapter = new MoreSettingAdapter(this, 2);
		gridListView.setAdapter(gridAdapter);
		gridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Dispatch is on the item id, not the row position, so reordering rows in the
				// adapter does not change which action runs; ids other than 2 and 4 do nothing.
				switch ((int) id) {
				case 2:
					setMultiSelectVisible(false);
					setMoreMode(true);
					// Leaving multi-select and returning to the "more" top bar happens before the
					// dialog opens, so the preview is back in its normal state whatever the user
					// picks.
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
					// Reads previewFilePath before anything clears it; hideEditPreview sets it to
					// null, so this must not run after the preview is hidden.
					UI_PhoneGalleryController.this.showFileInfo(UI_PhoneGalleryController.this.galleryState2.previewFilePath);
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
		editPreviewImage.setImageBitmap(bitmap);
		editPreviewLayout.setVisibility(View.VISIBLE);
		editPreviewImage.setVisibility(View.VISIBLE);
		// Animated GIFs are loaded through the image library so they play
		if ((galleryState2.previewFilePath != null) && (galleryState2.previewFilePath.endsWith("gif"))) {
			com.a.a.c_2.b(this.getApplication()).a(galleryState2.previewFilePath).a(this.editPreviewImage);
		}
	}

	protected void hideEditPreview() {
		// Both views are null until initialised, so calling this early does nothing, and
		// galleryState2 keeps its preview fields unchanged.
		if ((editPreviewLayout != null) && (editPreviewImage != null)) {
			editPreviewLayout.setVisibility(View.INVISIBLE);
			editPreviewImage.setVisibility(View.INVISIBLE);
			editPreviewImage.resetZoom();
			// The view is cleared before the bitmap is recycled so it never draws a recycled
			// bitmap.
			editPreviewImage.setImageResource(0);
			if (currentBitmap != null) {
				currentBitmap.recycle();
				currentBitmap = null;
			}
			// This must run while previewFilePath is still set, since the path is cleared at the
			// end of this method.
			if ((galleryState2.previewFilePath != null) && (galleryState2.previewFilePath.endsWith("gif"))) {
				com.a.a.c_2.b(this.getApplication()).a(this.editPreviewImage);
			}
			setPreviewScaled(false);
			setEditDeleteMode(false);
			setMoreMode(false);
			setMultiSelectVisible(false);
			// State flags are reset last, after every view change, so the shared state reports no
			// preview only once the preview is fully hidden.
			galleryState2.previewShowing = false;
			galleryState2.previewFilePath = null;
		}
	}

	protected void setEditDeleteMode(boolean enabled) {
		if (enabled) {
			editDeleteButton.setImageResource(R.drawable.gallery_tool_delete);
			editTopLayout.setVisibility(View.VISIBLE);
			// Zoom is turned off while delete mode is showing and turned back on by
			// setMoreMode(true).
			setEditPreviewZoomable(false);
		} else {
			editTopLayout.setVisibility(View.INVISIBLE);
		}
	}

	protected void setMoreMode(boolean enabled) {
		if (enabled) {
			editDeleteButton.setImageResource(R.drawable.gallery_top_more);
			editTopLayout.setVisibility(View.VISIBLE);
			// pendingLoad is tied to "more" mode: set when it is entered and cleared when it is
			// left.
			pendingLoad = true;
			setEditPreviewZoomable(true);
		} else {
			editTopLayout.setVisibility(View.INVISIBLE);
			pendingLoad = false;
		}
	}

	protected void setPreviewScaled(boolean scaled) {
		if (scaled) {
			editPreviewLayout.setScaleX(0.85F);
			editPreviewLayout.setScaleY(0.85F);
		} else {
			editPreviewLayout.setScaleX(1.0F);
			editPreviewLayout.setScaleY(1.0F);
		}
	}

	protected boolean isEditPreviewShowing() {
		return editPreviewLayout.getVisibility() == View.VISIBLE;
	}

	private void initBusyLayout() {
		playerLayout = (LinearLayout)findViewById(R.id.LL_ui_Gallery_BusyLayout);
		busyIcon = (ImageView)findViewById(R.id.IV_ui_Gallery_BusyIcon);
		playerTitle = (TextView)findViewById(R.id.TV_ui_Gallery_BusyText);
		cancelButton = (Button)findViewById(R.id.B_ui_Gallery_Busy_Button);
		cancelButton.setBackgroundResource(R.drawable.btn_bg_blue);
		// The cancel button starts disabled, and each show*State call hides and disables it again.
		cancelButton.setEnabled(false);
		playerTitle.setText(getResources().getString(R.string.moving_files));
		playerLayout.setVisibility(View.INVISIBLE);
		// Block touches to the gallery while the busy overlay is shown
		this.playerLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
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
		// The drawable is set again before the cast so getDrawable() is always the busy animation,
		// even if another image was shown here.
		busyIcon.setImageResource(R.drawable.anim_system_busy);
		playerTitle.setText(getResources().getString(R.string.moving_files));
		cancelButton.setVisibility(View.INVISIBLE);
		cancelButton.setEnabled(false);
		if (show) {
			playerLayout.setVisibility(View.VISIBLE);
			((AnimationDrawable)busyIcon.getDrawable()).start();
		} else {
			playerLayout.setVisibility(View.INVISIBLE);
			((AnimationDrawable)busyIcon.getDrawable()).stop();
		}
	}

	protected boolean isMovingFiles() {
		// The overlay is shared by the moving, saving and scanning states, so only the title text
		// shows which one is active; changing the moving_files string or the title elsewhere
		// changes this result.
		return (playerLayout != null) && (playerLayout.getVisibility() == View.VISIBLE)
				&& (playerTitle.getText().equals(getResources().getString(R.string.moving_files)));
	}

	protected void showSavingState(boolean show) {
		busyIcon.setImageResource(R.drawable.anim_system_busy);
		playerTitle.setText(getResources().getString(R.string.saving_files));
		cancelButton.setVisibility(View.INVISIBLE);
		cancelButton.setEnabled(false);
		if (show) {
			playerLayout.setVisibility(View.VISIBLE);
			((AnimationDrawable)busyIcon.getDrawable()).start();
		} else {
			playerLayout.setVisibility(View.INVISIBLE);
			((AnimationDrawable)busyIcon.getDrawable()).stop();
		}
	}

	protected void showScanningState(boolean show) {
		busyIcon.setImageResource(R.drawable.anim_system_busy);
		playerTitle.setText(getResources().getString(R.string.scanning_files));
		cancelButton.setVisibility(View.INVISIBLE);
		cancelButton.setEnabled(false);
		if (show) {
			playerLayout.setVisibility(View.VISIBLE);
			((AnimationDrawable)busyIcon.getDrawable()).start();
		} else {
			playerLayout.setVisibility(View.INVISIBLE);
			((AnimationDrawable)busyIcon.getDrawable()).stop();
		}
	}

	protected boolean isBusyLayoutShowing() {
		return (playerLayout != null) && (playerLayout.getVisibility() == View.VISIBLE);
	}

	// Bytes sent so far by the app's uid
	public long getTotalTxBytes() {
    	// This counts bytes for the whole app uid, not only for this screen, so callers should
    	// compare two readings rather than use one value on its own.
    	return TrafficStats.getUidTxBytes(this.modeMain.appState.appInfo.uid);
    }


	private void initNoFileLayout() {
		bottomBar3 = (LinearLayout)findViewById(R.id.LL_ui_multiview_NoFileLayout);
		bottomBar3.setVisibility(View.INVISIBLE);
		previewImage = ((ImageView)findViewById(R.id.IV_ui_multiview_NoFileImage));
		this.previewImage.setImageResource(R.drawable.gallery_nxn_noimage);
	}
}
