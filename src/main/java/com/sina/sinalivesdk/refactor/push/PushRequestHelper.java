/*
 * Builds a HeartbeatMessage for the request and wraps the callback in a CallbackResponseHelper so
 * the reply reaches it. It sends the message through the push engine of the WBIMLiveClient
 * singleton. If that engine is stopped, the message is not queued and no reply can reach the
 * callback.
 */
package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.refactor.messages.HeartbeatMessage;
import com.sina.sinalivesdk.request.HeartBeatRequest;

public class PushRequestHelper    
{    
	public static void sendHeartBeatMessage(HeartBeatRequest request, WBIMLiveValueCallBack<String> callback)
    {
        HeartbeatMessage m = new HeartbeatMessage(WBIMLiveClient.getInstance(), request);
        m.setResponseHelper(new CallbackResponseHelper(callback));
        //send the heartbeat message
        WBIMLiveClient.getInstance().getPushEngine().send(m);
    }
}
