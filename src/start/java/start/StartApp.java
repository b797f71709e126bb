/*
 * Sets up a fake phone, launches the app on it, drives the app with scripted actions and records
 * what happens. run() fills the phone's storages (copyMedia, which also registers each video's
 * details through describeVideo) and installs the media store before the launcher activity starts,
 * so the app finds its files on first load. Each action from act() is followed by
 * GalleryMedia.settle(), a check for a new toast, and a numbered screenshot from shot(). The
 * controller field holds the launched activity and is shared by act, gallery, choose and shot. The
 * Decoder shadow, registered in @Config, covers frames that describeVideo gave no image for.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ui_Controller.ui_Gallery.ui_PhoneGallery.GalleryMedia;
import ui_Controller.ui_Gallery.ui_PhoneGallery.UI_PhoneGalleryController;

/**
 * The start command: runs the app under Robolectric (the Android host here) as a phone would.
 * The device's camera folder gets the photos and videos of -Dmedia (and an SD card those of
 * -Dsdcard); the manifest's Application starts, then its launcher activity; the -Dactions are done
 * in turn (see README); a PNG of the screen is saved after each step into -Dout (target/start), and
 * the messages shown and the share intents sent are printed. The host's media framework is
 * Debian's ffmpeg: for each video its size, length and date are read with ffprobe and handed to
 * Robolectric's MediaMetadataRetriever and MediaPlayer, which have no decoder of their own, and a
 * frame asked for is decoded by ffmpeg. The phone's storages tell their real free space, and its
 * media store gives an id to each file asked for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = {GalleryMedia.SdCard.class, StartApp.Decoder.class})
public class StartApp {

    /** The retriever's frames: one asked for at a time it wasn't given is decoded by ffmpeg. */
    @Implements(MediaMetadataRetriever.class)
    public static class Decoder extends ShadowMediaMetadataRetriever {
        /**
         * Set by setDataSource so getFrameAtTime knows which file to hand to ffmpeg; it stays null
         * until a source is set.
         */
        private String path = null;

        /**
         * Records the path before delegating, so the shadow's own bookkeeping for that path is
         * kept as well.
         */
        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // A frame registered with the shadow wins; ffmpeg runs only when there is none and a
            // path is known.
            Bitmap given = super.getFrameAtTime(timeUs, option);
            if (given != null || path == null) {
                return given;
            }
            try {
                // ffmpeg writes to a temporary PNG, because BitmapFactory reads from a file here.
                File frame = File.createTempFile("frame", ".png");
                // the last frame up to that time
                exec("ffmpeg", "-nostdin", "-v", "error", "-y", "-i", path, "-t", String.valueOf(timeUs / 1e6 + 0.001), "-update", "1", frame.getPath());
                // The cut time is in seconds plus one millisecond, so the frame exactly at timeUs
                // is included. For example, timeUs 1500000 gives -t 1.501, and -update 1 keeps
                // overwriting the single image until the last frame before that time.
                Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
                frame.delete();
                return bitmap;
            } catch (Exception e) {
                // Any failure, such as ffmpeg being absent or the PNG failing to decode, makes
                // this return null, the same as when the retriever has no frame.
                return null;
            }
        }
    }

    private ActivityController<? extends Activity> controller;
    private File out;
    // Prefixes each screenshot file with two digits (00-start, 01-...) so the files sort in the
    // order they were taken.
    private int step = 0;
    // The last toast printed. It is compared by identity, so a new toast with the same text is
    // still printed.
    private CharSequence toast = null;

    @Test
    public void run() throws Exception {
        // Defaults to target/start; mkdirs lets a fresh checkout write screenshots without any
        // setup.
        out = new File(System.getProperty("out", "target/start"));
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // The camera folder on the phone's primary storage. The media: action copies into the same
        // place.
        String cameraFolder = Environment.getExternalStorageDirectory() + "/DCIM/CV60/";
        copyMedia(System.getProperty("media", ""), new File(cameraFolder));
        String sdcard = System.getProperty("sdcard", "");
        File card = null;
        if (!sdcard.isEmpty()) {
            // insertSdCard returns the camera folder on the card. The card's root is everything
            // before /Android/data/, and that root is listed at the end.
            File camera = GalleryMedia.insertSdCard();
            card = new File(camera.getPath().substring(0, camera.getPath().indexOf("/Android/data/")));
            copyMedia(sdcard, camera);
        }
        // The free space, decoding, media store and permissions are all prepared before the
        // activity is built, because the app reads them while it starts.
        GalleryMedia.freeSpace(Environment.getExternalStorageDirectory());
        GalleryMedia.firstDecode();
        Robolectric.setupContentProvider(GalleryMedia.MediaStore.class, "media");
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");

        // The launcher comes from the manifest, so the run starts the same activity a home screen
        // would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Application " + app.getClass().getName() + ", launcher " + launcher.getName());
        // setup() runs create, start and resume. windowFocusChanged(true) then gives the window
        // focus, as on a device.
        controller = Robolectric.buildActivity(launcher, launch).setup().windowFocusChanged(true);
        GalleryMedia.settle();
        shot("start");

        // Actions are comma-separated. Empty entries are skipped, so a missing property or a
        // trailing comma is harmless.
        for (String action : System.getProperty("actions", "").split(",")) {
            action = action.trim();
            if (action.isEmpty()) {
                continue;
            }
            act(action);
            GalleryMedia.settle();
            // Compared with != by reference, so only a toast object not seen before is printed.
            if (ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != toast) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("message: " + toast);
            }
            // Each run of characters that are not letters or digits becomes one dash. For example,
            // tap:3 gives 02-tap-3.png when it is the second action.
            shot(action.replaceAll("[^A-Za-z0-9]+", "-"));
        }
        Activity activity = controller.get();
        System.out.println("finishing: " + activity.isFinishing() + ", process killed: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
        // card stays null without -Dsdcard, and only existing roots are walked.
        for (File storage : new File[]{Environment.getExternalStorageDirectory(), card}) {
            if (storage != null) { // the files the app left on the phone and its SD card
                try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(storage.toPath())) {
                    files.filter(Files::isRegularFile).forEach(f -> System.out.println("file: " + f));
                }
            }
        }
        // A last screenshot after the file listing shows the screen in its end state.
        shot("screen");
    }

    private void act(String action) throws Exception {
        Activity activity = controller.get();
        if (action.equals("back")) {
            // Both a down and an up event are sent, because key handling usually acts on the up
            // event.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (action.equals("rotate")) {
            // Toggles the orientation: portrait or square goes to landscape, and landscape goes
            // back to portrait.
            boolean land = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            // The leading + adds to the configured qualifiers instead of replacing the
            // w360dp-h720dp-xhdpi screen.
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            controller.configurationChange(new Configuration(app().getResources().getConfiguration()));
        } else if (action.equals("refresh")) {
            // Pulls down from 20 px below the top of refresh_layout, at its horizontal centre, by
            // half its height. For example, with the top at 100 and a height of 720, the drag goes
            // from y 120 to y 480.
            View grid = activity.findViewById(id("refresh_layout"));
            int[] at = new int[2];
            grid.getLocationInWindow(at);
            float x = at[0] + grid.getWidth() / 2f;
            float y = at[1] + 20;
            swipe(activity, x, y, x, y + grid.getHeight() / 2f);
        } else if (action.startsWith("tab:")) {
            // The tabs sit in the first child of the tab layout; the number after tab: picks one
            // of them by index.
            ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(id("TL_ui_multiview_HeaderTabLayout"))).getChildAt(0);
            GalleryMedia.press(strip.getChildAt(Integer.parseInt(action.substring(4))), 50);
        } else if (action.startsWith("tap:") || action.startsWith("longpress:")) {
            View item = GalleryMedia.gridItem(gallery(), Long.parseLong(action.substring(action.indexOf(':') + 1)), false);
            // The second argument of press is how long the press is held in milliseconds. A long
            // press is held past the tap and long-press timeouts, plus 100 ms of margin.
            GalleryMedia.press(item, action.startsWith("tap:") ? 50 : ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        } else if (action.startsWith("header:")) {
            GalleryMedia.press(GalleryMedia.gridItem(gallery(), Long.parseLong(action.substring(7)), true), 50);
        } else if (action.startsWith("click:") || action.startsWith("text:")) {
            String what = action.substring(action.indexOf(':') + 1);
            // click: looks a view up by its resource id name, while text: passes id 0 and looks it
            // up by the text it shows.
            View view = action.startsWith("click:") ? GalleryMedia.find(id(what), null) : GalleryMedia.find(0, what);
            if (view == null) {
                throw new IllegalArgumentException("nothing shows " + action);
            }
            GalleryMedia.press(view, 50);
        } else if (action.startsWith("choose:")) {
            choose(activity, action.substring(7));
        } else if (action.startsWith("media:")) {
            // Copies more media into the camera folder in the middle of a run, for example before
            // a refresh action.
            copyMedia(action.substring(6), new File(Environment.getExternalStorageDirectory() + "/DCIM/CV60/"));
        } else if (action.startsWith("wait:")) {
            long millis = Long.parseLong(action.substring(5));
            Thread.sleep(millis); // the app reads both clocks
            // idleFor runs the main-looper tasks that fall due within the same span the real clock
            // just advanced.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        } else {
            throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private UI_PhoneGalleryController gallery() {
        return (UI_PhoneGalleryController) controller.get();
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private int id(String name) {
        // getIdentifier returns 0 for a name the package does not define.
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    /**
     * The user picks app pkg in the share chooser the app started: the chooser tells the app which
     * (its callback broadcast), the app gets the share intent, and the user comes back after that.
     */
    private void choose(Activity activity, String pkg) throws Exception {
        // Takes the most recent activity started for a result, which must be the chooser; this
        // also consumes it, so the same chooser cannot be picked twice.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null || !Intent.ACTION_CHOOSER.equals(started.intent.getAction())) {
            throw new IllegalStateException("no share chooser is open");
        }
        Intent share = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // ACTION_SEND carries a single stream, and anything else (multiple send) carries a list.
        // Either way it is printed as the app's share.
        Object streams = share.hasExtra(Intent.EXTRA_STREAM) && Intent.ACTION_SEND.equals(share.getAction())
                ? share.getParcelableExtra(Intent.EXTRA_STREAM) : share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        System.out.println("share: " + share.getAction() + " " + share.getType() + " " + streams + " to " + pkg);
        // The chooser callback is only present when the app asked to be told which target was
        // picked.
        IntentSender picked = started.intent.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        if (picked != null) {
            // The chosen component is built from pkg, with the class pkg + ".Share".
            picked.sendIntent(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName(pkg, pkg + ".Share")), null, null);
            shadowOf(Looper.getMainLooper()).idle(); // the pick arrives while the other app is open
        }
        // RESULT_OK returns the user to the app after the share, which completes the round trip.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    private void swipe(Activity activity, float x0, float y0, float x1, float y1) {
        // One down event, ten moves 20 ms apart, and an up at 250 ms. For example, a drag from y
        // 120 to y 480 moves 36 px per step.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private void copyMedia(String from, File to) throws Exception {
        // An empty source, as with an unset -Dmedia, copies nothing.
        if (from.isEmpty()) {
            return;
        }
        to.mkdirs();
        // listFiles returns null when the folder does not exist, and that stops the run with the
        // folder's name.
        File[] files = new File(from).listFiles();
        if (files == null) {
            throw new IllegalArgumentException("no folder " + from);
        }
        for (File f : files) {
            if (!f.isFile()) {
                continue;
            }
            File copy = new File(to, f.getName());
            // COPY_ATTRIBUTES keeps the modification time, which the gallery can use to date
            // photos. REPLACE_EXISTING lets a media: action refresh a file.
            Files.copy(f.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            // Only .mp4 files, matched in any case, get their details registered.
            if (f.getName().toLowerCase().endsWith(".mp4")) {
                describeVideo(copy);
            }
            System.out.println("media: " + copy);
        }
    }

    /** Hands a video's size, length and date, as ffprobe reads them, to the retriever and the player. */
    private static void describeVideo(File video) throws Exception {
        String path = video.getPath();
        int millis = 0;
        for (String line : exec("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration:format_tags=creation_time", "-of", "default=nw=1", path)) {
            // Splits at the first = only. Lines without one, such as ffmpeg error output merged in
            // by exec, are skipped.
            String[] kv = line.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            switch (kv[0]) {
                case "width":
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, kv[1]);
                    break;
                case "height":
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, kv[1]);
                    break;
                case "duration":
                    // ffprobe gives the duration in seconds; for example, 2.500000 becomes 2500
                    // ms. If there is no duration line, millis stays 0.
                    millis = (int) (Double.parseDouble(kv[1]) * 1000);
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
                    break;
                case "TAG:creation_time": // 2024-05-01T10:15:00.000000Z, kept as 20240501T101500.000Z
                    // Dashes and colons are removed. The fraction digits from index 16 are padded
                    // to three, and a time with no fraction, such as 2024-05-01T10:15:00Z, gets
                    // .000Z.
                    String t = kv[1].replace("-", "").replace(":", "");
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DATE,
                            t.substring(0, 15) + "." + (t.length() > 16 ? (t.substring(16) + "000").substring(0, 3) : "000") + "Z");
                    break;
                default:
                    break;
            }
        }
        // The player learns the same length as the retriever, so playback and the seek bar agree.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    private static List<String> exec(String... command) throws Exception {
        // stderr is merged into stdout, so one reader drains both and the process cannot block on
        // a full pipe.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                lines.add(line);
            }
        }
        // waitFor runs after all output has been read, so the caller sees the full output and the
        // frame file is complete.
        p.waitFor();
        return lines;
    }

    /** Draws every window of the app (the activity, then popups and dialogs) into one PNG. */
    private void shot(String name) throws Exception {
        View decor = controller.get().getWindow().getDecorView();
        // The canvas is the size of the activity's window, and other windows are placed onto it at
        // their screen positions.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // Windows are drawn in the order windows() gives them, so later popups and dialogs cover
        // the activity.
        for (View root : GalleryMedia.windows()) {
            // Hidden windows and windows not yet laid out (zero width) are skipped.
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
                continue;
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            // Save and restore isolate each window's offset so the next window starts from the
            // origin.
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File(out, String.format("%02d-%s.png", step++, name));
        try (FileOutputStream o = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen: " + file);
    }
}
