/*
 * Tells tablets apart by a smallest screen width of at least 600dp, whichever way the device is
 * held.
 */
package GeneralFunction;

import android.content.Context;

public class DeviceUtil {
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
