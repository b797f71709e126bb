/*
 * Robolectric checks of the phone gallery activity, driven as a user would drive it: simulated
 * touches, long presses, tab taps and Back keys. Each check builds its media in the camera folder
 * with the GalleryMedia helpers and starts the launcher activity with start(). It then acts
 * through tap, longPress, back or tab, and each of these ends with settle(), so the app's threads
 * and queued messages have run before the asserts read modes, selection counts, files on disk,
 * warnings or toasts. The camera folder and the static SdCard.filesDir are shared across checks,
 * so emptyPhone resets both first.
 */
package ui_Controller.ui_Gallery.ui_PhoneGallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui_Controller.ui_Gallery.ui_PhoneGallery.GalleryMedia.*;

import android.content.ComponentName;
import android.content.res.Configuration;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.huawei.cv60.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import GeneralFunction.Player.player.SphericalVideoPlayer;
import ui_Controller.config.Defaults;

/**
 * The gallery's jobs from a tap on the screen: view one item, select, delete, move to the SD card
 * and back, share, snapshot, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = GalleryMedia.SdCard.class)
public class GalleryJobsTest {

    /**
     * SdCard.filesDir is static, so a card put in by insertSdCard in one check would otherwise
     * still be in the slot for the next. The camera folder is emptied so grid positions depend
     * only on the files the current check creates.
     */
    @Before
    public void emptyPhone() {
        clearCameraFolder();
        SdCard.filesDir = null;
    }

    /**
     * A 50 ms press does not move the looper clock while the finger is down. settle then runs
     * about two seconds of app time, so whatever the tap starts, such as playback, dialogs or file
     * work, has finished before the caller asserts.
     */
    private static void tap(View view) throws Exception {
        press(view, 50);
        settle();
    }

    /**
     * find with a null text looks the id up in the top window first. If no shown view has the id,
     * find returns null and the press fails the check.
     */
    private static void tap(int id) throws Exception {
        tap(find(id, null));
    }

    /**
     * Matches only a view whose whole text equals the string, so a label that merely contains it
     * is not found.
     */
    private static void tap(String text) throws Exception {
        tap(find(0, text));
    }

    private static void longPress(UI_PhoneGalleryController gallery, int item) throws Exception {
        // The hold is the platform's tap timeout plus its long-press timeout plus 100 ms, so it
        // outlasts long-press detection whatever those timeouts are. Items are picked by grid id,
        // never by header.
        press(gridItem(gallery, item, false), ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        settle();
    }

    private static String selectCount(UI_PhoneGalleryController gallery) {
        // Trimmed because the label may carry padding spaces around "Selected n".
        return ((TextView) gallery.findViewById(R.id.TV_ui_multiview_SelectCount)).getText().toString().trim();
    }

    private static void assertColor(int expected, int actual) {
        // Compares red, green and blue within a total of 24, ignoring alpha, because photo()
        // stores JPEG at quality 80 and the decoded pixels drift. For example, rgb(40,120,200)
        // read back as (42,118,203) gives 2+2+3 = 7, which passes.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    private static void back(UI_PhoneGalleryController gallery) throws Exception {
        // Sent as a down and up pair straight to the activity, like a hardware key, so handlers
        // that act on either event fire.
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    private static void tab(UI_PhoneGalleryController gallery, int tab) throws Exception {
        // The tab views sit in the first child of the TabLayout, and tab is their 0-based index.
        // In these checks, 1 shows the card's files and 2 the snapshot album.
        tap(((ViewGroup) ((ViewGroup) gallery.findViewById(R.id.TL_ui_multiview_HeaderTabLayout)).getChildAt(0)).getChildAt(tab));
    }

    private static String warning(UI_PhoneGalleryController gallery) {
        // Reads the warning text even when hidden, so callers that need it visible check isShown
        // separately.
        return ((TextView) gallery.findViewById(R.id.TV_Phone_Gallery_Warning_Content)).getText().toString();
    }

    @Test
    public void aTappedItemShowsInTheSingleViewWithItsNeighboursModesAndInformation() throws Exception {
        // The video is dated a day after the photo, and the newest item comes first, so item 0 is
        // the video and item 1 the photo.
        video("VID_20240502_080000.mp4");
        photo("PIC_20240501_100000.jpg", 256, 128, "CV60", "2024:05:01 10:00:00");
        UI_PhoneGalleryController gallery = start().get();
        SphericalVideoPlayer player = gallery.findViewById(R.id.TV_ui_singleview_VideoPlayer);

        tap(gridItem(gallery, 0, false));
        assertEquals(1059, gallery.modeMain.getMode());
        // Status 4 is reached because settle runs about 2 s of app time, while the registered
        // MediaInfo makes the clip last 1000 ms.
        assertEquals(4, player.getStatus()); // played to its end
        // Item 0 has no predecessor, so only Next is offered.
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.IB_ui_singleview_Previous).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.IB_ui_singleview_Next).getVisibility());

        tap(R.id.IB_ui_singleview_Next);
        assertEquals(1, gallery.mediaState.currentPage);
        // Pixel (10,10) must show the fill colour photo() gives every photo, which shows that page
        // 1 renders the photo and not the video frame.
        assertColor(Color.rgb(40, 120, 200), player.getBitmap().getPixel(10, 10));
        tap(player); // the bars hidden as the photo showed come back
        tap(R.id.IB_ui_singleview_btnViewType);
        tap("Little planet");
        assertEquals(5, player.getSphericalParameter().viewType);
        tap(R.id.IB_ui_singleview_btnViewType); // after a menu choice, the next menu opens at the first tap
        tap("Crystal ball");
        assertEquals(6, player.getSphericalParameter().viewType);
        tap(R.id.IB_ui_singleview_btnMoreTab);
        tap("File information");
        assertNotNull(find(0, "Name, PIC_20240501_100000 "));

        ShadowDialog.getLatestDialog().dismiss();
        back(gallery);
        // Back leaves the single view for the grid and hides the player layout.
        assertEquals(1040, gallery.modeMain.getMode());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.FL_ui_singleview_SingleViewPlayerLayout).getVisibility());
    }

    @Test
    public void aFileGoneBehindTheAppsBackShowsTheMissingFileWarning() throws Exception {
        File gone = photo("PIC_20240501_100000.jpg", 256, 128, "CV60", "2024:05:01 10:00:00");
        UI_PhoneGalleryController gallery = start().get();
        // Deleted after start, so the grid already lists the file and the tap reaches an item
        // whose file is gone.
        gone.delete();

        tap(gridItem(gallery, 0, false));
        assertEquals("The file no longer exists", warning(gallery));
        assertTrue(gallery.findViewById(R.id.TV_Phone_Gallery_Warning_Content).isShown());
    }

    @Test
    public void aLongPressSelectsTapsAndHeadersAddToItAndCancelEndsIt() throws Exception {
        // Two photos share 1 May and the third is 20 April, so item 2 is the older day and header
        // 0 covers the first two.
        photo("PIC_20240501_100000.jpg", 256, 128, "CV60", "2024:05:01 10:00:00");
        photo("PIC_20240501_110000.jpg", 256, 128, "CV60", "2024:05:01 11:00:00");
        photo("PIC_20240420_093000.jpg", 256, 128, "CV60", "2024:04:20 09:30:00");
        UI_PhoneGalleryController gallery = start().get();

        longPress(gallery, 2);
        assertEquals(5, gallery.mediaState.selectMode);
        assertEquals("Selected 1", selectCount(gallery));
        // Tapping the only selected item again unselects it, leaving selection mode on with a
        // count of 0.
        tap(gridItem(gallery, 2, false));
        assertEquals("Selected 0", selectCount(gallery));
        assertFalse(gallery.findViewById(R.id.IB_ui_multiview_btnDeleteTab).isEnabled()); // nothing to act on
        tap(gridItem(gallery, 0, true)); // the day of the first two
        assertEquals("Selected 2", selectCount(gallery));
        tap(R.id.IB_ui_multiview_selectAll);
        assertEquals("Selected 3", selectCount(gallery));

        tap(R.id.IB_ui_multiview_btnCancel);
        assertEquals(0, gallery.mediaState.selectMode);
        assertEquals(0, gallery.mediaState.thumbnailAdapter.getCheckedCount());
    }

    @Test
    public void theSelectionIsDeletedAfterTheConfirmDialog() throws Exception {
        File kept = photo("PIC_20240501_100000.jpg", 256, 128, "CV60", "2024:05:01 10:00:00");
        File gone = video("VID_20240502_080000.mp4");
        UI_PhoneGalleryController gallery = start().get();
        // Index 0 is the video, the newer item, which gets a thumbnail file; its deletion is
        // checked with the video's.
        File thumbnail = new File(gallery.mediaState.rightBucket.getThumbPath(0));
        assertTrue(thumbnail.exists());

        // Long-pressing item 0 selects the video, so the photo must survive.
        longPress(gallery, 0);
        tap(R.id.IB_ui_multiview_btnDeleteTab);
        assertTrue(gone.exists()); // not before the user confirms
        tap("Delete");

        assertFalse(gone.exists());
        assertFalse(thumbnail.exists());
        assertTrue(kept.exists());
        assertEquals(1, gallery.mediaState.thumbnailAdapter.getCount());
        assertEquals(0, gallery.mediaState.selectMode);
    }

    @Test
    public void aFileOnTheSdCardIsDeletedThere() throws Exception {
        File card = insertSdCard();
        File onCard = video(new File(card, "VID_20240311_090000.mp4"));
        UI_PhoneGalleryController gallery = start().get();
        // Tab 1 lists the card's files, and the card view lays out two columns.
        tab(gallery, 1);
        assertEquals(2, gallery.mediaState.spanCount);

        longPress(gallery, 0);
        tap(R.id.IB_ui_multiview_btnDeleteTab);
        tap("Delete");

        assertFalse(onCard.exists());
        assertEquals(0, gallery.mediaState.thumbnailAdapter.getCount());
    }

    @Test
    public void theSelectionMovesToTheSdCardWithItsThumbnailAndBack() throws Exception {
        File card = insertSdCard();
        File video = video("VID_20240502_080000.mp4");
        photo("PIC_20240501_100000.jpg", 256, 128, "CV60", "2024:05:01 10:00:00");
        UI_PhoneGalleryController gallery = start().get();

        longPress(gallery, 0);
        tap(R.id.IB_ui_multiview_btnMoveTab);
        // press rather than tap, so settle does not run and the busy state can be caught while the
        // move is still in progress.
        press(find(0, "OK"), 50);
        // Runs main-looper tasks one at a time, at most 20, until the activity reports it is
        // moving files.
        for (int i = 0; i < 20 && !gallery.isMovingFiles(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // busy while the aid thread moves the files
        }
        assertTrue(gallery.isMovingFiles());
        settle();

        File moved = new File(card, video.getName());
        assertFalse(gallery.isMovingFiles());
        assertTrue(moved.exists());
        assertFalse(video.exists());
        // The card's thumbnail folder is the camera path with DCIM/CV60 replaced by
        // VideoThumbnail, and the file keeps the video's base name with .THM.
        assertTrue(new File(card.getPath().replace("DCIM/CV60", "VideoThumbnail"), "VID_20240502_080000.THM").exists());
        // The phone tab still holds the photo after the video has left.
        assertEquals(1, gallery.mediaState.thumbnailAdapter.getCount());

        // Back on the card tab, item 0 is the moved video, and OK moves it to the phone folder.
        tab(gallery, 1);
        longPress(gallery, 0);
        tap(R.id.IB_ui_multiview_btnMoveTab);
        tap("OK");
        assertTrue(video.exists());
        assertFalse(moved.exists());
        assertTrue(new File(Defaults.ROOT_DIR + "/Android/data/com.example.cv60/VideoThumbnail/VID_20240502_080000.THM").exists());
        // The card tab shows nothing once its only video has gone back.
        assertEquals(0, gallery.mediaState.thumbnailAdapter.getCount());
    }

    @Test
    public void theSelectionGoesToTheAppChosenAndTheChoiceEndsTheSelection() throws Exception {
        photo("PIC_20240501_100000.jpg", 256, 128, "CV60", "2024:05:01 10:00:00");
        photo("PIC_20240501_110000.jpg", 256, 128, "CV60", "2024:05:01 11:00:00");
        UI_PhoneGalleryController gallery = start().get();

        longPress(gallery, 0);
        // Item 1 joins item 0 in the selection, so the share carries two streams.
        tap(gridItem(gallery, 1, false));
        tap(R.id.IB_ui_multiview_btnShareTab);

        ShadowActivity.IntentForResult chooser = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // Sending the chooser's result sender with a chosen component stands in for the user
        // picking an app.
        IntentSender picked = chooser.intent.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        picked.sendIntent(gallery, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.viewer", "com.example.viewer.Share")), null, null);
        settle();
        assertEquals(0, gallery.mediaState.selectMode);
    }

    @Test
    public void aShareTakesUpToNinePhotosOrOneVideoNeverBoth() throws Exception {
        // Ten photos dated 10 to 19 April; the two June videos are newer, so they are items 0 and
        // 1.
        for (int i = 10; i < 20; i++) { // older than the videos, which come first
            photo("PIC_202404" + i + "_100000.jpg", 256, 128, "CV60", "2024:04:" + i + " 10:00:00");
        }
        video("VID_20240601_080000.mp4");
        video("VID_20240602_080000.mp4");
        UI_PhoneGalleryController gallery = start().get();

        longPress(gallery, 0);
        tap(gridItem(gallery, 1, false));
        tap(R.id.IB_ui_multiview_btnShareTab);
        assertEquals("Only 1 video can be shared at a time", warning(gallery));
        // Item 2 is the newest photo, which mixes media types in the selection.
        tap(gridItem(gallery, 2, false));
        tap(R.id.IB_ui_multiview_btnShareTab);
        assertEquals("Photos and videos can't be shared together", warning(gallery));
        // Select all, then unticking both videos leaves ten photos, one over the limit.
        tap(R.id.IB_ui_multiview_selectAll);
        tap(gridItem(gallery, 0, false));
        tap(gridItem(gallery, 1, false));
        tap(R.id.IB_ui_multiview_btnShareTab);
        assertEquals("Up to 9 photos can be shared at a time", warning(gallery));
        // None of the refused shares may open the chooser.
        assertNull(shadowOf(gallery).getNextStartedActivityForResult());
    }

    @Test
    public void aSnapshotOfThePlayingFrameIsSavedIntoTheAlbum() throws Exception {
        File video = video("VID_20240502_080000.mp4");
        UI_PhoneGalleryController gallery = start().get();
        SphericalVideoPlayer player = gallery.findViewById(R.id.TV_ui_singleview_VideoPlayer);
        tap(gridItem(gallery, 0, false));

        Bitmap now = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        now.eraseColor(Color.GREEN);
        // The retriever is asked in microseconds, so the player's position in milliseconds is
        // scaled by 1000 to hit the frame registered here.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), player.getCurrentPosition() * 1000L, now);
        tap(R.id.IB_ui_singleview_Controller_Snapshot);
        tap("Save");

        File[] album = new File(Defaults.EXTRA_DIR).listFiles();
        assertEquals(1, album.length);
        // (32,16) is the centre of the 64x32 frame, which must be green in the saved file.
        assertColor(Color.GREEN, BitmapFactory.decodeFile(album[0].getPath()).getPixel(32, 16));
        back(gallery);
        tab(gallery, 2);
        // The album tab lists the new snapshot as its first item.
        assertEquals(album[0].getPath(), gallery.mediaState.rightBucket.getPath(0));
    }

    @Test
    public void theSnapshotPreviewStaysWhenThePhoneTurns() throws Exception {
        File video = video("VID_20240502_080000.mp4");
        ActivityController<UI_PhoneGalleryController> controller = start();
        UI_PhoneGalleryController gallery = controller.get();
        SphericalVideoPlayer player = gallery.findViewById(R.id.TV_ui_singleview_VideoPlayer);
        tap(gridItem(gallery, 0, false));
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), player.getCurrentPosition() * 1000L,
                Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888));
        tap(R.id.IB_ui_singleview_Controller_Snapshot);

        // Switches to landscape and delivers the change, which may rebuild the views, with the
        // preview expected to survive it.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(gallery.getResources().getConfiguration()));
        settle();
        assertTrue(gallery.isEditPreviewShowing());
    }

    @Test
    public void aMoveThatFailsOnTheSdCardIsToldAsFailed() throws Exception {
        File camera = insertSdCard();
        File kept = photo("PIC_20240501_100000.jpg", 256, 128, "CV60", "2024:05:01 10:00:00");
        UI_PhoneGalleryController gallery = start().get();
        camera.delete();
        // Replacing the card's camera folder with a plain file makes every write there fail, so
        // the photo must stay on the phone.
        camera.createNewFile(); // the card's camera folder is a file: no file can be written there

        longPress(gallery, 0);
        tap(R.id.IB_ui_multiview_btnMoveTab);
        tap("OK");
        assertTrue(kept.exists());
        assertEquals("Not all files could be moved to the SD card", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noCameraFolderOnTheSdCardEndsTheMoveAsFailed() throws Exception {
        File camera = insertSdCard();
        photo("PIC_20240501_100000.jpg", 256, 128, "CV60", "2024:05:01 10:00:00");
        UI_PhoneGalleryController gallery = start().get();
        camera.delete();
        camera.getParentFile().delete();
        // With DCIM a file, the camera folder cannot be created, and exactly one failure toast
        // must appear.
        camera.getParentFile().createNewFile(); // DCIM is a file: the camera folder can't be made

        longPress(gallery, 0);
        tap(R.id.IB_ui_multiview_btnMoveTab);
        tap("OK");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Not all files could be moved to the SD card", ShadowToast.getTextOfLatestToast());
    }
}
