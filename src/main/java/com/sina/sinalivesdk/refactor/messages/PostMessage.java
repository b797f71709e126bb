/*
 * Base for requests sent to the server. Each instance takes a positive id from a class-wide
 * counter and records its start time with System.nanoTime. It also carries the queue preference,
 * socket choice, captcha state and timeout that the sending side reads. Subclasses must set the
 * protected header in their constructors, because build hands it to PostData, which copies the
 * tid. While packing, PostData calls back into getCaptcha and isRefreshCaptcha.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class PostMessage extends BaseMessage {

  private QueuePreference preference;
  protected RequestHeader header;
  private String captcha;
  private final int sequenceId;
  /**
   * This counter is shared by every PostMessage subclass and starts at 1 counting up. PushMessage
   * uses its own counter from 0 counting down, so the two id ranges stay apart.
   */
  private static final AtomicInteger idCounter = new AtomicInteger(1);

  private ResponseHelper<?> responseHelper;
  private boolean multiSocket;
  private boolean cancelled;
  private long startNanos;
  private boolean waitingCaptcha;
  /**
   * 5000000000 ns is five seconds. HeartbeatMessage changes its timeout by overriding timeout()
   * rather than this field.
   */
  private long timeoutNanos = 5000000000L;
  private boolean refreshCaptcha;
  private boolean captchaHandled;
  private boolean smart;
  private boolean httpRequest;

  public PostMessage(WBIMLiveClient client) {
    // Defaults to MultiQueuePreferred on a single socket.
    this(client, QueuePreference.MultiQueuePreferred, false);
  }

  public PostMessage(WBIMLiveClient client, QueuePreference preference, boolean multiSocket) {
    super(client.authProvider());
    // Only the call happens here; the returned engine is not kept.
    client.getPostEngine();
    this.preference = preference;
    this.multiSocket = multiSocket;
    this.sequenceId = idCounter.getAndIncrement();
    // A nanoTime value is only comparable with other nanoTime readings, which is why timeout() is
    // also in nanoseconds.
    startNanos = System.nanoTime();
  }

  public ResponseHelper<?> getResponseHelper() {
    return responseHelper;
  }

  public void setResponseHelper(ResponseHelper<?> responseHelper) {
    this.responseHelper = responseHelper;
  }

  /**
   * Sets the whole captcha state in one step and resets captchaHandled. A non-empty captcha makes
   * PostData.getBuffer repack with it. refreshCaptcha true, with no captcha, makes it send a
   * refresh header instead.
   */
  public void handleCaptcha(String captcha, boolean cancelled, boolean refreshCaptcha) {
    this.captcha = captcha;
    this.captchaHandled = false;
    this.cancelled = cancelled;
    this.refreshCaptcha = refreshCaptcha;
  }

  /**
   * Implementations create a PostData from this message, its header and a body. The header must
   * already be set, since PostData reads header.tid() in its constructor.
   */
  public abstract PostData build(boolean ackRequested);

  public <T extends PostMessage> T cloneRequest() {
    return null;
  }

  public String getCaptcha() {
    return captcha;
  }

  public RequestHeader getHeader() {
    return header;
  }

  public String getHttpRequestParams() {
    return "";
  }

  public QueuePreference getPreference() {
    return preference;
  }

  public int handleCode(int code, String desc) {
    // The default passes the server code through unchanged.
    return code;
  }

  public int handleResult(int code) {
    if (isCancelled()) {
      return code;
    }
    return code;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public boolean isHttpRequest() {
    return httpRequest;
  }

  public boolean isMultiSocket() {
    return multiSocket;
  }

  public boolean isRefreshCaptcha() {
    return refreshCaptcha;
  }

  public boolean isSmart() {
    return smart;
  }

  public boolean isWaiting() {
    return false;
  }

  public boolean isWaitingCaptcha() {
    return waitingCaptcha;
  }

  /**
   * Called when this request times out; override to act on timeout.
   */
  public void onTimeout() {
    // Overrides should call this first, as HeartbeatMessage does, so the timeout is still logged.
    LiveSdkLog.logError("PostMessage", "requestId " + requestId() + " timeout.");
  }

  /**
   * @return the id of this request
   */
  @Override
  public int requestId() {
    return sequenceId;
  }

  /**
   * @return the transaction id of this request.
   */
  public long requestTid() {
    // Reads from the header set by the subclass. The value matches the tid that PostData copies
    // when build runs.
    return header.tid();
  }

  public void setCaptcha(String captcha) {
    this.captcha = captcha;
  }

  public void setIsHttpRequest(boolean isHttpRequest) {
    this.httpRequest = isHttpRequest;
  }

  public void setIsMultiSocket(boolean isMultiSocket) {
    this.multiSocket = isMultiSocket;
  }

  public void setIsRefreshCaptcha(boolean refreshCaptcha) {
    this.refreshCaptcha = refreshCaptcha;
  }

  public void setPreference(QueuePreference preference) {
    this.preference = preference;
  }

  public void setSmart(boolean smart) {
    this.smart = smart;
  }

  public void setWaitingCaptcha(boolean waitingCaptcha) {
    this.waitingCaptcha = waitingCaptcha;
  }

  /**
   * @return the timestamp when this request start.
   */
  public long startTime() {
    return startNanos;
  }

  /**
   * @return the timeout of this request.
   */
  public long timeout() {
    return timeoutNanos;
  }

  /**
   * Which post queue a request goes through.
   */
  public enum QueuePreference {
    MultiQueuePreferred, MultiQueueOnly, SingleQueueOnly
  }
}
