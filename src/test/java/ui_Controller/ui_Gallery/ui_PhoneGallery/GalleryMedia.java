package ui_Controller.ui_Gallery.ui_PhoneGallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.TextView;

import com.huawei.cv60.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ui_Controller.config.Defaults;

/**
 * Test media in the phone's camera folder, and the gallery started as the launcher starts it, on
 * a phone whose storages tell their free space, whose media store knows the files, and which takes
 * an SD card (with the SdCard shadow). The start command (src/start) runs the app on the same phone.
 */
public class GalleryMedia {

    /** The phone's SD card slot: with a card in, apps see its files folder after the phone's own. */
    @Implements(className = "android.app.ContextImpl")
    public static class SdCard extends ShadowContextImpl {
        /**
         * A static null means no card. It is read on every getExternalFilesDirs call and reset
         * before each test.
         */
        static File filesDir = null;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            File[] phone = super.getExternalFilesDirs(type);
            if (filesDir == null) {
                return phone;
            }
            // The card's folder is appended after the phone's, so index 0 stays the phone's own
            // storage.
            File[] dirs = java.util.Arrays.copyOf(phone, phone.length + 1);
            dirs[phone.length] = filesDir;
            return dirs;
        }
    }

    /** The phone's media store: a file asked for by path has an id while it exists. */
    public static class MediaStore extends ContentProvider {
        private final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // The first selection argument is taken as the path. An id is returned only while that
            // file exists, and an empty cursor otherwise.
            if (args != null && new File(args[0]).exists()) {
                if (!files.contains(args[0])) {
                    files.add(args[0]);
                }
                // Ids start at 1 in the order paths are first asked for, and a path keeps its id
                // for the provider's life.
                cursor.addRow(new Object[]{files.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts an SD card in the phone (the SdCard shadow); its camera folder. */
    public static File insertSdCard() {
        File card = ShadowEnvironment.addExternalDir("sdcard");
        SdCard.filesDir = new File(card, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
        SdCard.filesDir.mkdirs();
        // The card's files folder is marked removable, as an SD card's is.
        ShadowEnvironment.setExternalStorageRemovable(SdCard.filesDir, true);
        freeSpace(card);
        File camera = new File(card, "Android/data/com.example.cv60/DCIM/CV60/");
        camera.mkdirs();
        return camera;
    }

    /** A storage telling its real free space, as the host's file system has it. */
    public static void freeSpace(File storage) {
        // The count is in ShadowStatFs blocks of 4096 bytes, capped to fit an int. For example,
        // 100 GiB usable gives 26,214,400 blocks.
        int blocks = (int) Math.min(Integer.MAX_VALUE, storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(storage, blocks, blocks, blocks);
    }

    /** A JPEG of w x h with the camera model and date in its EXIF. */
    static File photo(String name, int w, int h, String model, String dateTime) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        byte[] j = jpeg.toByteArray();
        byte[] m = (model + "\0").getBytes(StandardCharsets.US_ASCII);
        byte[] d = (dateTime + "\0").getBytes(StandardCharsets.US_ASCII);
        // The TIFF block is an 8-byte header, a 2-byte entry count, two 12-byte entries and a
        // 4-byte next-directory offset, so the strings start at 8 + 2 + 24 + 4 = 38. For model
        // "CV60" plus its NUL (5 bytes), the date starts at 43.
        ByteBuffer tiff = ByteBuffer.allocate(8 + 2 + 2 * 12 + 4 + m.length + d.length).order(ByteOrder.LITTLE_ENDIAN);
        tiff.put(new byte[]{'I', 'I', 42, 0}).putInt(8).putShort((short) 2);
        // Tag 0x0110 is Model and 0x0132 is DateTime, both of type 2 (ASCII). The count includes
        // the NUL and the value is an offset from the TIFF header.
        tiff.putShort((short) 0x0110).putShort((short) 2).putInt(m.length).putInt(38);
        tiff.putShort((short) 0x0132).putShort((short) 2).putInt(d.length).putInt(38 + m.length);
        // A next-directory offset of 0 ends the chain after this one directory.
        tiff.putInt(0).put(m).put(d);
        byte[] body = tiff.array();
        File file = new File(Defaults.PROJECT_DIR, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The EXIF segment goes right after the JPEG's first 2 bytes (its start marker), ahead
            // of the encoder's own segments.
            out.write(j, 0, 2);
            int length = body.length + 8;
            // The APP1 length is big-endian and counts its own 2 bytes and the 6 bytes of
            // "Exif\0\0" as well as the body, hence body.length + 8. It must stay under 65536, so
            // the model and date strings must be short.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xE1, (byte) (length >> 8), (byte) length, 'E', 'x', 'i', 'f', 0, 0});
            out.write(body);
            out.write(j, 2, j.length - 2);
        }
        return file;
    }

    /** The small 2:1 video of src/test/media, with what the device's decoder tells of it. */
    static File video(String name) throws IOException {
        return video(new File(Defaults.PROJECT_DIR, name));
    }

    static File video(File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.copy(new File("src/test/media/v360.mp4").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DATE, "20240502T080000.000Z");
        Bitmap frame = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The frame at time 0 is red; tests register other frames at other positions.
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        // The player is told of a 1000 ms duration and no preparation delay, matching the metadata
        // above.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    static void clearCameraFolder() {
        // listFiles gives null when the folder does not exist yet. Only the folder's direct
        // entries are deleted.
        File[] files = new File(Defaults.PROJECT_DIR).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Decodes a file once on the main thread, before the app starts. The first file decode sets up
     * the native graphics' shared JNI class references, and two of the app's threads doing that at
     * once (the thumbnail loaders) abort the JVM.
     */
    public static void firstDecode() throws IOException {
        File blank = File.createTempFile("blank", ".png");
        BitmapFactory.decodeFile(blank.getPath());
        blank.delete();
    }

    /** Starts the manifest's launcher activity, with the storage permission granted. */
    static ActivityController<UI_PhoneGalleryController> start() throws Exception {
        // This must run before the activity starts its thumbnail threads.
        firstDecode();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        freeSpace(new File(Defaults.ROOT_DIR));
        // The provider answers for the "media" authority, the media store's own.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        ActivityController<UI_PhoneGalleryController> controller =
                Robolectric.buildActivity(UI_PhoneGalleryController.class, launch).setup().windowFocusChanged(true);
        settle();
        return controller;
    }

    /** Runs the app's threads and queued messages for about two seconds of app time. */
    public static void settle() throws InterruptedException {
        // 20 rounds of 100 ms give about two seconds of main-looper time. The other loopers run
        // first in each round, and the 20 ms real sleep lets plain threads make progress between
        // rounds.
        for (int i = 0; i < 20; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Item n of the grid, or its nth date header (the grid's rows of id -1). */
    public static View gridItem(UI_PhoneGalleryController gallery, long n, boolean header) {
        AbsListView grid = gallery.findViewById(R.id.GV_ui_multiview_HeaderGridView);
        int headers = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            long id = grid.getItemIdAtPosition(grid.getFirstVisiblePosition() + i);
            // headers++ counts the headers before this one, so header 0 is the first header shown.
            // Only the grid's visible children are searched.
            if (header ? id == -1 && headers++ == n : id == n) {
                return grid.getChildAt(i);
            }
        }
        throw new IllegalArgumentException("the grid shows no " + (header ? "header " : "item ") + n);
    }

    /** The root views of the app's windows, the activity's first, then popups and dialogs. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() throws Exception {
        // WindowManagerGlobal's private list holds every window root, popups and dialogs included.
        // It is copied so that reversing it leaves the platform's list untouched.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
    }

    /** The view shown on top with the id (or the text) given, in any of the app's windows; null if none. */
    public static View find(int id, String text) throws Exception {
        List<View> roots = windows();
        // Windows are added in order, so the last one is on top and is searched first.
        Collections.reverse(roots);
        for (View root : roots) {
            View found = text == null ? root.findViewById(id) : withText(root, text);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The children are walked last first, since the last child is drawn over the others.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on the middle of view for millis (a tap for 50), given to the window on top there. */
    public static void press(View view, long millis) throws Exception {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        List<View> roots = windows();
        Collections.reverse(roots);
        for (View root : roots) {
            int[] r = new int[2];
            root.getLocationOnScreen(r);
            // The first shown window that contains the point gets the whole gesture, as a real
            // touch would. Coordinates are made relative to that window.
            if (root.isShown() && x >= r[0] && y >= r[1] && x < r[0] + root.getWidth() && y < r[1] + root.getHeight()) {
                long t = SystemClock.uptimeMillis();
                root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - r[0], y - r[1], 0));
                if (millis > 50) { // held: the app's clock goes on meanwhile
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
                }
                // The up event is stamped t + millis, so the gesture timing sees how long the
                // finger was held.
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x - r[0], y - r[1], 0));
                return;
            }
        }
        throw new IllegalStateException("no window shows " + view + " at " + x + "," + y);
    }
}
