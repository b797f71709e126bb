/*
 * Handles a pushed chat message. Once the base checks pass, it reads the JSON string in field 2 of
 * the decoded values and takes msg_type from it. It then parses the JSON into a PushMessageModel,
 * marks it needing an ack when a tid was requested, and hands it to PushMessageCallBackHandler
 * with msg_type as the result code.
 */
package com.sina.sinalivesdk.refactor.messages;

import android.text.TextUtils;

import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.models.PushMessageModel;
import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;
import com.sina.sinalivesdk.refactor.services.IAuthProvider;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到聊天消息
 */
public class ReceiveChatMessage extends PushMessage {

  public ReceiveChatMessage(IAuthProvider provider, long startTimestamp) {
    super(provider, startTimestamp);
  }

  @Override
  public String requestName() {
    return "ReceiveChatMessageHandler";
  }

  @Override
  public int parse(ResponseHeader header, HashMap<Integer, Object> values, boolean tidRequested) {
    int status = super.parse(header, values, tidRequested);
    if (status == 0) {
      String json = PacketDumper.readString(values, 2);
      if (!TextUtils.isEmpty(json)) {
        // This stays -1 only if the JSON fails to parse. When the key is missing, optInt yields 0.
        int msg_type = -1;
        try {
          msg_type = new JSONObject(json).optInt("msg_type");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        LiveSdkLog.logInfo("ReceiveChatMessageHandler", "flag:" + header.flag() + " json:" + json);
        PushMessageModel pushMessageModel = WBIMLiveJsonUtil.UserAction.paserPushMessage(json);
        // The type is set from this separate read and overrides whatever the model parser
        // produced.
        pushMessageModel.setMsg_type(msg_type);
        // needack is what makes PushMessageCallBackHandler consult FilterManager before
        // delivering.
        if(tidRequested){
          pushMessageModel.setNeedack(true);
        }
        PushMessageCallBackHandler.notifyAllMessageListener(msg_type, pushMessageModel,header.requestId());
      }
      // Status is 0 whether or not field 2 held JSON, so an empty field is dropped without an
      // error code.
      status = 0;
    }
    return status;
  }



}
