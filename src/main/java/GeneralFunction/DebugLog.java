package GeneralFunction;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * The app's log. Priority 0 is an error, 1 a warning, 2 information, anything higher debug detail.
 * Beside it, what the gallery asks of the device: the SD card, free space, a photo's rotation.
 */
public class DebugLog {

	public static void log(String tag, String text, int priority) {
		if(priority == 0)
			Log.e(tag, text);
		else if(priority == 1)
			Log.w(tag, text);
		else if(priority == 2)
			Log.i(tag, text);
		else
			Log.d(tag, text);
	}

	/** The removable SD card's root folder, or null when none is in. */
	public static String getSdCardPath(Context context) {
		File[] dirs = context.getExternalFilesDirs(null);
		// Index 0 is the app's folder on the primary storage, so the search for a removable card
		// starts at 1. An entry is null for a storage that isn't mounted now.
		for(int i = 1; i < dirs.length; i++) {
			if(dirs[i] != null && Environment.isExternalStorageRemovable(dirs[i])) {
				String path = dirs[i].getPath();
				int data = path.indexOf("/Android/data/");
				// The app folder lies under the card root, so cutting at "/Android/data/" leaves
				// the root, e.g. "/storage/1234-5678/Android/data/pkg/files" gives
				// "/storage/1234-5678".
				return data < 0 ? path : path.substring(0, data);
			}
		}
		return null;
	}

	/** Free bytes on the storage holding path, or fallback when it can't be read. */
	public static long getAvailableSize(String path, long fallback) {
		return StorageUtil.getAvailableSize(path, fallback);
	}

	/** The EXIF orientation of a photo, -1 when it has none. */
	public static int getImageOrientation(String path) {
		try {
			// -1 comes back both when the tag is missing and, below, when the file can't be read.
			return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		} catch(IOException e) {
			return -1;
		}
	}

	/** Degrees a photo is to be turned to stand upright. */
	public static int getImageRotation(String path) {
		switch(getImageOrientation(path)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped and transposed orientations, undefined and -1 all give 0: only plain turns
			// are undone.
			default:
				return 0;
		}
	}
}
