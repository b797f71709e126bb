/*
 * Keeps one process-wide client that builds the SDK's managers, auth provider, thread pool,
 * preference stores and the push and post engines, and hands them to the rest of the SDK through
 * getters. init stores the context, user and arguments, configures the auth provider from the
 * Bundle and calls startService. startService rebuilds per-user state when the uid changes and
 * then starts both engines. Incoming bytes go through onMessageCome to the push engine, and
 * outgoing requests go through putRequest. stopLiveSdk undoes init, and onSwitchUser clears the
 * initialized flag so that init runs its per-user setup again.
 */
package com.sina.sinalivesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sina.sinalivesdk.interfaces.WBIMLiveConnListener;
import com.sina.sinalivesdk.interfaces.WBIMLiveListener;
import com.sina.sinalivesdk.manager.ChatRoomManager;
import com.sina.sinalivesdk.manager.ConnectorManager;
import com.sina.sinalivesdk.manager.MsgManager;
import com.sina.sinalivesdk.manager.PushAlarmManager;
import com.sina.sinalivesdk.manager.UserManager;
import com.sina.sinalivesdk.models.UserModel;
import com.sina.sinalivesdk.refactor.messages.PostMessage;
import com.sina.sinalivesdk.refactor.post.ConnectionPool;
import com.sina.sinalivesdk.refactor.post.PostEngine;
import com.sina.sinalivesdk.refactor.push.NetworkMonitor;
import com.sina.sinalivesdk.refactor.push.PushEngine;
import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;
import com.sina.sinalivesdk.refactor.services.AuthProviderImpl;
import com.sina.sinalivesdk.refactor.services.IAuthProvider;
import com.sina.sinalivesdk.util.Constants;
import com.sina.sinalivesdk.util.LiveSdkLog;
import com.sina.sinalivesdk.util.WBIMLiveLog;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WBIMLiveClient {


    /**
     * Given to the pool together with TimeUnit.SECONDS, so the keep-alive is 10 * 1000 = 10000
     * seconds.
     */
    private static int keepAliveTime = 10 * 1000;

    private Context context;

    private UserModel user;

    private Bundle initArgs;

    /**
     * Volatile so other threads see changes. It becomes true only after a non-null user has gone
     * through the per-user setup in init, and stopLiveSdk and onSwitchUser clear it.
     */
    private volatile boolean initialized = false;

    private AuthProviderImpl authService = null;

    /**
     * The uid whose per-user state is currently built. startService compares against it, and
     * stopLiveSdk sets it to -1 so that the next positive uid rebuilds state.
     */
    private long uid;

    private WBIMLiveConnListener connListener;

    /**
     * Both stores are built in startService for the current uid; getCommonPrefs and getUserPrefs
     * dereference them, so they fail before startService has run.
     */
    private PacketDumper commonPrefsStore;

    private PacketDumper userPrefsStore;

    private ConnectivityManager connectivityManager;

    private PostEngine postEngine;

    private PushEngine pushEngine;

    private UserManager userManager;

    private ThreadPoolExecutor threadPool;

    private MsgManager msgManager;

    private ChatRoomManager chatRoomManager;

    private PushAlarmManager alarmManager;

    private ConnectorManager connectorManager;

    private WBIMLiveClient() {
    }

    /**
     * Managers are created and the monitors registered on every call, before the initialized
     * check. The per-user part runs only when the client is not initialized and the user is
     * non-null; otherwise the method returns with initialized unchanged.
     */
    public void init(Context mContext, UserModel user, Bundle args) {
        this.context = mContext;
        this.user = user;
        this.initArgs = args;

        userManager = UserManager.instance();
        msgManager = new MsgManager();
        chatRoomManager = new ChatRoomManager();
        alarmManager = new PushAlarmManager(this, context);
        connectorManager = new ConnectorManager();

        NetworkMonitor.getInstance().register(context);
        ConnectionPool.getInstance().register(context);

        WBIMLiveLog.getInstance().initContext(context);

        if (!initialized) {
            // The one-pass do/while lets a null user break out past all of the per-user setup.
            do {
                if (user == null) {
                    break;
                }
                long uid = user.getUid();
                userManager.setUser(user);

                Log.i("DST", "init provider");

                authService = new AuthProviderImpl(context, uid);
                authService.setLocale(context.getResources()
                        .getConfiguration().locale.toString());
                // Without args the provider gets only its uid and locale here, and CURRENT_APP_KEY
                // keeps whatever value it already had.
                if (initArgs != null) {
                    String secret = args.getString(Constants.KEY_WM, "");
                    String key = args.getString(Constants.KEY_FROM, "");
                    String authorization = args.getString(Constants.KEY_AUTHORIZATION, "");
                    // The app key read here feeds the heartbeat alarm action built below, so this
                    // assignment has to come first.
                    Constants.CURRENT_APP_KEY = args.getString(Constants.KEY_APPKEY, Constants.WEIBO_DEFAULT_APPKEY);
                    Constants.NEED_SSL = args.getBoolean(Constants.KEY_NEED_SSL, false);
                    // A non-empty authorization value takes precedence over the user's access
                    // token and sets the token type to "authorization"; otherwise the token type
                    // is set to an empty string.
                    if (!TextUtils.isEmpty(authorization)) {
                        LiveSdkLog.logInfo("hcl", "authorization not null");
                        authService.setTokenType("authorization");
                        authService.setAccessToken(authorization);
                    } else {
                        authService.setTokenType("");
                        authService.setAccessToken(user.getAccess_token());
                    }
                    authService.setAppSecret(secret);
                    authService.setAppKey(key);
                }
                // The action is the fixed prefix plus the current app key, so the receiver is
                // keyed to the app key in effect at this point.
                String action = PushAlarmManager.HEARTBEAT_ALARM_ACTION_PREFIX + Constants.CURRENT_APP_KEY;
                alarmManager.registerAlarmReceiver(action);
                startService(uid);
                initialized = true;
                String locale = context.getResources().getConfiguration().locale.toString();
                if (authService != null) {
                    authService.setLocale(locale);
                }
            } while (false);

        }
    }

    /**
     * When uid is positive and differs from the stored one, this swaps in the new uid, builds a
     * new user store and replaces the pool. It creates the common store, connectivity manager,
     * post engine and push engine if they are missing, and stops any running engine. Both engines
     * are then started if they are not running, so when the branch is skipped they must already
     * exist from an earlier call.
     */
    private void startService(long uid) {
        LiveSdkLog.error("DIMClient", "service start, uid=" + uid);

        boolean needWait = false;

        if ((uid > 0) && (uid != this.uid)) {

            this.uid = uid;
            userPrefsStore = new PacketDumper(this, this.uid);
            shutdownPool();
            // Core and maximum are both 14 and the queue holds 14 tasks. Once 14 threads are busy
            // and 14 tasks are waiting, a further submission is rejected by the executor's default
            // policy.
            threadPool = new ThreadPoolExecutor(14, 14,
                    keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(14));

            if (!((commonPrefsStore != null) && (postEngine != null)) || !((commonPrefsStore != null) && (postEngine != null))) {
                commonPrefsStore = new PacketDumper(this, this.uid);
                this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                postEngine = new PostEngine(this);
            }

            if (pushEngine == null) {
                pushEngine = new PushEngine(this);
            }

            if (pushEngine.isReceiverActive()) {
                pushEngine.stop();
                needWait = true;
            }

            if (postEngine.isRunning()) {
                postEngine.stop();
                needWait = true;
            }

            // Pauses 500 ms between stopping the engines above and starting them again below.
            if (needWait) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    LiveSdkLog.error("DIMClient", "onReceiveIntent, interrupt exception", e);
                }
            }

        }

        if (!pushEngine.isReceiverActive()) {
            pushEngine.start();
        }

        if (!postEngine.isRunning()) {
            postEngine.start();
        }
    }


    /**
     * Clearing user and setting uid to -1 makes onMessageCome return 9 and makes the next
     * startService with a positive uid rebuild per-user state. The engine, manager and provider
     * objects themselves are kept.
     */
    public void stopLiveSdk() {
        initialized = false;
        if (postEngine != null) {
            postEngine.stop();
        }

        if (pushEngine != null) {
            pushEngine.stop();
        }

        if (alarmManager != null) {
            alarmManager.unRegisterAlarmReceiver();
            alarmManager.cancleAllAlarm();
        }

        shutdownPool();
        ConnectionPool.getInstance().unregister(context);
        NetworkMonitor.getInstance().unregister();
        getMessageListeners().clear();
        initialized = false;
        user = null;
        uid = -1L;
    }

    /**
     * shutdown lets running and queued tasks finish but accepts no new ones. Nulling the field
     * makes getThreadPool return null until startService builds another pool.
     */
    private void shutdownPool() {
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and only once, under the JVM's class-initialization lock.
     */
    private static class WBIMLiveClientHolder {
        static WBIMLiveClient instance = new WBIMLiveClient();
    }


    public static WBIMLiveClient getInstance() {
        return WBIMLiveClientHolder.instance;
    }


    /**
     * Ignores null and any listener already present by equals, so each listener appears once. The
     * list is a plain ArrayList with no locking.
     */
    public void addMessageListener(WBIMLiveListener listener) {
        if (listener != null) {
            if (!messageListeners.contains(listener)) {
                messageListeners.add(listener);
            }
        }
    }

    public IAuthProvider authProvider() {
        return authService;
    }

    public void enableDebugLog(boolean enabled) {
        LiveSdkLog.enabled = enabled;
    }

    public PushAlarmManager getAlarmManager() {
        return alarmManager;
    }

    public ChatRoomManager getChatRoomManager() {
        return chatRoomManager;
    }

    public SharedPreferences getCommonPrefs() {
        return commonPrefsStore.getPreferences();
    }

    public WBIMLiveConnListener getConnListener() {
        return connListener;
    }

    /**
     * Polls the active network up to 5 times, sleeping 100 ms after each null result, so it can
     * block about 500 ms when no network is up. An interrupt during the sleep is swallowed. Mobile
     * maps to 1, Wi-Fi to 3, and any other type or no network to 0. It needs the
     * connectivityManager set in startService.
     */
    public int getConnType() {
        NetworkInfo networkInfo = null;
        int netType = 0;
        int tries = 5;

        while ((networkInfo == null) && (tries > 0)) {
            --tries;
            networkInfo = this.connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {
                }
            }
        }

        if (networkInfo != null) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    netType = 1;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = 3;
                    break;
            }
        }
        return netType;
    }

    public ConnectorManager getConnectorManager() {
        return connectorManager;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the field itself, so a caller's changes, such as the clear in stopLiveSdk, act on
     * the shared list.
     */
    public ArrayList<WBIMLiveListener> getMessageListeners() {
        return messageListeners;
    }

    public MsgManager getMsgManager() {
        return msgManager;
    }

    private ArrayList<WBIMLiveListener> messageListeners = new ArrayList<WBIMLiveListener>();

    public PostEngine getPostEngine() {
        return postEngine;
    }

    public PushEngine getPushEngine() {
        return pushEngine;
    }

    public String getSdkVersion() {
        return "2.0";
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    /**
     * Reads from UserManager, which init and updateUser set, not from the uid field that
     * startService compares.
     */
    public long getUid() {
        return this.userManager.getUid();
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public SharedPreferences getUserPrefs() {
        return userPrefsStore.getPreferences();
    }

    /**
     * Returns 9 without touching the push engine when there is no user or the stored uid is not
     * positive, as after stopLiveSdk; otherwise it returns whatever receivePushData gives.
     */
    public int onMessageCome(byte[] bytes) {
        int result = 9;
        do {
            if (user == null || uid <= 0) {
                break;
            }

            result = pushEngine.receivePushData(bytes);

        } while (false);

        return result;
    }

    /**
     * Clearing initialized makes init run the per-user setup again for the new user, which
     * registers a new alarm manager's receiver; the old one is unregistered here.
     */
    public void onSwitchUser(Context mContext, UserModel user, Bundle args) {
        this.initialized = false;
        getAlarmManager().cancleAlarm(PushAlarmManager.ALARM_TYPE_LIVE_HEARTBEAT);
        getAlarmManager().unRegisterAlarmReceiver();
        init(mContext, user, args);
    }


    /**
     * pushEngine is null until startService has run.
     */
    public void putRequest(PostMessage message) {
        pushEngine.send(message);
    }

    public void removeMessageListener(WBIMLiveListener listener) {
        if (listener != null) {
            if (messageListeners.contains(listener)) {
                messageListeners.remove(listener);
            }
        }
    }

    public void setConnListener(WBIMLiveConnListener listener) {
        this.connListener = listener;
    }

    /**
     * Only the access token and uid on the provider are replaced, and the token type chosen in
     * init stays as it was. The user's token is read whenever a provider exists.
     */
    public void updateUser(UserModel user) {
        this.user = user;
        userManager.setUser(user);
        if (authService != null) {
            authService.setAccessToken(user.getAccess_token());
            authService.setUid(this.user.getUid());
        }
    }

}
