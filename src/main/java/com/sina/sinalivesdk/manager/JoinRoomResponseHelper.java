/*
 * Parses the join reply into a JoinRoomModel through the base ResponseHelper. When the base
 * handling returns 0 and recording was enabled at join time, it applies the server's heartbeat
 * interval to the push engine and the alarm manager, then records the response and server times.
 * The caller always gets back the statusCode it passed in.
 */
package com.sina.sinalivesdk.manager;

import android.os.SystemClock;
import android.util.Log;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.models.JoinRoomModel;
import com.sina.sinalivesdk.refactor.messages.JoinRoomMessage;
import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.PostMessage;
import com.sina.sinalivesdk.refactor.messages.ResponseHeader;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;
import com.sina.sinalivesdk.util.WBIMLiveLog;

import java.util.HashMap;

class JoinRoomResponseHelper
  extends ResponseHelper<JoinRoomModel>
{
  private boolean canRecord;
  private WBIMLiveClient client;
  
  JoinRoomResponseHelper(WBIMLiveValueCallBack callBack, boolean canRecord, WBIMLiveClient client)
  {
    super(callBack);
    this.canRecord = canRecord;
    this.client = client;
  }
  
  public JoinRoomModel getRequestResult(String response)
  {
    return WBIMLiveJsonUtil.ChatRoomAction.parseJoinRoomModel(response);
  }
  
  public int handleResponse(int statusCode, ResponseHeader header, HashMap<Integer, Object> directData, PostData responseData)
  {
    // The heartbeat update and the timing record both run only when canRecord is true; otherwise
    // only the base handling takes place.
    if ((super.handleResponse(statusCode, header, directData, responseData) == 0) && (this.canRecord))
    {
      PostMessage request = responseData.getRequest();
      if ((request != null) && ((request instanceof JoinRoomMessage)) && (getResponseData() != null))
      {
        // The interval arrives in seconds. With 30, the push engine gets 30000 ms and the first
        // alarm fires at elapsedRealtime plus 30000.
        int interval = getResponseData().getRoom_info().getSetting().getHeartbeat_interval();
        Log.i("DST", "123heartbeat interval:" + interval);
        // A zero or negative interval leaves the existing heartbeat schedule unchanged.
        if (interval > 0)
        {
          // 服务器返回的心跳间隔换算为毫秒，重新注册心跳闹钟
          this.client.getPushEngine().setHeartbeatInterval(interval * 1000);
          // The old heartbeat alarm is cancelled before the new one is registered, so the new
          // interval replaces the old schedule.
          WBIMLiveClient.getInstance().getAlarmManager().cancleAlarm(PushAlarmManager.ALARM_TYPE_LIVE_HEARTBEAT);
          long now = SystemClock.elapsedRealtime();
          WBIMLiveClient.getInstance().getAlarmManager().registerAlarm(PushAlarmManager.ALARM_TYPE_LIVE_HEARTBEAT, interval * 1000, now + interval * 1000);
          Log.i("DST", "123heartbeat interval time:" + System.currentTimeMillis());
        }
      }
      // Together with the send time from JoinRoomConnectListener and the header's server
      // timestamp, this completes one timing record.
      WBIMLiveLog.getInstance().setResponseTime(System.currentTimeMillis());
      WBIMLiveLog.getInstance().setServerTime(header.timestamp());
      WBIMLiveLog.getInstance().record();
    }
    // Returns the incoming status, not the base class result.
    return statusCode;
  }
}
