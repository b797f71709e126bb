/*
 * Drives a live broadcast on Weibo for one app-wide instance: authorization through SSO, the
 * access check, creation of the live, status checks, viewer polling and finally the chat room.
 * init must run first; it sets the callback and session and starts a HandlerThread, and callers
 * then post Messages whose what code, 1 to 7, picks a step. The usual chain is 2 (authorize), then
 * 3 (access check, then creation on its own thread), which on success queues 7 (poll views every
 * minute), whose first reply with a URL queues 6 (join the chat room). Token, session, liveUrl and
 * the timers are shared between the handler thread, timer threads and SDK listener callbacks.
 */
package ThirdParty.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.huawei.cv60.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.message.MessageBuilder;
import ui_Controller.ui_StartMode.UI_ModeMain;
import GeneralFunction.preferences.SharedPrefs;

/*
Handles Weibo authorization, live video creation and live status polling.
*/
public class WeiboLiveManager
{
    private static WeiboLiveManager instance = null;
    private int initState = 0;
    private int authState = 1;
    private int createState = 2;
    private int shareState = 3;
    private int liveState = initState;
    private HandlerThread handlerThread = null;
    /**
     * Null until init runs initHandler, so sendMessage and sendMessageDelayed need init first.
     */
    private Handler handler = null;
    private Context context = null;
    private Activity activity = null;
    /**
     * Overwritten by every isAuthorized call with the stored token, by a successful SSO reply, and
     * by clearToken with an empty token.
     */
    private Oauth2AccessToken token = null;
    private com.weibo.a.c liveCreator = null;
    /**
     * A fresh thread per creation attempt; it is quit when the reply arrives or the one minute
     * timer fires.
     */
    private HandlerThread createThread;
    private Handler createHandler;
    private SsoHandler ssoHandler = null;
    private LiveCallback callback = null;
    /**
     * Replaced only by init; creation fills id, room id, URL and params, and SSO fills the user
     * name.
     */
    private LiveState session = null;
    private Timer createTimer = null;
    private Timer liveTimer = null;
    private Timer timeoutTimer = null;
    /**
     * Null means the live URL has not been reported yet; case 3 resets it so the first poll reply
     * of each new live reports the URL and opens the chat room once.
     */
    private String liveUrl = null;
    private String appId = null;

    private final String redirectUrl = "http://consumer.vendor.example/cn/";
    private final String scopes =
        "email," +
            "direct_messages_read," +
            "direct_messages_write," +
            "friendships_groups_read," +
            "friendships_groups_write," +
            "statuses_to_me_read," +
            "follow_app_official_microblog," +
            "invitation_write";

    private WeiboLiveManager()
    {
        super();
    }

    /**
     * Levels above 5 are dropped; every call here passes 0, 1 or 3, so all of them reach the log.
     */
    private void logMessage(String msg, int level)
    {
        if(level <= 5) {
            Log.e("WeiboManager", msg);
        }
    }

    public static synchronized WeiboLiveManager getInstance()
    {
        if(instance == null) {
            instance = new WeiboLiveManager();
        }
        return instance;
    }
                                                                                                      
    /**
     * Order matters: appId and a fresh session must exist before loadUserName writes into the
     * session, and the handler is started last. Each call starts another HandlerThread and
     * discards the previous session.
     */
    public void init(Context context, Activity activity, LiveCallback callback)
    {
        this.context = context;
        this.activity = activity;
        this.callback = callback;
        this.appId = activity.getString(R.string.weibo_app_id);
        this.session = new LiveState();
        this.loadUserName();
        this.initHandler();
    }

    public void sendMessage(Message message)
    {
        handler.sendMessage(message);
    }

    /**
     * Builds a bare Message with only what set; sendMessageDelayed(7, 0), for example, queues the
     * poll start at once.
     */
    public void sendMessageDelayed(int what, long delay)
    {
        Message message = new Message();
        message.what = what;
        handler.sendMessageDelayed(message, delay);
    }

    private void initHandler()
    {
        handlerThread = new HandlerThread("weiboManagerHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Cases run one at a time on the handler thread, so posted steps are handled in
                // order; unknown codes fall to default and are ignored.
                switch (msg.what) {
                    case 1: { // report authorization state
                        callback.onSharingChanged(isAuthorized());
                        break;
                    }
                    case 2: { // request authorization
                        authorize();
                        break;
                    }
                    case 3: { // request create liveVideo
                        liveUrl = null;
                        // The message must carry a weiboParameter whose value is a
                        // LiveVideoParams, because startLiveCreate casts it.
                        MessageBuilder builder = new MessageBuilder(msg);
                        requestLiveAccess(builder);
                        break;
                    }
                    case 4: { // update Live status
                        // A status check stops view polling first; polling resumes only when 7 is
                        // sent again.
                        if(liveTimer != null) {
                            liveTimer.cancel();
                            liveTimer = null;
                        }
                        if(timeoutTimer != null) {
                            timeoutTimer.cancel();
                        }
                        // If neither reply path of updateLiveStatus clears this timer within 10
                        // seconds, the live is reported offline.
                        timeoutTimer = new Timer();
                        timeoutTimer.schedule(new TimerTask() {
                            @Override
                            public void run()
                            {
                                if(timeoutTimer != null) {
                                    timeoutTimer.cancel();
                                    timeoutTimer = null;
                                }
                                callback.onLiveStatusChanged(false);
                            }
                        }, 10000);
                        updateLiveStatus();
                        break;
                    }
                    case 5: { // clear authToken
                        clearToken();
                        break;
                    }
                    case 6: { // request live chat room
                        startChatRoom();
                        break;
                    }
                    case 7: { // poll live views
                        // Polls right away and then every 60 seconds; sending 7 again replaces
                        // the running timer.
                        if(liveTimer != null) {
                            liveTimer.cancel();
                        }
                        liveTimer = new Timer();
                        liveTimer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run()
                            {
                                pollLiveViews();
                            }
                        }, 0, 60000);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
    }

    /**
     * Re-reads the stored token on each call and caches it in this.token. A null token or an empty
     * token string gives false without checking expiry; otherwise the answer is isSessionValid.
     */
    public boolean isAuthorized()
    {
        this.token = AccessTokenKeeper.readAccessToken(this.activity);
        return ((this.token == null) || (this.token.getToken().equals(""))) ? false : this.token.isSessionValid();
    }

    public String getUserName()
    {
        return this.session.getUserName();
    }

    private void authorize()
    {
        if(!isAuthorized()) {
            // The SsoHandler is built once and reused until AuthListener clears it after any
            // outcome; WbSdk.install runs only when a new one is built.
            if(this.ssoHandler == null) {
                AuthInfo authInfo = new AuthInfo(this.activity, this.appId, redirectUrl, scopes);
                WbSdk.install(this.activity, authInfo);
                this.ssoHandler = new SsoHandler(this.activity);
            }
            this.ssoHandler.authorizeClientSso(new AuthListener());
        }else{
            logMessage("Is auth... " + token.getUid(), 0);
            // An already valid token is reported as success with an empty user name, and no SSO
            // screen opens.
            this.callback.onAuthSuccess(token, "");
        }
    }

    /**
     * Replaces the cached token with an empty one; isAuthorized re-reads storage anyway on its
     * next call.
     */
    private void clearToken()
    {
        AccessTokenKeeper.clear(this.context);
        this.token = new Oauth2AccessToken();
    }

    /**
     * The hosting activity must forward its results here for SSO to finish; only request code
     * 32973 with a pending handler is passed on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(this.ssoHandler != null && requestCode == 32973) {
            this.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Uses this.token as last loaded, so an earlier isAuthorized call must have run; the creation
     * parameters travel inside the builder until the reply arrives.
     */
    private void requestLiveAccess(MessageBuilder builder)
    {
        com.weibo.a.a_2 liveAccess =
                new com.weibo.a.a_2(this.context, this.activity.getString(R.string.weibo_app_id), this.token);
        if(this.token.getBundle() == null) {
            logMessage("WeiboLiveAccess: " + "UID " + token.getUid(), 1);
        }else{
            logMessage("WeiboLiveAccess: " + "<" + token.getBundle().getString("userName") + "> UID " + token.getUid(), 1);
        }
        liveAccess.a(this.activity);
        liveAccess.a(this.token.getUid());
        liveAccess.a(new RequestListener() {
            @Override
            public void onComplete(String json)
            {
                logMessage("WeiboLiveAccess onComplete: " + json, 1);
                if(json == null) {
                    callback.onError(-2);
                }
                else{
                    // The reply is read as a bare integer; anything else makes Integer.valueOf
                    // throw inside this listener.
                    int errCode = Integer.valueOf(json);
                    // Codes 1, 4 and 7 go on to creation, the two listed groups report -2, and any
                    // other value reports -1; for example a reply of 42 gives onError(-1).
                    switch(errCode) {
                        case 1:
                        case 4:
                        case 7: // Success
                            startLiveCreate((LiveVideoParams) builder.getParameter("weiboParameter").getValue());
                            break;
                        case 2:
                        case 3:
                        case 5:
                        case 11:
                        case 12:
                            callback.onError(-2);
                            break;
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 13:
                            callback.onError(-2);
                            break;
                        default:
                            callback.onError(-1);
                            break;
                    }
                }
            }

            @Override
            public void onWeiboException(WeiboException ex)
            {
                logMessage("onWeiboException " + ex.getMessage(), 3);
                ex.printStackTrace();
                // Treated as rate limiting when the cause is a FileNotFoundException or the
                // message names the rate limit; everything else reports -1.
                if((ex.getCause() instanceof FileNotFoundException) ||
                    ex.getMessage().contains("User requests out of rate limit!")) {
                    callback.onRateLimited();
                }else{
                    callback.onError(-1);
                }
            }
        });
    }

    /**
     * Authorization is checked again after the access reply, then CreateLiveTask runs on a new
     * HandlerThread.
     */
    private void startLiveCreate(LiveVideoParams params)
    {
        if(!isAuthorized()) {
            logMessage("No SSO Auth...", 0);
            this.callback.onError(-2);
        }else{
            CreateLiveTask liveTask = new CreateLiveTask(params);
            this.createThread = new HandlerThread("CreateLiveVideosProcess");
            this.createThread.start();
            this.createHandler = new Handler(this.createThread.getLooper());
            this.createHandler.post(liveTask);
            // Give up on the creation after one minute
            this.createTimer = new Timer();
            // Both delay and period are 60000 ms, but the first run cancels the timer, so it fires
            // once: at 60 seconds it stops the creation thread and reports -1, unless a reply has
            // already cancelled it.
            this.createTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run()
                {
                    logMessage("[Create Live Videos] Timer timeout...", 0);
                    createThread.interrupt();
                    createThread.quit();
                    callback.onError(-1);
                    if(createTimer != null) {
                        createTimer.cancel();
                        createTimer = null;
                    }
                }
            }, 60000, 60000);
        }
    }

    /**
     * No valid token or no live id reports offline at once and drops the timeout; otherwise the
     * request reply, success or exception, decides online or offline.
     */
    private void updateLiveStatus()
    {
        if(!isAuthorized()) {
            if(timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            callback.onLiveStatusChanged(false);
        }else if(this.session.getId() == null) {
            if(timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            callback.onLiveStatusChanged(false);
        }else{
            com.weibo.a.e liveRequest =
                    new com.weibo.a.e(this.context, this.activity.getString(R.string.weibo_app_id), this.token);
            // Sends the live id, the bitrate saved in the session params by CreateLiveTask, and
            // the fixed value 1.
            liveRequest.a(this.session.getId());
            liveRequest.b(this.session.getParams().getBitrate());
            liveRequest.c("1");
            liveRequest.a(new RequestListener() {
                @Override
                public void onComplete(String json)
                {
                    if(timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }
                    callback.onLiveStatusChanged(true);
                }

                @Override
                public void onWeiboException(WeiboException ex)
                {
                    if(timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }
                    callback.onLiveStatusChanged(false);
                }
            });
        }
    }

    /**
     * Runs on the Timer thread, not the handler thread; it does nothing when unauthorized or
     * before a live id exists, and request exceptions are ignored.
     */
    private void pollLiveViews()
    {
        if(isAuthorized() && this.session.getId() != null) {
            com.weibo.a.d liveRequest =
                    new com.weibo.a.d(this.context, this.activity.getString(R.string.weibo_app_id), this.token);
            liveRequest.a(this.session.getId());
            liveRequest.b("1");
            liveRequest.a(new RequestListener() {
                @Override
                public void onComplete(String result)
                {
                    logMessage("getWeiboLiveInfo(): " + result, 1);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        // Only the first reply with a url is acted on: it reports the URL and
                        // queues step 6 to join the chat room. If url is missing, getString throws
                        // and the viewer count of that reply is skipped too.
                        if(liveUrl == null) {
                            liveUrl = json.getString("url");
                            callback.onLiveUrl(liveUrl);
                            sendMessageDelayed(6, 0);
                        }
                        int count = json.getInt("live_views");
                        callback.onViewerCountChanged(count);
                    }catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onWeiboException(WeiboException ex)
                {
                }
            });
        }
    }

    /**
     * optString yields an empty string for a missing key, so any parseable JSON returns true;
     * "{}", for example, leaves id empty rather than null, and later status checks then treat the
     * live as created.
     */
    private boolean parseLiveInfo(String liveInfo)
    {
        boolean retValue = false;
        try {
            JSONObject json = new JSONObject(liveInfo);
            this.session.setId(json.optString("id"));
            this.session.setRoomId(json.optString("room_id"));
            this.session.setUrl(json.optString("url"));
            retValue = true;
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return retValue;
    }

    private void startChatRoom()
    {
        // A new chat manager is made on each call, joining the room id saved at creation.
        LiveChatManager chat = new LiveChatManager(this.context, this.callback);
        chat.joinRoom(this.session.getRoomId());
    }

    /**
     * Runs on createThread; it stores params in the session first so later status checks can read
     * the bitrate.
     */
    private class CreateLiveTask implements Runnable
    {
        private LiveVideoParams params;

        private CreateLiveTask(LiveVideoParams params)
        {
            super();
            this.params = params;
        }

        @Override
        public void run()
        {
            session.setParams(params);
            liveCreator =
                    new com.weibo.a.c(context, activity.getString(R.string.weibo_app_id), token);
            liveCreator.a(activity);
            liveCreator.a(params.getSubject());
            liveCreator.c(params.getWidth());
            liveCreator.b(params.getHeight());
            liveCreator.d(params.getBitrate());
            liveCreator.e(params.getMode());
            liveCreator.f(params.getAudio());
            liveCreator.g(params.getRecordFlag());
            liveCreator.h(params.getOrientation());
            liveCreator.a(new RequestListener() {
                @Override
                public void onComplete(String liveInfo)
                {
                    logMessage("WeiboLiveCreate onComplete: " + liveInfo, 1);
                    // Stop the one minute timeout and the creation thread before handling the
                    // reply.
                    if(createTimer != null) {
                        createTimer.cancel();
                        createTimer = null;
                    }
                    createThread.quit();
                    // A parse failure reports -2; success reports the created live and queues step
                    // 7 to start view polling.
                    if(parseLiveInfo(liveInfo)) {
                        callback.onLiveCreated(session.getId(), session.getRoomId(), session.getUrl());
                        sendMessageDelayed(7, 0);
                    }else{
                        callback.onError(-2);
                    }
                }

                @Override
                public void onWeiboException(WeiboException ex)
                {
                    ex.printStackTrace();
                    logMessage("onWeiboException: " + ex.getLocalizedMessage(), 0);
                    if(createTimer != null) {
                        createTimer.cancel();
                        createTimer = null;
                    }
                    createThread.quit();
                    // Unlike the access check, only a FileNotFoundException cause counts as rate
                    // limiting here.
                    if(ex.getCause() instanceof FileNotFoundException) {
                        callback.onRateLimited();
                    }else{
                        callback.onError(-1);
                    }
                }
            });
        }
    }

    /**
     * Every outcome clears ssoHandler so the next authorize builds a new one.
     */
    private class AuthListener implements WbAuthListener
    {
        public AuthListener()
        {
            super();
        }

        @Override
        public void onSuccess(final Oauth2AccessToken authToken)
        {
            // Needs both a valid session and a non-empty token string; the user name is read from
            // the token bundle, passed to the callback, kept in the session and saved.
            if(authToken.isSessionValid() && !authToken.getToken().equals("")) {
                token = authToken;
                callback.onAuthSuccess(token, token.getBundle().getString("userName"));
                logMessage("User name: " + token.getBundle().getString("userName"), 0);
                session.setUserName(token.getBundle().getString("userName"));
                saveUserName();
            }else{
                callback.onAuthFailed();
            }
            ssoHandler = null;
        }

        @Override
        public void cancel()
        {
            callback.onAuthCancelled();
            ssoHandler = null;
        }

        @Override
        public void onFailure(WbConnectErrorMessage result)
        {
            callback.onAuthFailed();
            ssoHandler = null;
        }
    }

    /**
     * The context must be a UI_ModeMain because of the cast; the name is stored under
     * weiboUserName.
     */
    private void saveUserName()
    {
        logMessage("saveWeiboUserName", 3);
        SharedPrefs.getEditor((UI_ModeMain) this.context).putString("weiboUserName", WeiboLiveManager.getInstance().getUserName()).apply();
    }

    private void loadUserName()
    {
        logMessage("loadWeiboUserName", 3);
        // Null when no name has been saved yet.
        this.session.setUserName(SharedPrefs.getPreferences((UI_ModeMain) this.context).getString("weiboUserName", null));
    }
}
