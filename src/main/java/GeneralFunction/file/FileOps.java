package GeneralFunction.file;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import ui_Controller.config.Defaults;

/**
 * File moves and copies of the gallery, each followed by a media scan of the changed path.
 */
public class FileOps {

    public static void moveFile(String from, String to) throws IOException {
        // An existing file at the target is overwritten rather than failing the move.
        Files.move(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static boolean copyFile(String from, String to) {
        // Creates missing target folders first. Its result is not checked, so a failed mkdirs
        // shows up as false from the copy.
        new File(to).getParentFile().mkdirs();
        try {
            Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path, Context context) {
        // Scans even when the delete failed, so the media store follows what is on disk either
        // way.
        boolean deleted = new File(path).delete();
        scanMedia(context, path);
        return deleted;
    }

    public static void scanMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void refreshMedia(String path, Context context) {
        scanMedia(context, path);
    }

    /** Lower-case text after the last dot, or null. */
    public static String getExtension(String path) {
        // Example: "/DCIM/a.MP4" gives "mp4", and a path without a dot gives null.
        int dot = path.lastIndexOf('.');
        return dot < 0 ? null : path.substring(dot + 1).toLowerCase();
    }

    /**
     * The thumbnail of a video: its name with the extension THM, in the VideoThumbnail folder of the
     * storage the video is on when a path is given.
     */
    public static String toLocalPath(String video) {
        int slash = video.lastIndexOf('/');
        int dot = video.lastIndexOf('.');
        // Example: ".../v1.mp4" gives "v1.THM". With no dot after the last slash, the whole name
        // is kept.
        String name = video.substring(slash + 1, dot > slash ? dot : video.length()) + ".THM";
        if (slash < 0) {
            return name;
        }
        String data = "/Android/data/com.example.cv60/";
        int at = video.indexOf(data);
        // A path inside the app's data folder keeps that storage's prefix. Any other path falls
        // back to Defaults.ROOT_DIR.
        return (at >= 0 ? video.substring(0, at) : Defaults.ROOT_DIR) + data + "VideoThumbnail/" + name;
    }
}
