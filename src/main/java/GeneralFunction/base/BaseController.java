package GeneralFunction.base;

import android.app.Activity;
import android.os.Message;

import app.message.MessageBuilder;

/**
 * A screen of the app. It sends its UI messages and its aid (background) messages through the
 * app's mode hub, which hands them back to the current screen's handleUiMessage and
 * handleAidMessage. The other send methods are the same two under the names the screens use.
 */
public abstract class BaseController extends Activity {

    /**
     * delayMillis 0 sends now.
     */
    public abstract void sendUiMsg(int msgWhat, long delayMillis);

    public abstract void sendUiMsgEx(MessageBuilder msgEx, long delayMillis);

    public abstract void sendAidMsg(int msgWhat, long delayMillis);

    public abstract void sendAidMsgEx(MessageBuilder msgEx, long delayMillis);

    public abstract void handleUiMessage(Message msg);

    public abstract void handleAidMessage(Message msg);

    public abstract boolean isLandscape();

    /**
     * Everything below goes to sendUiMsg, except postAidMsg, postEmptyMessageDelayed and
     * sendBackgroundMessage, which go to sendAidMsg.
     */
    public void sendMessage(int what) {
        sendUiMsg(what, 0L);
    }

    public void sendMessage(int what, long delayMillis) {
        sendUiMsg(what, delayMillis);
    }

    public void sendMessage(MessageBuilder msg, long delayMillis) {
        sendUiMsgEx(msg, delayMillis);
    }

    public void sendMessageDelayed(MessageBuilder msg, long delayMillis) {
        sendUiMsgEx(msg, delayMillis);
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        sendUiMsg(what, delayMillis);
    }

    public void sendEmptyMessage(int what) {
        sendUiMsg(what, 0L);
    }

    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        sendUiMsg(what, delayMillis);
    }

    public void postUiMsg(int what) {
        sendUiMsg(what, 0L);
    }

    public void sendHandlerMessage(int what) {
        sendUiMsg(what, 0L);
    }

    public void sendCommand(int what) {
        sendUiMsg(what, 0L);
    }

    public void postAidMsg(int what) {
        sendAidMsg(what, 0L);
    }

    /**
     * This goes to the aid channel, unlike sendEmptyMessageDelayed.
     */
    public void postEmptyMessageDelayed(int what, long delayMillis) {
        sendAidMsg(what, delayMillis);
    }

    public void sendBackgroundMessage(int what) {
        sendAidMsg(what, 0L);
    }

    /** A result to tell the user (a UI message whose handler shows its text). */
    public void showToastMessage(int what) {
        sendUiMsg(what, 0L);
    }

    public void showResult(int what) {
        showToastMessage(what);
    }

    public void showStatus(int what) {
        showToastMessage(what);
    }

    public void setSystemUiFlags(int flags) {
        // Takes View.SYSTEM_UI_FLAG_* values for the whole window.
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
