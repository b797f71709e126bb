package GeneralFunction;

import android.content.Context;

/**
 * Text sizes are worked out in pixels from the screen size and set in sp: each method turns a pixel
 * size into sp for the screen's font scale.
 */
public class ScreenUtil {
    public static int pxToSp(Context context, int px) {
        // +0.5 rounds to the nearest sp. scaledDensity includes the user's font scale. For
        // example, 32 px at 3.0 gives 10.67 + 0.5, which is 11.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * This and the methods below are the same conversion under other names.
     */
    public static int scaleSize(Context context, int px) {
        return pxToSp(context, px);
    }

    public static int scaleTextSize(Context context, int px) {
        return pxToSp(context, px);
    }

    public static int toScaledSize(Context context, int px) {
        return pxToSp(context, px);
    }

    public static int getScaledSize(Context context, int px) {
        return pxToSp(context, px);
    }

    public static int toTextSize(Context context, int px) {
        return pxToSp(context, px);
    }
}
