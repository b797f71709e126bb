/*
 * Builds and shows the app's choice dialogs. The nine-argument showDialog does all the work, and
 * the other methods call it with defaults for the positive option and its color. Each option's
 * click posts its UI message to the BaseController that opened the dialog. The dialog is shown
 * through PopupManager, which first closes any dialog shown before and records this one as type 1;
 * only after that can the positive button be colored.
 */
package GeneralFunction;

import GeneralFunction.base.BaseController;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * A dialog with a title, a message and up to three options. Each option sends its UI message to
 * the screen that opened the dialog (0 sends nothing). With mainOption set, the last option is the
 * positive one, in color when one is given.
 */
public class DialogUtil {

    /**
     * Preconditions: messages needs an entry for each option shown, and context must be a
     * BaseController, or a tap on an option with a nonzero message fails on the cast.
     */
    public static AlertDialog showDialog(final Context context, boolean cancelable, boolean cancelOnTouchOutside,
                                         String title, String message, String[] options, final int[] messages,
                                         boolean mainOption, final int color) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable);
        // No more than three options are used, one for each of the three button slots AlertDialog
        // has.
        for (int i = 0; i < options.length && i < 3; i++) {
            // A final copy of this option's message, so each listener keeps its own value rather
            // than the loop's.
            final int msg = messages[i];
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (msg != 0) {
                        ((BaseController) context).sendUiMsg(msg, 0);
                    }
                }
            };
            // Picks the button slot. With mainOption the last option is positive, and otherwise
            // the first is negative and the rest neutral: two options with mainOption give a
            // negative first and a positive second, and one option with mainOption is positive.
            if (i == options.length - 1 && mainOption) {
                builder.setPositiveButton(options[i], listener);
            } else if (i == 0) {
                builder.setNegativeButton(options[i], listener);
            } else {
                builder.setNeutralButton(options[i], listener);
            }
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        PopupManager.show(dialog, 1);
        // getButton gives a button only once the dialog has been shown, so this has to follow
        // PopupManager.show; it is null when no option went to the positive slot.
        Button main = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (main != null && color != 0) {
            // color is a color resource id, and 0 keeps the theme's color.
            main.setTextColor(context.getResources().getColor(color));
        }
        return dialog;
    }

    public static AlertDialog showDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside, String title,
                                         String message, String[] options, int[] messages, boolean mainOption) {
        // No color, so the positive option keeps the theme's look.
        return showDialog(context, cancelable, cancelOnTouchOutside, title, message, options, messages, mainOption, 0);
    }

    public static AlertDialog showDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside, String title,
                                         String message, String[] options, int[] messages) {
        // Without mainOption nothing goes to the positive slot: the first option is negative and
        // the others neutral.
        return showDialog(context, cancelable, cancelOnTouchOutside, title, message, options, messages, false, 0);
    }

    public static AlertDialog showColoredDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside,
                                                String title, String message, String[] options, int[] messages,
                                                boolean mainOption, int color) {
        return showDialog(context, cancelable, cancelOnTouchOutside, title, message, options, messages, mainOption, color);
    }

    /**
     * Same as the full form with no color.
     */
    public static AlertDialog showConfirmDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside,
                                                String title, String message, String[] options, int[] messages,
                                                boolean mainOption) {
        return showDialog(context, cancelable, cancelOnTouchOutside, title, message, options, messages, mainOption, 0);
    }
}
