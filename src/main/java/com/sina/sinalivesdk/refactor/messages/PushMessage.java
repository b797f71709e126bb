/*
 * Base for messages pushed by the server. Each instance gets an id from a class-wide counter that
 * starts at 0 and decreases. parse only checks that a header and a decoded field map are present,
 * and subclasses build on its status.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.refactor.services.IAuthProvider;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PushMessage extends BaseMessage {
  private final int sequenceId;
  private static final AtomicInteger idCounter = new AtomicInteger(0);

  /**
   * startTimestamp is passed in but not stored by this constructor.
   */
  public PushMessage(IAuthProvider provider, long startTimestamp) {
    super(provider);
    // getAndDecrement hands out 0, -1, -2 and so on, so push ids never meet PostMessage ids, which
    // start at 1.
    this.sequenceId = idCounter.getAndDecrement();
  }

  public int parse(ResponseHeader header, HashMap<Integer, Object> values, boolean tidRequested) {
    if (LiveSdkLog.enabled) {
    }
    // Status 2 means there is nothing to parse. Subclasses read the values only when this returns
    // 0.
    if (header == null || values == null) {
      return 2;
    }
    return 0;
  }

  @Override
  public int requestId() {
    return sequenceId;
  }
}
