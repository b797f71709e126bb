/*
 * Builds the protobuf request header. Each header field is a node with its own field number, and
 * Auxiliaries is a nested length-delimited message of client information. computeSize sizes the
 * header and write emits it in a fixed order. Each instance takes a tid from a class-wide counter
 * seeded from the clock, unless a subclass overrides assignTid. The provider's gdid, access token,
 * language, token type and request id are copied into the nodes only by computeSize, so a write
 * without an earlier computeSize sends whatever those nodes held before.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.google.protobuf.CodedOutputStream;
import com.sina.sinalivesdk.protobuf.Wire;
import com.sina.sinalivesdk.refactor.services.ClientConstants;
import com.sina.sinalivesdk.refactor.services.IAuthProvider;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class RequestHeader {
  private static AtomicLong transactionId = null;
  static {
    // Rounding down to whole seconds, 1234567 becomes 1234000. Later headers count up from that
    // value one by one.
    long now = System.currentTimeMillis() / 1000 * 1000;
    transactionId = new AtomicLong();
    transactionId.set(now);
    LiveSdkLog.error("RequestHeader", "init transaction id with time:" + now);
  }
  /**
   * Protected so that PollRequestHeader's assignTid can set it from its own counter.
   */
  protected Fields.LongNode tidNode = new Fields.LongNode(0, "tid");
  private Fields.BytesNode gdidNode = new Fields.BytesNode(2, "gdid");
  private Fields.BytesNode accessTokenNode = new Fields.BytesNode(4, "access_token");
  private Fields.IntegerNode typeNode = new Fields.IntegerNode(5, "type");
  private Fields.IntegerNode protoNode = new Fields.IntegerNode(6, "proto");
  private Fields.IntegerNode flagNode = new Fields.IntegerNode(9, "flag");
  private Fields.StringNode captchaInfoNode = new Fields.StringNode(11, "captcha_info");
  private Fields.StringNode optionsNode = new Fields.StringNode(14, "options");
  /**
   * Field 15 holds a nested message. It is written and sized only when applyProvider has marked it
   * assigned.
   */
  private Auxiliaries auxiliaries = new Auxiliaries(15, "auxiliaries");
  private Fields.StringNode accessTokenTypeNode = new Fields.StringNode(20, "access_token_type");
  private Fields.StringNode requestIdNode = new Fields.StringNode(21, "requestId");

  /**
   * This is not a pure size query. It first copies the provider's current values into the nodes,
   * then sums the sizes. gdid and access token are only replaced when non-null, so a null keeps
   * the earlier value. Language, token type and request id are passed through as returned.
   */
  public int computeSize(boolean noTag) {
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
    size += tidNode.computeSize(noTag);
    size += gdidNode.computeSize(noTag);
    size += accessTokenNode.computeSize(noTag);
    size += typeNode.computeSize(noTag);
    size += protoNode.computeSize(noTag);
    size += flagNode.computeSize(noTag);
    size += captchaInfoNode.computeSize(noTag);
    size += optionsNode.computeSize(noTag);
    size += accessTokenTypeNode.computeSize(noTag);
    size += requestIdNode.computeSize(noTag);
    // Auxiliaries counted as a length-delimited field: tag, then the length varint, then the
    // payload; like write, nothing when the block is unassigned.
    if (auxiliaries.isAssignedValue) {
      // The nested block is sized as tag, then a varint of its length, then the payload. A 20-byte
      // payload therefore adds the tag size plus 1 plus 20.
      size += CodedOutputStream.computeTagSize(auxiliaries.fieldNumber);

      int auxiliarySize = auxiliaries.computeSize(false);
      size += CodedOutputStream.computeInt32SizeNoTag(auxiliarySize);
      size += auxiliarySize;
    }


    return size;
  }

  /**
   * assignTid is a virtual call, so a subclass override runs here before the subclass constructor
   * body. The auxiliary block becomes assigned only if the provider and its constants are
   * non-null.
   */
  public RequestHeader(int type, int proto, IAuthProvider provider) {
    typeNode.setValue(type);
    protoNode.setValue(proto);
    authProvider = provider;
    assignTid();
    auxiliaries.applyProvider(provider);
  }

  /**
   * True only when at least one type is set and every type equals 1. So {1,1} gives true, while
   * {1,2} or an empty list gives false.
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
   * Merges into the existing types, keeping their order and skipping new values already present:
   * {1,3} plus (3,2) gives {1,3,2}. When nothing was set before, the argument array is stored as
   * passed, duplicates included.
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
   * Bits are ORed in and never cleared: a flag of 1 marked with 4 becomes 5, and marking 4 again
   * leaves 5. It returns this so calls can be chained.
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

  /**
   * Returns -1 when tidNode is unassigned, which PostData then copies as its tid.
   */
  public long tid() {
    return tidNode.isAssignedValue ? tidNode.value : -1;
  }



  /**
   * Set in the constructor and read by computeSize and toString, which both dereference it
   * directly.
   */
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
   * noTag is ignored here.
   */
  public void write(CodedOutputStream output, boolean noTag) throws IOException {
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

  /**
   * A nested message written as field 15 with wire type 2. Its inner field numbers, 0 and 8 to 14,
   * belong to the nested message and do not clash with the header's own.
   */
  public static class Auxiliaries extends Fields.BaseNode {
    @Override
    public int makeTag() {
      return Wire.makeTag(fieldNumber, 2);
    }

    public Auxiliaries(int fieldNumber, String hint) {
      super(fieldNumber, hint);
    }

    /**
     * Marks the block for writing and fills platform with 0 and the remaining nodes from the
     * constants. Without a provider or constants the block stays unassigned, and both computeSize
     * and write skip it.
     */
    protected final void applyProvider(IAuthProvider provider) {
      if (provider != null) {
        ClientConstants constants = provider.getConstant();
        if (constants != null) {
          this.isAssignedValue = true;
          platformNode.setValue(0);
          userAgentNode.setValue(constants.getGid());
          fromNode.setValue(constants.getAppKey());
          wmNode.setValue(constants.getAppSecret());
          vpNode.setValue(constants.getBlockSize());
          sdkVersionNode.setValue(constants.getVersion());
        }
      }
    }



    /**
     * Package-private, so RequestHeader reads and replaces it directly in acceptJsonOnly and
     * addAcceptContentType.
     */
    Fields.IntegerArrayNode acceptContentTypesNode =
        new Fields.IntegerArrayNode(0, "accecpt_content_types");
    /**
     * Package-private so that RequestHeader.computeSize can refresh it from the provider on each
     * call.
     */
    Fields.IntegerNode languageNode = new Fields.IntegerNode(8, "language");
    private Fields.IntegerNode platformNode = new Fields.IntegerNode(9, "platform");
    private Fields.StringNode userAgentNode = new Fields.StringNode(10, "user_agent");
    private Fields.StringNode fromNode = new Fields.StringNode(11, "from");
    private Fields.StringNode wmNode = new Fields.StringNode(12, "wm");
    private Fields.IntegerNode vpNode = new Fields.IntegerNode(13, "vp");
    private Fields.StringNode sdkVersionNode = new Fields.StringNode(14, "sdk_version");

    @Override
    public int computeSize(boolean noTag) {
      // Returns 0 when unassigned, matching write's early return, so the outer size and the bytes
      // written agree.
      if (!isAssignedValue) {
        return 0;
      }
      int size = 0;

      size += acceptContentTypesNode.computeSize(noTag);
      size += languageNode.computeSize(noTag);
      size += platformNode.computeSize(noTag);
      size += userAgentNode.computeSize(noTag);
      size += fromNode.computeSize(noTag);
      size += wmNode.computeSize(noTag);
      size += vpNode.computeSize(noTag);
      size += sdkVersionNode.computeSize(noTag);
      return size;
    }

    public String toString() {
      StringBuilder sb = new StringBuilder();
      // A null array prints the label with no brackets, so an unset list and an empty one log
      // differently.
      if (acceptContentTypesNode != null && acceptContentTypesNode.value != null) {
        sb.append("accecpt_content_types : [");
        for (int i : acceptContentTypesNode.value) {
          sb.append(i).append(", ");
        }
        sb.append("]");
      } else {
        sb.append("accecpt_content_types : ");
      }
      sb.append("  language : ").append(languageNode.value).append("   ");
      sb.append("  platform : ").append(platformNode.value).append("   ");
      sb.append("  user_agent : ").append(userAgentNode.value).append("   ");
      sb.append("  from : ").append(fromNode.value).append("   ");
      sb.append("  wm : ").append(wmNode.value).append("   ");
      sb.append("  vp : ").append(vpNode.value).append("   ");
      sb.append("  sdk_version : ").append(sdkVersionNode.value).append("    ");
      return sb.toString();
    }

    @Override
    public void write(CodedOutputStream output, boolean noTag) throws IOException {
      if (!isAssignedValue) {
        return;
      }
      // The tag and the length prefix come first, as in the outer computeSize, which counts the
      // same tag, length varint and payload.
      output.writeTag(fieldNumber, 2);
      // The length prefix is computed with noTag false, while the nodes below are written with
      // the caller's flag; both must agree on size.
      output.writeRawVarint32(computeSize(false));
      acceptContentTypesNode.write(output, noTag);
      languageNode.write(output, noTag);
      platformNode.write(output, noTag);
      userAgentNode.write(output, noTag);
      fromNode.write(output, noTag);
      wmNode.write(output, noTag);
      vpNode.write(output, noTag);
      sdkVersionNode.write(output, noTag);
    }

  }
}
