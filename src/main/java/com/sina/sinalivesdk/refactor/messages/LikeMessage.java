/*
 * Wraps a like request as a post message. The constructor fixes a plain RequestHeader, so the tid
 * comes from RequestHeader's class-wide counter, and build logs the request JSON and packs it as
 * the single body field.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.request.LikeRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * 点赞消息
 */
public class LikeMessage extends PostMessage {

  private LikeRequest request;

  public LikeMessage(WBIMLiveClient client, LikeRequest request) {
    super(client);
    this.request = request;
    // A plain RequestHeader is used here, unlike the heartbeat and join-room messages, which use
    // PollRequestHeader and draw tids from a separate counter.
    header = new RequestHeader(9, 4, authProvider);
  }

  @Override
  public String requestName() {
    return "LikeMessage";
  }

  /**
   * The body holds only the request JSON, as string field 0; ackRequested sets whether an ack is
   * requested.
   */
  public PostData build(boolean ackRequested) {
    LiveSdkLog.logInfo("LikeMessage", request.getRequestJson());
    RequestSet body = new RequestSet();
    body.put(new RequestField<String>("request", 0, request.getRequestJson()));
    return new PostData(this, header, body, ackRequested, true);
  }

}
