/*
 * Socket connection callback for joinLiveRoom, which holds the join message until the push
 * connection outcome is known. On success it stores the room id again, queues the join message
 * through the client and, if recording was enabled, logs the send time. On failure it clears the
 * room id and invokes the join message's own response helper with status 5 and no data, so the
 * caller hears of the failure through the same callback as a server reply.
 */
package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.interfaces.WBIMLiveSocketConetListener;
import com.sina.sinalivesdk.refactor.messages.JoinRoomMessage;
import com.sina.sinalivesdk.util.Constants;
import com.sina.sinalivesdk.util.WBIMLiveLog;
import com.sina.sinalivesdk.util.LiveSdkLog;

class JoinRoomConnectListener
  implements WBIMLiveSocketConetListener
{
  private String roomId;
  private JoinRoomMessage joinMessage;
  private boolean canRecord;
  
  JoinRoomConnectListener(String roomId, JoinRoomMessage joinMessage, boolean canRecord)
  {
    this.roomId = roomId;
    this.joinMessage = joinMessage;
    this.canRecord = canRecord;
  }
  
  public void onConnectFail(String message)
  {
    // Undoes the room id that joinLiveRoom set before connecting.
    Constants.CURRENT_ROOM_ID = "";
    this.joinMessage.getResponseHelper().handleResponse(5, null, null, null, this.joinMessage.getHeader().getRequestId());
    LiveSdkLog.logInfo("ChatRoomManager", "socket connect error:" + message);
  }
  
  public void onConnectSuccess()
  {
    LiveSdkLog.logInfo("ChatRoomManager", "socket connect success, set roomID to " + this.roomId);
    // Set again so the current room matches this join at the moment its request is queued.
    Constants.CURRENT_ROOM_ID = this.roomId;
    WBIMLiveClient.getInstance().putRequest(this.joinMessage);
    // The send time pairs with the response time that JoinRoomResponseHelper records, but only
    // when recording was enabled at join time.
    if (this.canRecord) {
      WBIMLiveLog.getInstance().setSendTime(System.currentTimeMillis());
    }
  }
}
