/*
 * Wraps a modify-room request as a post message. A plain RequestHeader is built once in the
 * constructor, and build logs the request JSON and sends it as string field 0 of the body.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.ModifyRoomRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * 改变房间信息消息
 */
public class ModifyRoomMessage extends PostMessage {

  private ModifyRoomRequest request;

  public ModifyRoomMessage(WBIMLiveClient client, ModifyRoomRequest request) {
    super(client);
    this.request = request;
    // The header is created here and not in build, so every PostData built from this message
    // carries the same tid.
    header = new RequestHeader(9, 3, authProvider);
  }

  @Override
  public String requestName() {
    return "ModifyRoomMessage";
  }

  public PostData build(boolean ackRequested) {
    LiveSdkLog.logInfo("ModifyRoomMessage", request.getRequestJson());
    RequestSet body = new RequestSet();
    body.put(new RequestField<String>("request", 0, request.getRequestJson()));
    return new PostData(this, header, body, ackRequested, true);
  }

}
