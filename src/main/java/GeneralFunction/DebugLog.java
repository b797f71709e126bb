package GeneralFunction;

import android.util.Log;

/**
 * The app's log. Priority 0 is an error, 1 a warning, 2 information, anything higher debug detail.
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
}
