/*
 * A RequestHeader variant that takes its tids from its own class-wide counter instead of the
 * parent's. The counter is seeded once from the clock, rounded down to whole seconds, plus a fixed
 * offset.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.refactor.services.IAuthProvider;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.concurrent.atomic.AtomicLong;

public class PollRequestHeader extends RequestHeader {
  private static AtomicLong transactionId = null;
  static {
    // Dividing by 1000 and then multiplying by 1000 drops the milliseconds, so a reading of
    // 1234567 becomes 1234000 before the offset is added.
    long now = System.currentTimeMillis() / 1000 * 1000 + 94608000000L;
    transactionId = new AtomicLong();
    transactionId.set(now);
    LiveSdkLog.error("PollRequestHeader", "init transaction id with time:" + now);
  }

  public PollRequestHeader(int type, int proto, IAuthProvider provider) {
    super(type, proto, provider);
  }

  @Override
  protected final void assignTid() {
    long tid = transactionId.getAndIncrement();
    tidNode.setValue(tid);
  }
}
