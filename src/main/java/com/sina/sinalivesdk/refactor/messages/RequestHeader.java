package com.sina.sinalivesdk.refactor.messages;

import com.google.protobuf.CodedOutputStream;
import com.sina.sinalivesdk.refactor.services.IAuthProvider;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Protobuf-style request header: numbered fields plus a nested auxiliaries block, with a tid drawn
 * from a process-wide counter.
 */
public class RequestHeader {
  private static AtomicLong transactionId = null;
  static {
    // Seeded with the current time truncated to whole seconds, e.g. 1234567 ms becomes 1234000, so
    // each run starts far from the last.
    long now = System.currentTimeMillis() / 1000 * 1000;
    transactionId = new AtomicLong();
    transactionId.set(now);
    LiveSdkLog.error("RequestHeader", "init transaction id with time:" + now);
  }
  protected Fields.LongNode tidNode = new Fields.LongNode(0, "tid");
  private Fields.BytesNode gdidNode = new Fields.BytesNode(2, "gdid");
  private Fields.BytesNode accessTokenNode = new Fields.BytesNode(4, "access_token");
  private Fields.IntegerNode typeNode = new Fields.IntegerNode(5, "type");
  private Fields.IntegerNode protoNode = new Fields.IntegerNode(6, "proto");
  private Fields.IntegerNode flagNode = new Fields.IntegerNode(9, "flag");
  private Fields.StringNode captchaInfoNode = new Fields.StringNode(11, "captcha_info");
  private Fields.StringNode optionsNode = new Fields.StringNode(14, "options");
  private RequestHeader$Auxiliaries auxiliaries = new RequestHeader$Auxiliaries(15, "auxiliaries");
  private Fields.StringNode accessTokenTypeNode = new Fields.StringNode(20, "access_token_type");
  private Fields.StringNode requestIdNode = new Fields.StringNode(21, "requestId");

  /**
   * Fills gdid, token, language, token type and request id from the provider as a side effect, so
   * it must run before write or those fields go out stale.
   */
  public int computeSize(boolean checkAssignment) {
    IAuthProvider provider = authProvider;

    String gdid = provider.getGdid();
    String access_token = provider.getAccessToken();
    if (gdid != null) {
      gdidNode.setValue(gdid.getBytes());
    }

    if (access_token != null) {
      accessTokenNode.setValue(access_token.getBytes());
    }
    auxiliaries.languageNode.setValue(provider.getLanguage());
    accessTokenTypeNode.setValue(provider.getAccess_token_type());
    requestIdNode.setValue(provider.getRequestId());

    int size = 0;
    size += tidNode.computeSize(checkAssignment);
    size += gdidNode.computeSize(checkAssignment);
    size += accessTokenNode.computeSize(checkAssignment);
    size += typeNode.computeSize(checkAssignment);
    size += protoNode.computeSize(checkAssignment);
    size += flagNode.computeSize(checkAssignment);
    size += captchaInfoNode.computeSize(checkAssignment);
    size += optionsNode.computeSize(checkAssignment);
    size += accessTokenTypeNode.computeSize(checkAssignment);
    size += requestIdNode.computeSize(checkAssignment);
    // Auxiliaries counted as a length-delimited field: tag, then the length varint, then the
    // payload; like write, nothing when the block is unassigned.
    if (auxiliaries.isAssignedValue) {
      size += CodedOutputStream.computeTagSize(auxiliaries.fieldNumber);

      int auxiliarySize = auxiliaries.computeSize(false);
      size += CodedOutputStream.computeInt32SizeNoTag(auxiliarySize);
      size += auxiliarySize;
    }


    return size;
  }

  public RequestHeader(int type, int proto, IAuthProvider provider) {
    typeNode.setValue(type);
    protoNode.setValue(proto);
    authProvider = provider;
    // Overridable and called from the constructor; the override must not use subclass fields,
    // because they are not yet set.
    assignTid();
    auxiliaries.applyProvider(provider);
  }

  /**
   * True only when at least one type is listed and every type is 1; an empty or unset list gives
   * false.
   */
  public boolean acceptJsonOnly() {
    int[] types = auxiliaries.acceptContentTypesNode.value;
    if (types == null || types.length == 0) {
      return false;
    }
    for (int type : types) {
      if (type != 1) {
        return false;
      }
    }
    return true;
  }

  protected void assignTid() {
    final long tid = transactionId.getAndIncrement();
    tidNode.setValue(tid);
  }

  /**
   * Merges with the existing types, keeping order and skipping duplicates, e.g. [1,2] plus (2,3)
   * gives [1,2,3]; with none set, the arguments are used as they are.
   */
  public void addAcceptContentType(int... types) {
    int[] origin = auxiliaries.acceptContentTypesNode.value;
    if (origin != null && origin.length != 0) {
      ArrayList<Integer> typeList = new ArrayList<Integer>();
      for (int type : origin) {
        typeList.add(type);
      }
      for (int type : types) {
        if (!typeList.contains(type)) {
          typeList.add(type);
        }
      }
      types = new int[typeList.size()];
      for (int i = 0; i < typeList.size(); i++) {
        types[i] = typeList.get(i);
      }
    }
    auxiliaries.acceptContentTypesNode.setValue(types);
  }

  public String getRequestId() {
    return requestIdNode.value;
  }

  public int getType() {
    return typeNode.value;
  }

  /**
   * Bitwise OR, so flags only accumulate; no method here clears one.
   */
  public RequestHeader markFlag(int flag) {
    int current = flagNode.value | flag;
    flagNode.setValue(current);
    return this;
  }

  public void setAccessTokenType(String accessTokenType) {
    accessTokenTypeNode.setValue(accessTokenType);
  }

  public void setCaptcha(String captcha) {
    captchaInfoNode.setValue(captcha);
  }

  public long tid() {
    // -1 means no tid was ever assigned.
    return tidNode.isAssignedValue ? tidNode.value : -1;
  }



  private IAuthProvider authProvider;

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("tid : ").append(tidNode.value).append("   ");
    sb.append(" type : ").append(typeNode.value).append("   ");
    sb.append(" proto : ").append(protoNode.value).append("   ");
    sb.append(" flag : ").append(flagNode.value).append("   ");
    sb.append(" captcha_info : ").append(captchaInfoNode.value).append("   ");
    sb.append(" options : ").append(optionsNode.value).append("   ");
    sb.append(" gdid : ").append(authProvider.getGdid()).append("   ");
    sb.append(" access_token : ").append(authProvider.getAccessToken()).append("   ");
    sb.append(" uid : ").append(authProvider.getUid()).append("   ");
    sb.append(" auxiliaries : ").append(auxiliaries.toString()).append("   ");
    sb.append(" access_token_type: ").append(accessTokenTypeNode.value).append("   ");
    sb.append(" requestId: ").append(requestIdNode).append("   ");
    return sb.toString();
  }

  /**
   * Fields are written in field-number order, except that auxiliaries (15) goes before 20 and 21;
   * checkAssignment is ignored here.
   */
  public void write(CodedOutputStream output, boolean checkAssignment) throws IOException {
    tidNode.write(output, false);
    gdidNode.write(output, false);
    accessTokenNode.write(output, false);
    typeNode.write(output, false);
    protoNode.write(output, false);
    flagNode.write(output, false);
    captchaInfoNode.write(output, false);
    optionsNode.write(output, false);
    auxiliaries.write(output, false);
    accessTokenTypeNode.write(output, false);
    requestIdNode.write(output, false);
  }

}
