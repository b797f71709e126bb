/*
 * Robolectric tests that launch the phone gallery activity through start() and check its views and
 * the adapter in its mediaState. They cover which camera-folder files are listed and how they
 * group by day, pull-to-refresh, the tabs, quitting with back, and relayout on rotation. Every
 * test starts from an emptied folder, writes its files with photo(...) and video(...) before
 * start(), and reads the result after settle().
 */
package ui_Controller.ui_Gallery.ui_PhoneGallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui_Controller.ui_Gallery.ui_PhoneGallery.GalleryMedia.*;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.cv60.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import ui_Controller.CustomWidget.grid.adapter.ThumbnailGridAdapter;
import ui_Controller.ui_StartMode.UI_ModeMain;

/** The gallery as the launcher opens it, listing the camera folder, back and rotation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneGalleryTest {

    /**
     * Runs before every test, so files that one test writes never reach another test's scan.
     */
    @Before
    public void emptyCameraFolder() {
        clearCameraFolder();
    }

    private static ThumbnailGridAdapter grid(UI_PhoneGalleryController gallery) {
        return gallery.mediaState.thumbnailAdapter;
    }

    /**
     * Sends both halves of a key press, then idles the main looper so whatever the press posted
     * has run before the caller asserts.
     */
    private static void back(UI_PhoneGalleryController gallery) throws InterruptedException {
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLauncherOpensTheGalleryScreen() throws Exception {
        UI_PhoneGalleryController gallery = start().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof UI_ModeMain);
        assertEquals(1040, gallery.modeMain.getMode());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.TL_ui_multiview_HeaderTabLayout).getVisibility());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.LL_ui_BlackScreen).getVisibility());
        assertNotNull(grid(gallery));
    }

    @Test
    public void listsThe360PhotosAndVideosByDayWithThumbnails() throws Exception {
        // Of these six files, four are expected in the list, and the photo whose model is the
        // lowercase cv60 counts like CV60.
        photo("PIC_20240501_100000.jpg", 256, 128, "CV60", "2024:05:01 10:00:00");
        photo("PIC_20240501_110000.jpg", 256, 128, "cv60", "2024:05:01 11:00:00");
        photo("PIC_20240420_093000.jpg", 256, 128, "CV60", "2024:04:20 09:30:00");
        video("VID_20240502_080000.mp4");
        photo("FLAT.jpg", 160, 120, "CV60", "2024:05:01 12:00:00");      // not 2:1
        photo("OTHER.jpg", 256, 128, "Other", "2024:05:01 12:00:00");    // another camera
        UI_PhoneGalleryController gallery = start().get();

        ThumbnailGridAdapter grid = grid(gallery);
        assertEquals(4, grid.getCount());
        // Header ids are days as yyyymmdd numbers, newest first: the video of 2 May, the two
        // photos of 1 May, then 20 April.
        long[] days = {grid.getHeaderId(0), grid.getHeaderId(1), grid.getHeaderId(2), grid.getHeaderId(3)};
        assertEquals(20240502, days[0]);
        assertEquals(20240501, days[1]);
        assertEquals(20240501, days[2]);
        assertEquals(20240420, days[3]);
        assertTrue(gallery.mediaState.rightBucket.isVideo(0));
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.LL_ui_multiview_NoFileLayout).getVisibility());

        ViewGroup parent = gallery.findViewById(R.id.GV_ui_multiview_HeaderGridView);
        for (int i = 0; i < 4; i++) {
            // The first getView may only start the thumbnail load; after settle() the same cell is
            // passed back as convertView and must then hold a decoded bitmap.
            ViewGroup cell = (ViewGroup) grid.getView(i, null, parent);
            settle();
            cell = (ViewGroup) grid.getView(i, cell, parent);
            assertTrue(((ImageView) cell.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void pullToRefreshRescansTheCameraFolder() throws Exception {
        java.io.File gone = photo("PIC_20240501_100000.jpg", 256, 128, "CV60", "2024:05:01 10:00:00");
        UI_PhoneGalleryController gallery = start().get();
        assertEquals(1, grid(gallery).getCount());

        // Deleting the only listed file and adding two new days shows that the refresh rescans
        // instead of appending: the count becomes 2, not 3, with 2 June first.
        gone.delete();
        photo("PIC_20240601_070000.jpg", 256, 128, "CV60", "2024:06:01 07:00:00");
        photo("PIC_20240602_070000.jpg", 256, 128, "CV60", "2024:06:02 07:00:00");
        View refresh = gallery.findViewById(R.id.refresh_layout);
        int[] at = new int[2];
        refresh.getLocationInWindow(at);
        // A straight downward drag through the middle of the refresh layout: down 10px below its
        // top, ten moves of 40px each 20ms apart, and up at 410px. That is a 400px pull, well
        // beyond the 64dp the refresh layout needs at common densities.
        float x = at[0] + refresh.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at[1] + 10, 0));
        for (int i = 1; i <= 10; i++) {
            gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, at[1] + 10 + 40 * i, 0));
        }
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, at[1] + 410, 0));
        settle();

        assertEquals(2, grid(gallery).getCount());
        assertEquals(20240602, grid(gallery).getHeaderId(0));
        assertFalse(gallery.swipeRefresh.isRefreshing());
    }

    @Test
    public void emptyFolderShowsTheHintAndTheTabsSwitchTheList() throws Exception {
        UI_PhoneGalleryController gallery = start().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.LL_ui_multiview_NoFileLayout).getVisibility());

        // The TabLayout's only child is its strip of tab views, so the strip's children are the
        // tabs in order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.TL_ui_multiview_HeaderTabLayout)).getChildAt(0);
        assertEquals(View.GONE, tabs.getChildAt(1).getVisibility());     // no SD card
        // Clicking a tab's view selects it, and the gallery's reaction sets the column count:
        // three for the third tab, one for the first.
        tabs.getChildAt(2).performClick();
        settle();
        assertEquals(3, gallery.mediaState.spanCount);
        tabs.getChildAt(0).performClick();
        settle();
        assertEquals(1, gallery.mediaState.spanCount);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.LL_ui_multiview_NoFileLayout).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsQuits() throws Exception {
        ActivityController<UI_PhoneGalleryController> controller = start();
        UI_PhoneGalleryController gallery = controller.get();
        int pid = android.os.Process.myPid();

        // The 2.1s pause passes the two-second window, so the second press counts as a new first
        // press and nothing quits; the third press, right after it, kills the process and finishes
        // the activity.
        back(gallery);
        Thread.sleep(2100);
        back(gallery);
        assertFalse(ShadowProcess.wasKilled(pid));
        assertFalse(gallery.isFinishing());

        back(gallery);
        assertTrue(ShadowProcess.wasKilled(pid));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void rotatingRelaysTheScreen() throws Exception {
        ActivityController<UI_PhoneGalleryController> controller = start();
        View grid = controller.get().findViewById(R.id.GV_ui_multiview_HeaderGridView);
        int portraitWidth = grid.getWidth();

        RuntimeEnvironment.setQualifiers("+land");
        // The copied configuration carries the landscape qualifier set just before, and is
        // delivered to the running activity.
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        settle();

        assertEquals(Configuration.ORIENTATION_LANDSCAPE, controller.get().getResources().getConfiguration().orientation);
        // The grid fetched before the change is measured again, which holds only if the activity
        // handles the change itself instead of being recreated; the grid's parent then spans the
        // whole window width.
        assertTrue(grid.getWidth() > portraitWidth);
        assertEquals(controller.get().getWindow().getDecorView().getWidth(), ((View) grid.getParent()).getWidth());
    }
}
