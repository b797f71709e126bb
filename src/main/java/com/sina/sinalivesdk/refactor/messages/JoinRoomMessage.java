/*
 * Wraps a join-room request as a post message whose body is only the request JSON, as string field
 * 0. It is sent under a PollRequestHeader, so its tid comes from that class's own counter rather
 * than RequestHeader's.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.JoinRoomRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * 加入房间消息
 */
public class JoinRoomMessage extends PostMessage {

  /**
   * Only the getter and setter below read or write this; build does not put it into the body.
   */
  private int isAnchor;
  private JoinRoomRequest request;

  public JoinRoomMessage(WBIMLiveClient client, JoinRoomRequest request) {
    super(client);
    this.request = request;
    header = new PollRequestHeader(9, 2, authProvider);
  }

  @Override
  public String requestName() {
    return "JoinRoomMessage";
  }

  public PostData build(boolean ackRequested) {
    LiveSdkLog.logInfo("JoinRoomMessage", request.getRequestJson());
    RequestSet body = new RequestSet();
    body.put(new RequestField<String>("request", 0, request.getRequestJson()));
    // The last argument marks the PostData as finished. The header built in the constructor
    // supplies the tid that PostData copies.
    return new PostData(this, header, body, ackRequested, true);
  }

  public int getIs_anchor() {
    return isAnchor;
  }

  public void setIs_anchor(int is_anchor) {
    this.isAnchor = is_anchor;
	}
}
