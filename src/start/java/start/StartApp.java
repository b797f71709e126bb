package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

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
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: runs the app under Robolectric (the Android host here) as a phone would.
 * The device's camera folder gets the photos and videos of -Dmedia (and an SD card those of
 * -Dsdcard); the manifest's Application starts, then its launcher activity; the -Dactions are done
 * in turn (back, rotate, refresh, tab:N, wait:MS, media:FOLDER copying more files into the
 * camera folder); a PNG of the screen is saved after each step
 * into -Dout (target/start). The host's media framework is Debian's ffmpeg: for each video its
 * size, length, date and first frame are read with ffprobe/ffmpeg and handed to Robolectric's
 * MediaMetadataRetriever, which has no decoder of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = StartApp.SdCard.class)
public class StartApp {

    /** The phone's SD card slot: with a card in, apps see its files folder after the phone's own. */
    @Implements(className = "android.app.ContextImpl")
    public static class SdCard extends ShadowContextImpl {
        static File filesDir = null;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            File[] phone = super.getExternalFilesDirs(type);
            if (filesDir == null) {
                return phone;
            }
            File[] dirs = java.util.Arrays.copyOf(phone, phone.length + 1);
            dirs[phone.length] = filesDir;
            return dirs;
        }
    }

    private ActivityController<? extends Activity> controller;
    private File out;
    private int step = 0;

    @Test
    public void run() throws Exception {
        out = new File(System.getProperty("out", "target/start"));
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        String cameraFolder = Environment.getExternalStorageDirectory() + "/DCIM/CV60/";
        copyMedia(System.getProperty("media", ""), new File(cameraFolder));
        String sdcard = System.getProperty("sdcard", "");
        if (!sdcard.isEmpty()) {
            File card = ShadowEnvironment.addExternalDir("sdcard");
            SdCard.filesDir = new File(card, "Android/data/" + app.getPackageName() + "/files");
            SdCard.filesDir.mkdirs();
            ShadowEnvironment.setExternalStorageRemovable(SdCard.filesDir, true);
            copyMedia(sdcard, new File(card, "Android/data/com.example.cv60/DCIM/CV60/"));
        }
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Application " + app.getClass().getName() + ", launcher " + launcher.getName());
        controller = Robolectric.buildActivity(launcher, launch).setup();
        settle();
        shot("start");

        for (String action : System.getProperty("actions", "").split(",")) {
            action = action.trim();
            if (action.isEmpty()) {
                continue;
            }
            act(action);
            settle();
            shot(action.replaceAll("[^A-Za-z0-9]+", "-"));
        }
        Activity activity = controller.get();
        System.out.println("finishing: " + activity.isFinishing() + ", process killed: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
        shot("screen");
    }

    private void act(String action) throws Exception {
        Activity activity = controller.get();
        if (action.equals("back")) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (action.equals("rotate")) {
            boolean land = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            controller.configurationChange(new Configuration(app().getResources().getConfiguration()));
        } else if (action.equals("refresh")) {
            View grid = activity.findViewById(id("refresh_layout"));
            int[] at = new int[2];
            grid.getLocationInWindow(at);
            float x = at[0] + grid.getWidth() / 2f;
            float y = at[1] + 20;
            swipe(activity, x, y, x, y + grid.getHeight() / 2f);
        } else if (action.startsWith("tab:")) {
            ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(id("TL_ui_multiview_HeaderTabLayout"))).getChildAt(0);
            tap(activity, strip.getChildAt(Integer.parseInt(action.substring(4))));
        } else if (action.startsWith("media:")) {
            copyMedia(action.substring(6), new File(Environment.getExternalStorageDirectory() + "/DCIM/CV60/"));
        } else if (action.startsWith("wait:")) {
            long millis = Long.parseLong(action.substring(5));
            Thread.sleep(millis); // the app reads both clocks
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        } else {
            throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    private void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void swipe(Activity activity, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Runs the app's threads and queued messages until the screen settles (about 2 s of app time). */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    private void copyMedia(String from, File to) throws Exception {
        if (from.isEmpty()) {
            return;
        }
        to.mkdirs();
        File[] files = new File(from).listFiles();
        if (files == null) {
            throw new IllegalArgumentException("no folder " + from);
        }
        for (File f : files) {
            if (!f.isFile()) {
                continue;
            }
            File copy = new File(to, f.getName());
            Files.copy(f.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            if (f.getName().toLowerCase().endsWith(".mp4")) {
                describeVideo(copy);
            }
            System.out.println("media: " + copy);
        }
    }

    /** Hands a video's size, length, date and first frame, as ffprobe and ffmpeg read them, to the retriever. */
    private static void describeVideo(File video) throws Exception {
        String path = video.getPath();
        for (String line : exec("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration:format_tags=creation_time", "-of", "default=nw=1", path)) {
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
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                            String.valueOf((long) (Double.parseDouble(kv[1]) * 1000)));
                    break;
                case "TAG:creation_time": // 2024-05-01T10:15:00.000000Z, kept as 20240501T101500.000Z
                    String t = kv[1].replace("-", "").replace(":", "");
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DATE,
                            t.substring(0, 15) + "." + (t.length() > 16 ? (t.substring(16) + "000").substring(0, 3) : "000") + "Z");
                    break;
                default:
                    break;
            }
        }
        File frame = File.createTempFile("frame", ".png");
        exec("ffmpeg", "-v", "error", "-y", "-i", path, "-frames:v", "1", frame.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
        if (bitmap != null) {
            ShadowMediaMetadataRetriever.addFrame(path, 0, bitmap);
        }
        frame.delete();
    }

    private static List<String> exec(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                lines.add(line);
            }
        }
        p.waitFor();
        return lines;
    }

    /** Draws every window of the app (the activity, then popups and dialogs) into one PNG. */
    @SuppressWarnings("unchecked")
    private void shot(String name) throws Exception {
        View decor = controller.get().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        for (View root : new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()))) {
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
                continue;
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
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
