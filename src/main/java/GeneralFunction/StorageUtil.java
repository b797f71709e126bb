package GeneralFunction;

import android.os.StatFs;

public class StorageUtil {
    /** Free bytes on the storage holding path, or fallback when it can't be read. */
    public static long getAvailableSize(String path, long fallback) {
        try {
            // StatFs throws IllegalArgumentException for a path it can't read, such as one that's
            // missing.
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
