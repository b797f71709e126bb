package ui_Controller.ui_StartMode;

import GeneralFunction.base.BaseController;
import GeneralFunction.core.FileDatabase;
import GeneralFunction.live.LiveStreamingController;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.message.MessageBuilder;
import ui_Controller.state.AppState;

/**
 * The app's Application and message hub. Messages sent to it are handled in order on the main
 * thread: the live streaming ones go to the LiveStreamingController, every other one to the screen
 * that listens. The screen of the current mode (enterMode) listens, and gets its aid messages on
 * the hub's background thread. The hub also keeps the app's state and which buttons may act.
 */
public class UI_ModeMain extends Application {

	public static class ModeData {
		/** The activity that the live platform's sign-in runs from. */
		public Activity signInActivity = null;
	}

	private static UI_ModeMain instance = null;
	public ModeData modeData = new ModeData();
	public LiveStreamingController liveController = null;
	/** The app's state, shared by its screens. */
	public AppState appState = null;
	private Handler.Callback uiListener = null;
	private Handler uiHandler = null;
	private Handler aidHandler = null;
	private BaseController controller = null;
	private int mode = 0;
	private long buttonFlags = 0L;

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is set here, so getInstance returns null until the Application's onCreate
		// has run.
		instance = this;
		// This handler is on the main looper, so dispatch always runs on the main thread, one
		// message at a time in send order.
		uiHandler = new Handler(Looper.getMainLooper(), this::dispatch);
		liveController = new LiveStreamingController(this);
		appState = new AppState();
		appState.session.fileDatabase = new FileDatabase(this);
		prepareMode();
	}

	public static UI_ModeMain getInstance() {
		return instance;
	}

	private boolean dispatch(Message msg) {
		switch(msg.what) {
			// These ids always go to the live controller, so a screen's listener never sees them.
			case 10786:
			case 10787:
			case 10789:
			case 10790:
			case 10791:
			case 10792:
				return liveController.handleMessage(msg);
		}
		// With no listener the message is dropped and reported as not handled.
		return uiListener != null && uiListener.handleMessage(msg);
	}

	/** The screen that gets the messages the hub doesn't handle itself. */
	public void setUiListener(Handler.Callback listener) {
		uiListener = listener;
	}

	public void sendUiMessage(MessageBuilder msg) {
		uiHandler.sendMessage(msg.build());
	}

	public void sendEmptyUiMessage(int what, long delay) {
		uiHandler.sendEmptyMessageDelayed(what, delay);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		liveController.onActivityResult(requestCode, resultCode, data);
	}

	/** Starts the background (aid) thread that runs the screens' aid messages. */
	public void prepareMode() {
		// The guard keeps one aid thread however often this is called. Until it runs, the aid
		// senders below would fail on a null handler.
		if(aidHandler == null) {
			HandlerThread aidThread = new HandlerThread("AidServer");
			aidThread.start();
			aidHandler = new Handler(aidThread.getLooper(), msg -> {
				// The field is read once, so the null check and the call use the same screen.
				BaseController current = controller;
				if(current != null)
					current.handleAidMessage(msg);
				// Aid messages count as handled even when no screen is set.
				return true;
			});
		}
	}

	/** The screen that now gets the UI and aid messages, in one of its modes. */
	public void enterMode(int mode, BaseController controller) {
		this.mode = mode;
		// The aid thread reads this field on each message, so later aid messages go to the new
		// screen at once.
		this.controller = controller;
		// This replaces any listener set before, including one given to setUiListener directly.
		setUiListener(msg -> {
			controller.handleUiMessage(msg);
			return true;
		});
	}

	public int getMode() {
		return mode;
	}

	public int getCurrentMode() {
		return mode;
	}

	public int getModeId() {
		return mode;
	}

	/** True when the current mode has every bit of modeMask (1024 is the phone gallery). */
	public boolean isInMode(long modeMask) {
		// A mask of 0 always matches. Mode 1024|2 with mask 1024 matches, but mode 2 does not.
		return (mode & modeMask) == modeMask;
	}

	/** The buttons that may act now, one bit each (1 back, 67108864 previous and next). */
	public void setButtonFlag(long flags) {
		buttonFlags = flags;
	}

	public boolean checkButtonFlag(long flag) {
		// Every bit asked for must be set. 1|67108864 is false when only 1 is set.
		return (buttonFlags & flag) == flag;
	}

	public void sendUiMsgEx(MessageBuilder msg, long delayMillis) {
		uiHandler.sendMessageDelayed(msg.build(), delayMillis);
	}

	public void sendMessage(MessageBuilder msg) {
		sendUiMsgEx(msg, 0L);
	}

	public void sendMessage(int what, int delayMillis) {
		sendEmptyUiMessage(what, delayMillis);
	}

	public void sendEmptyMessageDelayed(int what, long delayMillis) {
		sendEmptyUiMessage(what, delayMillis);
	}

	public void sendAidMsg(int what, long delayMillis) {
		aidHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public void sendAidMsgEx(MessageBuilder msg, long delayMillis) {
		aidHandler.sendMessageDelayed(msg.build(), delayMillis);
	}

	/** Drops the aid messages not yet run. */
	public void cancelPendingAction() {
		// A null token removes every pending aid message and callback of any kind. One already
		// running still finishes.
		aidHandler.removeCallbacksAndMessages(null);
	}

	/** Playback stops by leaving the single view. */
	public void stopPlayback() {
		sendEmptyUiMessage(32768, 0L);
	}

	/** The current screen's system bars set again, as after another app's screen. */
	public void refreshSystemUi() {
		// The decor view's current flags are handed back to the screen unchanged.
		if(controller != null)
			controller.setSystemUiFlags(controller.getWindow().getDecorView().getSystemUiVisibility());
	}
}
