package com.sina.sinalivesdk.refactor.messages;

import com.google.protobuf.CodedOutputStream;
import com.sina.sinalivesdk.protobuf.Wire;
import com.sina.sinalivesdk.refactor.services.ClientConstants;
import com.sina.sinalivesdk.refactor.services.IAuthProvider;

import java.io.IOException;

/**
 * Nested header block written as a length-delimited field (wire type 2) whose payload is the inner
 * nodes.
 */
public class RequestHeader$Auxiliaries extends Fields.BaseNode {
  @Override
  public int makeTag() {
    return Wire.makeTag(fieldNumber, 2);
  }

  public RequestHeader$Auxiliaries(int fieldNumber, String hint) {
    super(fieldNumber, hint);
  }

  /**
   * Only a provider with constants turns the block on; otherwise it is neither counted in the size
   * nor written.
   */
  protected final void applyProvider(IAuthProvider provider) {
    if (provider != null) {
      ClientConstants constants = provider.getConstant();
      if (constants != null) {
        this.isAssignedValue = true;
        // Platform is always sent as 0.
        platformNode.setValue(0);
        userAgentNode.setValue(constants.getGid());
        fromNode.setValue(constants.getAppKey());
        wmNode.setValue(constants.getAppSecret());
        vpNode.setValue(constants.getBlockSize());
        sdkVersionNode.setValue(constants.getVersion());
      }
    }
  }



  Fields.IntegerArrayNode acceptContentTypesNode =
      new Fields.IntegerArrayNode(0, "accecpt_content_types");
  Fields.IntegerNode languageNode = new Fields.IntegerNode(8, "language");
  private Fields.IntegerNode platformNode = new Fields.IntegerNode(9, "platform");
  private Fields.StringNode userAgentNode = new Fields.StringNode(10, "user_agent");
  private Fields.StringNode fromNode = new Fields.StringNode(11, "from");
  private Fields.StringNode wmNode = new Fields.StringNode(12, "wm");
  private Fields.IntegerNode vpNode = new Fields.IntegerNode(13, "vp");
  private Fields.StringNode sdkVersionNode = new Fields.StringNode(14, "sdk_version");

  @Override
  public int computeSize(boolean checkValue) {
    // An unassigned block gives 0, matching write sending nothing.
    if (!isAssignedValue) {
      return 0;
    }
    int size = 0;

    size += acceptContentTypesNode.computeSize(checkValue);
    size += languageNode.computeSize(checkValue);
    size += platformNode.computeSize(checkValue);
    size += userAgentNode.computeSize(checkValue);
    size += fromNode.computeSize(checkValue);
    size += wmNode.computeSize(checkValue);
    size += vpNode.computeSize(checkValue);
    size += sdkVersionNode.computeSize(checkValue);
    return size;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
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
  public void write(CodedOutputStream output, boolean checkValue) throws IOException {
    if (!isAssignedValue) {
      return;
    }
    output.writeTag(fieldNumber, 2);
    // The length prefix is computed with checkValue false, while the nodes below are written with
    // the caller's flag; both must agree on size.
    output.writeRawVarint32(computeSize(false));
    acceptContentTypesNode.write(output, checkValue);
    languageNode.write(output, checkValue);
    platformNode.write(output, checkValue);
    userAgentNode.write(output, checkValue);
    fromNode.write(output, checkValue);
    wmNode.write(output, checkValue);
    vpNode.write(output, checkValue);
    sdkVersionNode.write(output, checkValue);
  }

}
