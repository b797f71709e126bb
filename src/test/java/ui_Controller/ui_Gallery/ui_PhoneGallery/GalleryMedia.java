package ui_Controller.ui_Gallery.ui_PhoneGallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import ui_Controller.config.Defaults;

/** Test media in the phone's camera folder, and the gallery started as the launcher starts it. */
class GalleryMedia {

    /** A JPEG of w x h with the camera model and date in its EXIF. */
    static File photo(String name, int w, int h, String model, String dateTime) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        byte[] j = jpeg.toByteArray();
        byte[] m = (model + "\0").getBytes(StandardCharsets.US_ASCII);
        byte[] d = (dateTime + "\0").getBytes(StandardCharsets.US_ASCII);
        ByteBuffer tiff = ByteBuffer.allocate(8 + 2 + 2 * 12 + 4 + m.length + d.length).order(ByteOrder.LITTLE_ENDIAN);
        tiff.put(new byte[]{'I', 'I', 42, 0}).putInt(8).putShort((short) 2);
        tiff.putShort((short) 0x0110).putShort((short) 2).putInt(m.length).putInt(38);
        tiff.putShort((short) 0x0132).putShort((short) 2).putInt(d.length).putInt(38 + m.length);
        tiff.putInt(0).put(m).put(d);
        byte[] body = tiff.array();
        File file = new File(Defaults.PROJECT_DIR, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(j, 0, 2);
            int length = body.length + 8;
            out.write(new byte[]{(byte) 0xFF, (byte) 0xE1, (byte) (length >> 8), (byte) length, 'E', 'x', 'i', 'f', 0, 0});
            out.write(body);
            out.write(j, 2, j.length - 2);
        }
        return file;
    }

    /** The small 2:1 video of src/test/media, with what the device's decoder tells of it. */
    static File video(String name) throws IOException {
        File file = new File(Defaults.PROJECT_DIR, name);
        file.getParentFile().mkdirs();
        Files.copy(new File("src/test/media/v360.mp4").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DATE, "20240502T080000.000Z");
        Bitmap frame = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        return file;
    }

    static void clearCameraFolder() {
        File[] files = new File(Defaults.PROJECT_DIR).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** Starts the manifest's launcher activity, with the storage permission granted. */
    static ActivityController<UI_PhoneGalleryController> start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<UI_PhoneGalleryController> controller =
                Robolectric.buildActivity(UI_PhoneGalleryController.class, launch).setup();
        settle();
        return controller;
    }

    /** Runs the app's threads and queued messages for about two seconds of app time. */
    static void settle() throws InterruptedException {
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
}
