package ui_Controller.ui_StartMode;

import GeneralFunction.live.LiveStreamingController;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.message.MessageBuilder;

/**
 * The app's Application and message hub. Messages sent to it are handled in order on the main
 * thread: the live streaming ones go to the LiveStreamingController, every other one to the screen
 * that listens.
 */
public class UI_ModeMain extends Application {

	public static class ModeData {
		/** The activity that the live platform's sign-in runs from. */
		public Activity liveSdkConfig = null;
	}

	public ModeData modeData = new ModeData();
	public LiveStreamingController liveController = null;
	private Handler.Callback uiListener = null;
	private Handler uiHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		uiHandler = new Handler(Looper.getMainLooper(), this::dispatch);
		liveController = new LiveStreamingController(this);
	}

	private boolean dispatch(Message msg) {
		switch(msg.what) {
			case 10786:
			case 10787:
			case 10789:
			case 10790:
			case 10791:
			case 10792:
				return liveController.handleMessage(msg);
		}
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
}
