/*
 * Connects to the live chat client as the stored Weibo user, joins a room, and turns each pushed
 * message into a ChatMessage for the LiveCallback. Construction does all the setup: it reads the
 * saved access token, initialises the shared WBIMLiveClient singleton and registers a message
 * listener and a connection listener, after which joinRoom may be called. Pushed messages run
 * through MessageListener, which labels them from MessageLabels, counts comments and forwards
 * them; connection changes and join results are only logged.
 */
package ThirdParty.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.interfaces.WBIMLiveConnListener;
import com.sina.sinalivesdk.interfaces.WBIMLiveListener;
import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.models.JoinRoomModel;
import com.sina.sinalivesdk.models.PushMessageModel;
import com.sina.sinalivesdk.models.UserModel;
import com.sina.sinalivesdk.request.JoinRoomRequest;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class LiveChatManager
{
    private Context context;
    private MessageLabels labels;
    /**
     * Counts only messages for which isCommentType is true, and starts at zero for each new
     * manager.
     */
    private int messageCount = 0;
    private LiveCallback callback;

    public LiveChatManager(Context context, LiveCallback callback)
    {
        this.context = context;
        this.connect();
        this.labels = new MessageLabels();
        this.callback = callback;
        this.messageCount = 0;
    }

    private void connect()
    {
        UserModel userModel = this.createUserModel();
        Bundle otherMsg = this.createBundle();
        this.initClient(userModel, otherMsg);
    }

    private void initClient(UserModel userModel, Bundle otherMsg)
    {
        WBIMLiveClient.getInstance().init(context, userModel, otherMsg);
        WBIMLiveClient.getInstance().addMessageListener(new MessageListener());
        WBIMLiveClient.getInstance().setConnListener(new ConnListener());
    }

    private Bundle createBundle()
    {
        return new Bundle();
    }

    /**
     * Builds the client identity from the token saved on the device; Long.valueOf throws
     * NumberFormatException if the stored uid is not a decimal number.
     */
    private UserModel createUserModel()
    {
        UserModel userModel = new UserModel();
        Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(this.context);
        userModel.setAccess_token(token.getToken());
        userModel.setUid(Long.valueOf(token.getUid()));
        Log.e("tag", "uid=" + token.getUid());

        return userModel;
    }

    /**
     * Sends the join request for roomId; the result only reaches the log, and nothing is sent to
     * the callback.
     */
    public void joinRoom(String roomId)
    {
        Log.e("tag", "roomId= " + roomId);

        JoinRoomRequest joinRoomRequest = new JoinRoomRequest();
        joinRoomRequest.setRoom_id(roomId);
        WBIMLiveClient.getInstance().getChatRoomManager().joinLiveRoom(joinRoomRequest, new WBIMLiveValueCallBack<JoinRoomModel>() {
            @Override
            public void onSuccess(JoinRoomModel result, String requestId) {
                handleJoinSuccess(result, requestId);
            }

            @Override
            public void onError(int errorCode, String errorDesc, String requestId) {
                Log.e("joinRoom", "onJoinRoomFailed:---code=" + errorCode + ",desc=" + errorDesc + ",requestId=" + requestId);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            public void handleJoinSuccess(JoinRoomModel joinRoomModel, String requestId) {
                Log.e("joinRoom", "onJoinRoomSuccess:  ,joinRoomModel=" + joinRoomModel.toString() + ",requestId=" + requestId);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    private class MessageListener implements WBIMLiveListener
    {
        public MessageListener()
        {
            super();
        }

        @Override
        public boolean onNewMessage(int msgType, PushMessageModel data, String requestId)
        {
            boolean retValue = false;

            // A null payload is ignored, and the method returns false in every case.
            if(data != null) {
                Log.e("WeiboLiveMsgManager", "msgType: " + msgType);
                Log.e("WeiboLiveMsgManager", "Data: " + data.getRawData());
                Log.e("WeiboLiveMsgManager", "requestId: " + requestId);

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setType(data.getMsg_type());
                // The label comes from a HashMap lookup, so a type with no entry, such as 17, gets
                // a null label instead of the empty default.
                chatMessage.setLabel(labels.getLabels().get(data.getMsg_type()));

                // Comments (type 1) always reach the callback with the sender's nickname and bump
                // the count; other types go through only when their text is non-empty, and they
                // carry no nickname. Example: types 1, then 2 with empty text, then 1 produce
                // counts 1 and 2 and two onMessage calls.
                if(labels.isCommentType(data.getMsg_type())) {
                    chatMessage.setContent(data.getMsg().getContent());
                    chatMessage.setNickname(data.getMsg().getSender().getNickname());
                    messageCount++;
                    callback.onMessageCountChanged(messageCount);
                    callback.onMessage(chatMessage);
                }else if(!data.getMsg().getContent().equals("")) {
                    chatMessage.setContent(data.getMsg().getContent());
                    callback.onMessage(chatMessage);
                }
            }
            return retValue;
        }
    }

    /**
     * Connection state is only logged; no callback is told about connects or disconnects.
     */
    private class ConnListener implements WBIMLiveConnListener
    {
        public ConnListener()
        {
            super();
        }

        @Override
        public void onConnected() {
            //成功连接服务器;
            Log.e("tag", "onConnected: ----success=" );
        }

        @Override
        public void onDisconnected(int errorCode, String message) {
            Log.e("tag", "onDisconnected: ----code=" + errorCode + ",desc=" + message);
        }
    }
}
