/*
 * Holds one outgoing request ready for sending: the owning PostMessage, its header and body, and
 * the ack flag. getBuffer turns these into bytes through Packer and caches the result. A pending
 * captcha forces a repack with the captcha in the header. A refresh-captcha request is replaced by
 * a bare header with no body. getResendBuffer repacks with flag bit 4 set and does not touch the
 * cache.
 */
package com.sina.sinalivesdk.refactor.messages;

import android.text.TextUtils;

import com.sina.sinalivesdk.protobuf.RequestSet;
import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.io.IOException;

public class PostData {
  /**
   * Cached packed bytes. This is null until the first getBuffer call and stays null if packing
   * throws.
   */
  private byte[] buffer;
  private PostMessage request;
  private PostBlock block;
  private RequestHeader header;
  private RequestSet body;
  private boolean ackRequested;
  private boolean finished;
  public long tid;
  public int numberOfTimesToRetry = 1;

  private boolean resend = false;

  public boolean isResend() {
    return resend;
  }

  public PostData(PostMessage request, RequestHeader header, RequestSet body, boolean ackRequested,
      boolean isfinished) {
    this.request = request;
    this.ackRequested = ackRequested;
    this.finished = isfinished;
    this.header = header;
    this.body = body;
    // The tid is copied once here. It is -1 when the header has no assigned tid.
    this.tid = header.tid();
  }

  public PostData setNumberOfTimesToRetry(int numberOfTimesToRetry) {
    this.numberOfTimesToRetry = numberOfTimesToRetry;
    return this;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    if (header != null) {
      sb.append(header.toString());
    }
    sb.append("\n");
    if (body != null) {
      sb.append(body.toString());
    }
    return sb.toString();
  }

  /**
   * Returns null when header is null or Packer throws IOException; the exception is only logged.
   */
  private byte[] packData() {
    byte[] data = null;
    if (header != null) {
      try {
        data = Packer.pack(header, body, ackRequested).toByteArray();
      } catch (IOException e) {
        LiveSdkLog.error("PostData",
            request.requestInfo() + ", tid=" + tid + ", build request data exception", e);
      }
    }
    return data;
  }

  public PostBlock getBlock() {
    return block;
  }

  public void setBlock(PostBlock block) {
    this.block = block;
  }

  public byte[] getBuffer() {
    if (header != null) {
      // A pending captcha takes priority. The header gets the captcha and flag bit 4, and the
      // bytes are rebuilt on every call instead of being served from the cache.
      if (!TextUtils.isEmpty(request.getCaptcha())) {
        header.setCaptcha(request.getCaptcha());
        header.markFlag(4);
        buffer = packData();
      } else if (request.isRefreshCaptcha()) {
        // Refreshing the captcha sends a different request: a new header with type 4 and proto 0,
        // with a null body. That replaces the cached buffer.
        RequestHeader h = new RequestHeader(4, 0, request.authProvider);
        try {
          buffer = Packer.pack(h, null, ackRequested).toByteArray();
        } catch (IOException e) {
          LiveSdkLog.error("PostData",
              request.requestInfo() + ", tid=" + tid + ", build request data exception", e);
        }
      } else if (buffer == null) {
        buffer = packData();
      }
    }
    // This logs on every path at error level. buffer may still be null here if packing failed.
    LiveSdkLog.error("PostData", request.requestInfo() + ", tid=" + tid + ", buffer="
        + PacketDumper.dump(buffer));
    return buffer;
  }

  public PostMessage getRequest() {
    return request;
  }

  public byte[] getResendBuffer() {
    // markFlag ORs the bit in, so repeated resends leave the flag unchanged. The bit stays on the
    // shared header, and a later captcha repack keeps it.
    header.markFlag(4);
    resend = true;
    byte[] data = packData();
    LiveSdkLog.error("PostData",
        "resend, " + request.requestInfo() + ", tid=" + tid + ", buffer=" + PacketDumper.dump(data));
    return data;
  }

  public boolean isFinished() {
    return finished;
  }

  /**
   * Marks the block a packed request belongs to; PostData only keeps it.
   */
  public static class PostBlock {
  }
}
