package ui_Controller.ui_Gallery.ui_PhoneGallery;

import GeneralFunction.ScreenUtil;
import GeneralFunction.base.BaseController;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.huawei.cv60.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import ui_Controller.state.MediaState;
import ui_Controller.state.SessionState;
import ui_Controller.ui_StartMode.UI_ModeMain;

/**
 * Controller for the phone gallery's share panel. It keeps a portrait row and a landscape row of
 * twelve button and label slots, and fills both from the same list of share app ids.
 */
public class UI_PhoneGalleryController extends BaseController {
    private int longEdge = 0;
    protected PhoneGalleryModel modelPhoneGallery = null;
    protected UI_ModeMain modeMain = null;
    protected SessionState stateAll = null;
    protected MediaState stateMedia = null;
    private Space spaceNULL = null;
    protected LinearLayout linShare = null;
    protected LinearLayout linNULLShare = null;
    protected ImageView imgCancelShare = null;
    private ImageButton ibtnFacebookGallary = null;
    private ImageButton ibtnDeleteGallary = null;
    private ImageButton ibtnMoveGallary = null;
    private ImageButton ibtnCropGallary = null;
    private ImageButton ibtnLineGallary = null;
    private ImageButton ibtnCropGallary2 = null;
    private ImageButton ibtnMotionGallary = null;
    private ImageButton ibtnFilterGallary = null;
    private ImageButton ibtnCropGallary3 = null;
    private ImageButton ibtnPauseGallary = null;
    private ImageButton ibtnPreviousGallary = null;
    private ImageButton ibtnMoreGallary = null;
    private TextView tvFacebookGallary = null;
    private TextView tvDeleteGallary = null;
    private TextView tvMoveGallary = null;
    private TextView tvCropGallary = null;
    private TextView tvLineGallary = null;
    private TextView tvCropGallary2 = null;
    private TextView tvMotionGallary = null;
    private TextView tvFilterGallary = null;
    private TextView tvCropGallary3 = null;
    private TextView tvPauseGallary = null;
    private TextView tvPreviousGallary = null;
    private TextView tvMoreGallary = null;
    private ImageButton ibtnFacebookGallaryLandscape = null;
    private ImageButton ibtnDeleteGallaryLandscape = null;
    private ImageButton ibtnMoveGallaryLandscape = null;
    private ImageButton ibtnCropGallaryLandscape = null;
    private ImageButton ibtnLineGallaryLandscape = null;
    private ImageButton ibtnCropGallaryLandscape2 = null;
    private ImageButton ibtnMotionGallaryLandscape = null;
    private ImageButton ibtnFilterGallaryLandscape = null;
    private ImageButton ibtnCropGallaryLandscape3 = null;
    private ImageButton ibtnPauseGallaryLandscape = null;
    private ImageButton ibtnPreviousGallaryLandscape = null;
    private ImageButton ibtnMoreGallaryLandscape = null;
    private TextView tvFacebookGallaryLandscape = null;
    private TextView tvDeleteGallaryLandscape = null;
    private TextView tvMoveGallaryLandscape = null;
    private TextView tvCropGallaryLandscape = null;
    private TextView tvLineGallaryLandscape = null;
    private TextView tvCropGallaryLandscape2 = null;
    private TextView tvMotionGallaryLandscape = null;
    private TextView tvFilterGallaryLandscape = null;
    private TextView tvCropGallaryLandscape3 = null;
    private TextView tvPauseGallaryLandscape = null;
    private TextView tvPreviousGallaryLandscape = null;
    private TextView tvMoreGallaryLandscape = null;
    private LinearLayout linNoInfoPortrait = null;
    private TextView tvNoInfoPortrait = null;
    private ArrayList<ImageButton> arrButtonShare = null;
    private ArrayList<TextView> arrTextShare = null;
    private LinearLayout linButtonsLandscape = null;
    private ArrayList<ImageButton> arrButtonsLandscape = null;
    private ArrayList<TextView> arrTVButtonsLandscape = null;
    protected boolean isCalledByShareOtherApp = false;
    /**
     * One listener serves every share button in both rows. prepareFilesForShare receives the
     * tapped view and works out which slot was pressed.
     */
    private View.OnClickListener clickShareItems = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UI_PhoneGalleryController.this.prepareFilesForShare(v);
        }
    };

    /**
     * Looks up the share panel views, sizes their labels and wires the touch and click handlers.
     * The panel is hidden first, and the share app ids are loaded before any slot is filled.
     */
    private void initShareViews() {
        this.linShare = (LinearLayout) findViewById(R.id.LL_ui_view_shareLayout);
        this.linNULLShare = (LinearLayout) findViewById(R.id.LL_ui_blank_shareLayout);
        // The panel starts hidden, and is only shown when shareSelection is later called with
        // true.
        shareSelection(false);
        this.imgCancelShare = (ImageView) findViewById(R.id.IB_ui_multiview_btnShareCancel);
        this.imgCancelShare.setImageResource(R.drawable.system_close_white);
        // Loads the id list here so it is set even before refreshShareOptions runs.
        // refreshShareOptions reloads it each time anyway.
        this.stateAll.media.shareAppIds = getShareAppIds();

        this.ibtnFacebookGallary = (ImageButton) findViewById(R.id.IB_ui_Share_Button1);
        this.ibtnDeleteGallary = (ImageButton) findViewById(R.id.IB_ui_Share_Button2);
        this.ibtnMoveGallary = (ImageButton) findViewById(R.id.IB_ui_Share_Button3);
        this.ibtnCropGallary = (ImageButton) findViewById(R.id.IB_ui_Share_Button4);
        this.ibtnLineGallary = (ImageButton) findViewById(R.id.IB_ui_Share_Button5);
        this.ibtnCropGallary2 = (ImageButton) findViewById(R.id.IB_ui_Share_Button6);
        this.ibtnMotionGallary = (ImageButton) findViewById(R.id.IB_ui_Share_Button7);
        this.ibtnFilterGallary = (ImageButton) findViewById(R.id.IB_ui_Share_Button8);
        this.ibtnCropGallary3 = (ImageButton) findViewById(R.id.IB_ui_Share_Button9);
        this.ibtnPauseGallary = (ImageButton) findViewById(R.id.IB_ui_Share_Button10);
        this.ibtnPreviousGallary = (ImageButton) findViewById(R.id.IB_ui_Share_Button11);
        this.ibtnMoreGallary = (ImageButton) findViewById(R.id.IB_ui_Share_Button12);
        this.tvFacebookGallary = (TextView) findViewById(R.id.TV_ui_Share_Button1);
        this.tvDeleteGallary = (TextView) findViewById(R.id.TV_ui_Share_Button2);
        this.tvMoveGallary = (TextView) findViewById(R.id.TV_ui_Share_Button3);
        this.tvCropGallary = (TextView) findViewById(R.id.TV_ui_Share_Button4);
        this.tvLineGallary = (TextView) findViewById(R.id.TV_ui_Share_Button5);
        this.tvCropGallary2 = (TextView) findViewById(R.id.TV_ui_Share_Button6);
        this.tvMotionGallary = (TextView) findViewById(R.id.TV_ui_Share_Button7);
        this.tvFilterGallary = (TextView) findViewById(R.id.TV_ui_Share_Button8);
        this.tvCropGallary3 = (TextView) findViewById(R.id.TV_ui_Share_Button9);
        this.tvPauseGallary = (TextView) findViewById(R.id.TV_ui_Share_Button10);
        this.tvPreviousGallary = (TextView) findViewById(R.id.TV_ui_Share_Button11);
        this.tvMoreGallary = (TextView) findViewById(R.id.TV_ui_Share_Button12);
        // Label size scales with the long screen edge, e.g. a longEdge of 1920 gives 1920 / 50 =
        // 38 before ScreenUtil scaling. Integer division drops the remainder, and a longEdge still
        // at 0 gives a base size of 0.
        int textSize = ScreenUtil.getScaledSize(this, this.longEdge / 50);
        this.tvFacebookGallary.setTextSize(textSize);
        this.tvDeleteGallary.setTextSize(textSize);
        this.tvMoveGallary.setTextSize(textSize);
        this.tvCropGallary.setTextSize(textSize);
        this.tvLineGallary.setTextSize(textSize);
        this.tvCropGallary2.setTextSize(textSize);
        this.tvMotionGallary.setTextSize(textSize);
        this.tvFilterGallary.setTextSize(textSize);
        this.tvCropGallary3.setTextSize(textSize);
        this.tvPauseGallary.setTextSize(textSize);
        this.tvPreviousGallary.setTextSize(textSize);
        this.tvMoreGallary.setTextSize(textSize);

        this.ibtnFacebookGallaryLandscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button1_Landscape);
        this.ibtnDeleteGallaryLandscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button2_Landscape);
        this.ibtnMoveGallaryLandscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button3_Landscape);
        this.ibtnCropGallaryLandscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button4_Landscape);
        this.ibtnLineGallaryLandscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button5_Landscape);
        this.ibtnCropGallaryLandscape2 = (ImageButton) findViewById(R.id.IB_ui_Share_Button6_Landscape);
        this.ibtnMotionGallaryLandscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button7_Landscape);
        this.ibtnFilterGallaryLandscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button8_Landscape);
        this.ibtnCropGallaryLandscape3 = (ImageButton) findViewById(R.id.IB_ui_Share_Button9_Landscape);
        this.ibtnPauseGallaryLandscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button10_Landscape);
        this.ibtnPreviousGallaryLandscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button11_Landscape);
        this.ibtnMoreGallaryLandscape = (ImageButton) findViewById(R.id.IB_ui_Share_Button12_Landscape);
        this.tvFacebookGallaryLandscape = (TextView) findViewById(R.id.TV_ui_Share_Button1_Landscape);
        this.tvDeleteGallaryLandscape = (TextView) findViewById(R.id.TV_ui_Share_Button2_Landscape);
        this.tvMoveGallaryLandscape = (TextView) findViewById(R.id.TV_ui_Share_Button3_Landscape);
        this.tvCropGallaryLandscape = (TextView) findViewById(R.id.TV_ui_Share_Button4_Landscape);
        this.tvLineGallaryLandscape = (TextView) findViewById(R.id.TV_ui_Share_Button5_Landscape);
        this.tvCropGallaryLandscape2 = (TextView) findViewById(R.id.TV_ui_Share_Button6_Landscape);
        this.tvMotionGallaryLandscape = (TextView) findViewById(R.id.TV_ui_Share_Button7_Landscape);
        this.tvFilterGallaryLandscape = (TextView) findViewById(R.id.TV_ui_Share_Button8_Landscape);
        this.tvCropGallaryLandscape3 = (TextView) findViewById(R.id.TV_ui_Share_Button9_Landscape);
        this.tvPauseGallaryLandscape = (TextView) findViewById(R.id.TV_ui_Share_Button10_Landscape);
        this.tvPreviousGallaryLandscape = (TextView) findViewById(R.id.TV_ui_Share_Button11_Landscape);
        this.tvMoreGallaryLandscape = (TextView) findViewById(R.id.TV_ui_Share_Button12_Landscape);
        this.tvFacebookGallaryLandscape.setTextSize(textSize);
        this.tvDeleteGallaryLandscape.setTextSize(textSize);
        this.tvMoveGallaryLandscape.setTextSize(textSize);
        this.tvCropGallaryLandscape.setTextSize(textSize);
        this.tvLineGallaryLandscape.setTextSize(textSize);
        this.tvCropGallaryLandscape2.setTextSize(textSize);
        this.tvMotionGallaryLandscape.setTextSize(textSize);
        this.tvFilterGallaryLandscape.setTextSize(textSize);
        this.tvCropGallaryLandscape3.setTextSize(textSize);
        this.tvPauseGallaryLandscape.setTextSize(textSize);
        this.tvPreviousGallaryLandscape.setTextSize(textSize);
        this.tvMoreGallaryLandscape.setTextSize(textSize);

        this.ibtnFacebookGallary.setOnClickListener(this.clickShareItems);
        this.ibtnDeleteGallary.setOnClickListener(this.clickShareItems);
        this.ibtnMoveGallary.setOnClickListener(this.clickShareItems);
        this.ibtnCropGallary.setOnClickListener(this.clickShareItems);
        this.ibtnLineGallary.setOnClickListener(this.clickShareItems);
        this.ibtnCropGallary2.setOnClickListener(this.clickShareItems);
        this.ibtnMotionGallary.setOnClickListener(this.clickShareItems);
        this.ibtnFilterGallary.setOnClickListener(this.clickShareItems);
        this.ibtnCropGallary3.setOnClickListener(this.clickShareItems);
        this.ibtnPauseGallary.setOnClickListener(this.clickShareItems);
        this.ibtnPreviousGallary.setOnClickListener(this.clickShareItems);
        this.ibtnMoreGallary.setOnClickListener(this.clickShareItems);
        this.ibtnFacebookGallaryLandscape.setOnClickListener(this.clickShareItems);
        this.ibtnDeleteGallaryLandscape.setOnClickListener(this.clickShareItems);
        this.ibtnMoveGallaryLandscape.setOnClickListener(this.clickShareItems);
        this.ibtnCropGallaryLandscape.setOnClickListener(this.clickShareItems);
        this.ibtnLineGallaryLandscape.setOnClickListener(this.clickShareItems);
        this.ibtnCropGallaryLandscape2.setOnClickListener(this.clickShareItems);
        this.ibtnMotionGallaryLandscape.setOnClickListener(this.clickShareItems);
        this.ibtnFilterGallaryLandscape.setOnClickListener(this.clickShareItems);
        this.ibtnCropGallaryLandscape3.setOnClickListener(this.clickShareItems);
        this.ibtnPauseGallaryLandscape.setOnClickListener(this.clickShareItems);
        this.ibtnPreviousGallaryLandscape.setOnClickListener(this.clickShareItems);
        this.ibtnMoreGallaryLandscape.setOnClickListener(this.clickShareItems);
        // The order of these four lists sets the slot positions. Index j of shareAppIds is drawn
        // into index j of each list, so portrait and landscape must keep the same order.
        this.arrButtonShare = new ArrayList();
        this.arrButtonShare.add(this.ibtnFacebookGallary);
        this.arrButtonShare.add(this.ibtnDeleteGallary);
        this.arrButtonShare.add(this.ibtnMoveGallary);
        this.arrButtonShare.add(this.ibtnCropGallary);
        this.arrButtonShare.add(this.ibtnLineGallary);
        this.arrButtonShare.add(this.ibtnCropGallary2);
        this.arrButtonShare.add(this.ibtnMotionGallary);
        this.arrButtonShare.add(this.ibtnFilterGallary);
        this.arrButtonShare.add(this.ibtnCropGallary3);
        this.arrButtonShare.add(this.ibtnPauseGallary);
        this.arrButtonShare.add(this.ibtnPreviousGallary);
        this.arrButtonShare.add(this.ibtnMoreGallary);
        this.arrTextShare = new ArrayList();
        this.arrTextShare.add(this.tvFacebookGallary);
        this.arrTextShare.add(this.tvDeleteGallary);
        this.arrTextShare.add(this.tvMoveGallary);
        this.arrTextShare.add(this.tvCropGallary);
        this.arrTextShare.add(this.tvLineGallary);
        this.arrTextShare.add(this.tvCropGallary2);
        this.arrTextShare.add(this.tvMotionGallary);
        this.arrTextShare.add(this.tvFilterGallary);
        this.arrTextShare.add(this.tvCropGallary3);
        this.arrTextShare.add(this.tvPauseGallary);
        this.arrTextShare.add(this.tvPreviousGallary);
        this.arrTextShare.add(this.tvMoreGallary);
        this.arrButtonsLandscape = new ArrayList();
        this.arrButtonsLandscape.add(this.ibtnFacebookGallaryLandscape);
        this.arrButtonsLandscape.add(this.ibtnDeleteGallaryLandscape);
        this.arrButtonsLandscape.add(this.ibtnMoveGallaryLandscape);
        this.arrButtonsLandscape.add(this.ibtnCropGallaryLandscape);
        this.arrButtonsLandscape.add(this.ibtnLineGallaryLandscape);
        this.arrButtonsLandscape.add(this.ibtnCropGallaryLandscape2);
        this.arrButtonsLandscape.add(this.ibtnMotionGallaryLandscape);
        this.arrButtonsLandscape.add(this.ibtnFilterGallaryLandscape);
        this.arrButtonsLandscape.add(this.ibtnCropGallaryLandscape3);
        this.arrButtonsLandscape.add(this.ibtnPauseGallaryLandscape);
        this.arrButtonsLandscape.add(this.ibtnPreviousGallaryLandscape);
        this.arrButtonsLandscape.add(this.ibtnMoreGallaryLandscape);
        this.arrTVButtonsLandscape = new ArrayList();
        this.arrTVButtonsLandscape.add(this.tvFacebookGallaryLandscape);
        this.arrTVButtonsLandscape.add(this.tvDeleteGallaryLandscape);
        this.arrTVButtonsLandscape.add(this.tvMoveGallaryLandscape);
        this.arrTVButtonsLandscape.add(this.tvCropGallaryLandscape);
        this.arrTVButtonsLandscape.add(this.tvLineGallaryLandscape);
        this.arrTVButtonsLandscape.add(this.tvCropGallaryLandscape2);
        this.arrTVButtonsLandscape.add(this.tvMotionGallaryLandscape);
        this.arrTVButtonsLandscape.add(this.tvFilterGallaryLandscape);
        this.arrTVButtonsLandscape.add(this.tvCropGallaryLandscape3);
        this.arrTVButtonsLandscape.add(this.tvPauseGallaryLandscape);
        this.arrTVButtonsLandscape.add(this.tvPreviousGallaryLandscape);
        this.arrTVButtonsLandscape.add(this.tvMoreGallaryLandscape);
        this.linNoInfoPortrait = (LinearLayout) findViewById(R.id.LL_ui_view_SNSLayout);
        this.tvNoInfoPortrait = (TextView) findViewById(R.id.TV_ui_share_no_sns);
        this.linButtonsLandscape = (LinearLayout) findViewById(R.id.LL_ui_view_SNSLayout_Landscape);

        // The blank area around the panel closes it as soon as a finger goes down. It returns true
        // on every event, so no touch passes through to the gallery underneath.
        this.linNULLShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    shareSelection(false);
                    // Only in mode 1056 is the information overlay shown again after the panel
                    // closes.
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

        // Consumes every touch on the panel background, so taps between the buttons neither close
        // the panel nor reach the views behind it.
        this.linShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                }

                return true;
            }
        });

        // The cancel icon acts on ACTION_UP rather than ACTION_DOWN. A press that starts here
        // therefore closes the panel only once it is released.
        this.imgCancelShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    shareSelection(false);
                    // Unlike the blank area, cancel also brings the information overlay back when
                    // the media is flipped, not only in mode 1056.
                    if (UI_PhoneGalleryController.this.modeMain.getCurrentMode() == 1056 || UI_PhoneGalleryController.this.stateMedia.flipped) {
                        UI_PhoneGalleryController.this.showInformation(true, false, false);
                    }
                }

                return true;
            }
        });
    }

    /**
     * Rebuilds the share buttons for the current selection. It reloads the ids, removes those the
     * selection cannot use, records the count, then draws one icon and label per remaining id.
     * When no ids are left, only the no-SNS text is shown.
     */
    protected void refreshShareOptions() {
        this.stateAll.media.shareAppIds = getShareAppIds();
        this.stateAll.media.noShareApp = false;
        // j is reused below, first as the slot index, then as a "something was removed" flag, then
        // again as the slot index.
        int j = 0;
        for (; j < 6; j++) {
            // Resource 0 clears the icon and the empty text clears the label, so no slot keeps an
            // entry from an earlier list.
            this.arrButtonShare.get(j).setImageResource(0);
            this.arrButtonsLandscape.get(j).setImageResource(0);
            this.arrTextShare.get(j).setText("");
            this.arrTVButtonsLandscape.get(j).setText("");
        }
        if (this.stateAll.media.shareAppIds.size() == 0) {
            this.stateAll.media.noShareApp = true;
            // 8 is View.GONE. Both button rows drop out of the layout and leave room for the
            // no-SNS message.
            this.linNoInfoPortrait.setVisibility(8);
            this.linButtonsLandscape.setVisibility(8);
            this.tvNoInfoPortrait.setVisibility(View.VISIBLE);
        } else {
            // 1 is Configuration.ORIENTATION_PORTRAIT. Only the row for the current orientation is
            // visible. The other row is INVISIBLE, so it keeps its layout space.
            if (getResources().getConfiguration().orientation == 1) {
                this.linNoInfoPortrait.setVisibility(View.VISIBLE);
                this.linButtonsLandscape.setVisibility(View.INVISIBLE);
            } else {
                this.linNoInfoPortrait.setVisibility(View.INVISIBLE);
                this.linButtonsLandscape.setVisibility(View.VISIBLE);
            }
            this.tvNoInfoPortrait.setVisibility(8);
            // Drop the share targets that cannot take the current selection
            if ((this.stateMedia.spanCount == 3 || this.stateMedia.flipped)) {
                List list = new ArrayList();
                j = 0;
                for (int x = 0; x < this.stateAll.media.shareAppIds.size(); x++) {
                    if (this.stateAll.media.shareAppIds.get(x).intValue() == 9) {
                        if (stateMedia.toolbar.getSelectedCount() > 1) {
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
                // The filtered list replaces the original only when an id was actually removed.
                // Otherwise the list from getShareAppIds is kept as it is.
                if (j != 0) {
                    this.stateAll.media.shareAppIds = list;
                }
            } else if (this.modeMain.getCurrentMode() == 1040) {
                int y = 0;
                while (y < this.stateMedia.toolbar.getCount()) {
                    if ((this.stateMedia.toolbar.isSelected(y)) && (this.stateMedia.rightBucket.isPhoto(y))) {
                        List list = new ArrayList();
                        j = 0;
                        for (int x = 0; x < this.stateAll.media.shareAppIds.size(); x++) {
                            // Ids 2 and 12 are kept only for a single selection. For example, with
                            // two items selected and ids [0, 2, 3], the list becomes [3].
                            if ((this.stateAll.media.shareAppIds.get(x).intValue() == 2) || (this.stateAll.media.shareAppIds.get(x).intValue() == 12)) {
                                if (this.stateMedia.toolbar.getSelectedCount() > 1) {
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
                int y = this.stateMedia.loadedPages;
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
            // The count is written after filtering, so it matches the number of slots filled
            // below.
            this.modeMain.mainState.shareView.shareAppCount = this.stateAll.media.shareAppIds.size();


            // Slot j shows id j of the filtered list. Ids without a case here, such as 10, leave
            // their slot cleared.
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

    /**
     * The shareAppID argument is not used. The files always go to openFilesWith with 13.
     */
    protected void shareFiles(int shareAppID, ArrayList<File> files) {
        openFilesWith(13, files);
    }

    /**
     * The shareAppID argument is not used here either. The files always go to shareFiles2 with 13.
     */
    protected void sendFiles(int shareAppID, ArrayList<File> files) {
        shareFiles2(13, files);
    }
}
