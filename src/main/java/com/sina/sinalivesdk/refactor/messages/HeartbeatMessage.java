/*
 * Wraps a heartbeat request as a post message. The constructor takes the push engine from the
 * client and sets a PollRequestHeader, and build logs the request JSON and packs it as the only
 * body field. A timeout first runs the base logging and then reports the push engine closed.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.RequestField;
import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.refactor.push.PushListener;
import com.sina.sinalivesdk.request.HeartBeatRequest;
import com.sina.sinalivesdk.util.LiveSdkLog;

/**
 * 心跳消息
 */
public class HeartbeatMessage extends PostMessage {
  private HeartBeatRequest request;
  /**
   * Captured once in the constructor so that onTimeout can reach the push engine without the
   * client.
   */
  private final PushListener pushEngine;

  public HeartbeatMessage(WBIMLiveClient client, HeartBeatRequest request) {
    super(client);
    this.pushEngine = client.getPushEngine();
    this.request = request;
    header = new PollRequestHeader(9, 1, authProvider);
  }

  public PostData build(boolean ackRequested) {
    LiveSdkLog.logInfo("HeartbeatMessage", request.getRequestJson());
    RequestSet body = new RequestSet();
    body.put(new RequestField<String>("request", 0, request.getRequestJson()));
    return new PostData(this, header, body, ackRequested, true);
  }

  @Override
  public long timeout() {
    // This is the same unit as PostMessage's timeoutNanos, so a heartbeat waits one second instead
    // of the default five.
    return 1000000000L;
  }

  @Override
  public void onTimeout() {
    super.onTimeout();
    // Runs after the base log, so a heartbeat that times out always ends in the push engine's
    // close handling.
    pushEngine.onClosed();
  }

  @Override
  public String requestName() {
    return "HeartbeatMessage";
  }
}
