package GeneralFunction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * The dialog the app shows now, with its type: 1 a choice dialog, 3 the file information.
 */
public class PopupManager {
    private static Dialog current = null;
    private static int type = 0;

    public static void show(Dialog dialog, int popupType) {
        // Only one dialog is tracked, so a new one closes the old first.
        dismissPopup();
        current = dialog;
        type = popupType;
        dialog.show();
    }

    public static int getPopupType() {
        // A dialog the user already closed counts as none (0), even while still held.
        return current != null && current.isShowing() ? type : 0;
    }

    /** Closes the dialog; true when one was showing. */
    public static boolean dismissPopup() {
        // This is read before dismiss, which makes it false.
        boolean showing = current != null && current.isShowing();
        if (current != null) {
            current.dismiss();
        }
        current = null;
        type = 0;
        return showing;
    }

    public static boolean dismissPopup(Context context) {
        return dismissPopup();
    }

    public static void dismissAll(Activity activity) {
        dismissPopup();
    }
}
