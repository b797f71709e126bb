package GeneralFunction;

import android.os.Handler;
import android.os.Looper;

import ui_Controller.ui_StartMode.UI_ModeMain;

/**
 * Timers by id: when timer n runs out, UI message n goes to the current screen. Starting a
 * running timer again restarts it.
 */
public class TimerManager {
    private static Handler handler = null;

    public static void start(int id, int delayMillis) {
        if (handler == null) {
            // The handler is made on first use. The main looper delivers on the UI thread
            // whichever thread started the timer.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    // The current screen is looked up when the timer fires, not when it started.
                    UI_ModeMain.getInstance().sendEmptyUiMessage(msg.what, 0);
                }
            };
        }
        // Removing first keeps at most one pending message per id, so a second start restarts the
        // timer.
        handler.removeMessages(id);
        handler.sendEmptyMessageDelayed(id, delayMillis);
    }

    public static void stop(int id) {
        if (handler != null) {
            // Before any start there is nothing pending.
            handler.removeMessages(id);
        }
    }
}
