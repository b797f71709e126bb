package GeneralFunction.file;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File moves and copies of the gallery, each followed by a media scan of the changed path.
 */
public class FileOps {

    public static void moveFile(String from, String to) throws IOException {
        Files.move(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static boolean copyFile(String from, String to) {
        try {
            Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path, Context context) {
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
        int dot = path.lastIndexOf('.');
        return dot < 0 ? null : path.substring(dot + 1).toLowerCase();
    }

    /** The thumbnail name of a video: its name with the extension THM. */
    public static String toLocalPath(String video) {
        int dot = video.lastIndexOf('.');
        return (dot < 0 ? video : video.substring(0, dot)) + ".THM";
    }
}
