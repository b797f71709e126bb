package GeneralFunction;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message shown over the screen for a while (a persistent one for the longest a toast can
 * stay), until it ends or is cancelled.
 */
public class ToastMessage {
    private Toast toast = null;
    private int duration = 0;

    /**
     * Without a toast, cancel() does nothing and getDuration() is 0.
     */
    public ToastMessage() {
    }

    public ToastMessage(Context context, String text, int duration) {
        this(context, false, text, duration);
    }

    public ToastMessage(Context context, boolean persistent, String text, int duration) {
        this.duration = duration;
        // A toast has only two lengths. Persistent or over 2000 ms gives the long one, e.g. 3000
        // gives long and 2000 short. The exact duration is only kept for getDuration.
        toast = Toast.makeText(context, text, persistent || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public int getDuration() {
        return duration;
    }
}
