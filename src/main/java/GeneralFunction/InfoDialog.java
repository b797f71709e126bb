/*
 * Shows file details as a plain list of "label, value" lines with a single OK button. The dialog
 * goes through PopupManager as type 3, so any earlier dialog is closed first and getPopupType
 * reports the information dialog while it is showing.
 */
package GeneralFunction;

import GeneralFunction.base.BaseController;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * The file information dialog: one "label, value" line each, and an OK option that sends its UI
 * message (0 sends nothing).
 */
public class InfoDialog {
    /**
     * context must be a BaseController whenever message is nonzero, because OK casts it to send
     * the message.
     */
    public static AlertDialog show(final Context context, boolean cancelable, boolean cancelOnTouchOutside,
                                   String title, ArrayList<String> lines, String ok, final int message) {
        // The item listener is null, so the lines are shown only as text and tapping them sends
        // nothing.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(lines.toArray(new String[0]), null)
                .setCancelable(cancelable)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (message != 0) {
                            ((BaseController) context).sendUiMsg(message, 0);
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        PopupManager.show(dialog, 3);
        return dialog;
    }
}
