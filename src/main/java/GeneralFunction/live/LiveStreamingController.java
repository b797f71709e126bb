/*
 * Connects the UI mode to the Weibo live manager and the FFmpeg streamer singleton, in both
 * directions. UI codes arriving in handleMessage become calls or messages to the manager and the
 * streamer. Callbacks from both are translated back into UI message codes sent through uiMode.
 * When a live event is created, the streamer is configured with the returned RTMP address and
 * started. Encoded frames are then posted to it as messages carrying the frame and its timestamp.
 * The constructor must run before anything else, since it sets uiMode, creates streamInfo and
 * registers the FFmpeg listener.
 */
package GeneralFunction.live;

import GeneralFunction.DebugLog;
import GeneralFunction.media.EncodedFrame;

import ThirdParty.ffmpeg.FFmpegStreamer;
import ThirdParty.live.ChatMessage;
import ThirdParty.live.LiveCallback;
import ThirdParty.live.WeiboLiveManager;

import android.content.Intent;
import android.os.Message;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import app.message.MessageBuilder;

import java.util.Timer;

import ui_Controller.state.CodecHeaders;
import ui_Controller.ui_StartMode.UI_ModeMain;

public class LiveStreamingController{
		
	private int streamState = 0;
	private UI_ModeMain uiMode = null;
	private LiveStreamState streamInfo = null;
	/**
	 * Start time in milliseconds of the current run of failed video writes, or -1 when the last
	 * write succeeded.
	 */
	private long lastFrameErrorTime = -1;
    private Timer frameTimer = null;
    
	/**
	 * Maps streamer events, given by type with a result in param, to UI messages; types not listed
	 * are ignored.
	 */
	private FFmpegStreamer.Listener ffmpegListener = new FFmpegStreamer.Listener(){
		@Override
		public void onEvent(int type , int param){
			switch(type){
				case 8192:{
					logMessage("MSG_LIVE_STREAMING_FFMPEG_STREAMER_INIT " + param , 0);
					// A zero init result counts as success; any other value sends the failure code
					// instead.
					if(param == 0)
						uiMode.sendEmptyUiMessage(10845 , 0);
					else
						uiMode.sendEmptyUiMessage(10922 , 0);
					break;
				}
				case 4097:{
					logMessage("FFmpegExe streaming file to the end." , 2);
					uiMode.sendEmptyUiMessage(10992 , 0);
					break;
				}
				case 4096:{
					logMessage("FFmpegExe streaming start sending file!" , 2);
					break;
				}
				case 8193:{
					if(param < 0){
						logMessage("MSG_LIVE_STREAMING_FFMPEG_STREAMER_WRITE_VIDEO_FRAME ***ERROR*** " + param , 0);
						// Error -999 is reported at once, without waiting for the error window.
						if(param == -999)
							uiMode.sendEmptyUiMessage(10921, 0);
						else{
							// report only once write errors have persisted for 5 seconds
							if(lastFrameErrorTime == -1)
								lastFrameErrorTime = System.currentTimeMillis();
							// Past the threshold, every further failed write reports again: a run
							// starting at 1000 ms first reports at 6001 ms, then on each later
							// failure.
							if((System.currentTimeMillis() - lastFrameErrorTime) > 5000)
								uiMode.sendEmptyUiMessage(10921, 0);
						}
					}else{
						// A successful write resets the run, so the 5 second window restarts at
						// the next failure.
						lastFrameErrorTime = -1;
					}
					break;
				}
				case 8194:{
					if(param < 0)
						logMessage("MSG_LIVE_STREAMING_FFMPEG_STREAMER_WRITE_AUDIO_FRAME ***ERROR*** " + param , 0);
					break;
				}
				case 8195:{
					// Nonzero destroy results are neither logged nor reported.
					if(param == 0){
						logMessage("MSG_LIVE_STREAMING_FFMPEG_STREAMER_DESTORY" , 0);
						uiMode.sendEmptyUiMessage(10851 , 100);
					}
					break;
				}
			}
		}
	};
	
//ThirdParty event handler
	private LiveCallback weiboListener = new LiveCallback(){
		@Override
		public void onAuthSuccess(Oauth2AccessToken token , String userName){
			logMessage("onSsoAuthSuccess " + token.getUid() , 3);
			// All three auth outcomes send 10849; only success sets weiboSsoResult to true.
			MessageBuilder msg = new MessageBuilder(10849);
			msg.putBoolean("weiboSsoResult" , true);
			uiMode.sendUiMessage(msg);
		}

		@Override
		public void onAuthCancelled(){
			logMessage("onSsoAuthCancel" , 3);
			MessageBuilder msg = new MessageBuilder(10849);
			msg.putBoolean("weiboSsoResult" , false);
			uiMode.sendUiMessage(msg);
		}

		@Override
		public void onAuthFailed(){
			logMessage("onSsoAuthFail" , 3);
			MessageBuilder msg = new MessageBuilder(10849);
			msg.putBoolean("weiboSsoResult" , false);
			uiMode.sendUiMessage(msg);
		}

		@Override
		public void onSharingChanged(boolean isAuthorized){
			logMessage("onSsoAuthCheck " + isAuthorized , 3);
		}
		
		@Override
		public void onLiveCreated(String eventId , String roomId , String rtmpAddress){
			logMessage("Weibo onEventCreated " + rtmpAddress , 3);
			
			// The streamer is configured before command 8192 is sent, so its init result reaches
			// ffmpegListener case 8192 with the RTMP address already set.
			FFmpegStreamer.getInstance().setStreamParameters(1280 , 640 , 44100 , CodecHeaders.audioChannels , 27 , 30 , 2621440 , 15 , rtmpAddress);
			FFmpegStreamer.getInstance().sendCommand(8192);
			uiMode.sendEmptyUiMessage(10850 , 0);
		}

		@Override
		public void onError(int errorVal){
			logMessage("onEventCreatedFail" , 3);
			// Only codes -2 and -1 reach the UI; any other error is just logged.
			if(errorVal == -2)
				uiMode.sendEmptyUiMessage(10923 , 0);
			else if(errorVal == -1)
				uiMode.sendEmptyUiMessage(10924 , 0);
		}

		@Override
		public void onLiveStatusChanged(boolean isOnline){
			logMessage("onEventEnd " + isOnline , 3);
		}

		@Override
		public void onMessage(ChatMessage msg){
			MessageBuilder event = new MessageBuilder(10852);
			event.putObject("value", new MessageBuilder.ValueWrapper(msg));
			uiMode.sendUiMessage(event);
		}

		@Override
		public void onLiveUrl(String streamingLink){
			// The link is kept in streamInfo as well as sent to the UI.
			streamInfo.streamingLink = streamingLink;
			MessageBuilder event = new MessageBuilder(10846);
			event.putString("streamingLink" , streamInfo.streamingLink);
			uiMode.sendUiMessage(event);
		}

		@Override
		public void onViewerCountChanged(int onlineCount){
			MessageBuilder event = new MessageBuilder(10785);
			event.putInt("value", onlineCount);
			uiMode.sendUiMessage(event);
		}

		@Override
		public void onMessageCountChanged(int messageCount){
			MessageBuilder event = new MessageBuilder(10781);
			event.putInt("value", messageCount);
			uiMode.sendUiMessage(event);
		}
		
		@Override
		public void onRateLimited(){
			logMessage("onAccountFlowLimitationError()" , 3);
			uiMode.sendEmptyUiMessage(10925 , 0);
		}
	};
	
	
	private static void logMessage(String text , int priority){
		DebugLog.log("UI_LiveStreamingController" , text , priority);
	}
	
	public LiveStreamingController(UI_ModeMain mainMode){
		uiMode = mainMode;
		streamInfo = new LiveStreamState();
		FFmpegStreamer.getInstance().setListener(ffmpegListener);
	}
	
	/**
	 * Wraps msg, dispatches on its what code and always returns false; codes not listed do
	 * nothing.
	 */
	public boolean handleMessage(Message msg){
		MessageBuilder event = new MessageBuilder(msg);	
		switch(msg.what){
		 	case 10786:{
		 		WeiboLiveManager.getInstance().init(uiMode, uiMode.modeData.signInActivity, weiboListener);
		 		break;
			}
			case 10787:{
				WeiboLiveManager.getInstance().sendMessageDelayed(2 , 0);
				break;
			}
		 	case 10789:{
				// forward the message to the Weibo manager
				msg.what = 3;
				MessageBuilder builder = new MessageBuilder(msg);
				WeiboLiveManager.getInstance().sendMessage(builder.build());
				break;
			}
			case 10790:{
				// The stop command 8195 goes out only while streaming; 10790 also sends code 4 to
				// the Weibo manager, while 10792 stops the stream alone.
				if(FFmpegStreamer.getInstance().isStreaming() == true)
					FFmpegStreamer.getInstance().sendCommand(8195);
				WeiboLiveManager.getInstance().sendMessageDelayed(4, 0);
				break;
			}
			case 10792:{
				if(FFmpegStreamer.getInstance().isStreaming() == true)
					FFmpegStreamer.getInstance().sendCommand(8195);
				break;
			}
			case 10791:{
				WeiboLiveManager.getInstance().sendMessageDelayed(5, 0);
				break;
			}
		}
		return false;
	}
	
	public String getSdkState(){
		return WeiboLiveManager.getInstance().getUserName();
	}
	
	public boolean isSdkReady(){
		return WeiboLiveManager.getInstance().isAuthorized();
	}

	public void onActivityResult(int requestCode , int resultCode , Intent data){
		// Only request code 32973 is passed to the Weibo manager; other activity results are
		// ignored.
		if(requestCode == 32973)
			WeiboLiveManager.getInstance().onActivityResult(requestCode , resultCode , data);
	}
	
	public void sendAudioFrame(EncodedFrame audioFrame , long audioPts){
		MessageBuilder streamAudioData = new MessageBuilder(8194);
		streamAudioData.putObject("streamAudioData", new MessageBuilder.ValueWrapper(audioFrame));
		// The int cast keeps only the low 32 bits, so a pts of 2147483648 is stored as
		// -2147483648.
		streamAudioData.putLong("streamAudioPts" , (int)audioPts);
		FFmpegStreamer.getInstance().sendMessage(streamAudioData.build());
	}

	public void sendVideoFrame(EncodedFrame videoFrame , long videoPts){
		// Same as sendAudioFrame with code 8193 and the video keys; write results come back
		// through ffmpegListener case 8193.
		MessageBuilder streamVideoData = new MessageBuilder(8193);
		streamVideoData.putObject("streamVideoData", new MessageBuilder.ValueWrapper(videoFrame));
		streamVideoData.putLong("streamVideoPts" , (int)videoPts);
		FFmpegStreamer.getInstance().sendMessage(streamVideoData.build());
	}
}
