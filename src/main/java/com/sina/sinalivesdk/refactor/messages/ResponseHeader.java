/*
 * Turns a decoded response header, given as a map from integer field numbers to values, into typed
 * nodes and exposes them through accessors. The constructor runs readFields once: each key present
 * is copied into its node through PacketDumper, and key 15 is itself a nested map read into
 * Auxiliaries. An accessor returns a node's value only when that node's isAssignedValue is set.
 * Otherwise it falls back to a per-field default: -1 for most numbers, 0 for tid and previous_tid,
 * and an empty string for text. Flag bits are tested through hasFlag, and toString prints every
 * field on one line.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.refactor.messages.Fields.IntegerNode;
import com.sina.sinalivesdk.refactor.messages.Fields.LongNode;
import com.sina.sinalivesdk.refactor.messages.Fields.StringNode;
import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.HashMap;

public class ResponseHeader {

    /**
     * Each node's first argument equals the map key that readFields routes to it. Keys with no
     * case, such as 2, 3, 4, 14, 19 or 20, fall to default and are ignored.
     */
    private LongNode tidNode = new LongNode(0, "tid");
    private LongNode previousTidNode = new LongNode(1, "previous_tid");
    private IntegerNode typeNode = new IntegerNode(5, "type");
    private IntegerNode protoNode = new IntegerNode(6, "proto");
    private LongNode timestampNode = new LongNode(7, "timestamp");
    private IntegerNode errorCodeNode = new IntegerNode(8, "error_code");
    private IntegerNode flagNode = new IntegerNode(9, "flag");
    private LongNode targetUidNode = new LongNode(10, "target_uid");
    private StringNode captchaInfoNode = new StringNode(11, "captcha_info");
    private LongNode sequenceIdNode = new LongNode(12, "sequence_id");
    private StringNode errorMsgNode = new StringNode(13, "error_msg");
    private Auxiliaries auxiliariesNode = new Auxiliaries(15, "auxiliaries");
    private LongNode syncVersionNode = new LongNode(16, "sync_version");
    private IntegerNode channelNode = new IntegerNode(17, "channel");
    private LongNode requestTidNode = new LongNode(18, "request_tid");
    private StringNode requestIdNode = new StringNode(21, "requestId");

    /**
     * Holds the nested header map found under key 15. isAssignedValue is set once that entry has
     * been cast to a map, and only inner key 1 is read, into content_type.
     */
    private class Auxiliaries {
        boolean isAssignedValue;
        IntegerNode content_type;

        Auxiliaries(int index, String name) {
            this.isAssignedValue = false;
            this.content_type = new IntegerNode(1, "content_type");
        }
    }

    /**
     * Visits only the keys present, so a field absent from the map keeps its unassigned node and
     * its accessor returns the default. Iteration order does not matter because each key writes a
     * different node.
     */
    private void readFields(HashMap<Integer, Object> value) {
        for (int key : value.keySet()) {
            switch (key) {
            case 0:
                readLongField(value, 0, this.tidNode);
                break;
            case 1:
                readLongField(value, 1, this.previousTidNode);
                break;
            case 5:
                readIntField(value, 5, this.typeNode);
                break;
            case 6:
                readIntField(value, 6, this.protoNode);
                break;
            case 7:
                readLongField(value, 7, this.timestampNode);
                break;
            case 8:
                readIntField(value, 8, this.errorCodeNode);
                break;
            case 9:
                readIntField(value, 9, this.flagNode);
                break;
            case 10:
                readLongField(value, 10, this.targetUidNode);
                break;
            case 11:
                readStringField(value, 11, this.captchaInfoNode);
                break;
            case 12:
                readLongField(value, 12, this.sequenceIdNode);
                break;
            case 13:
                readStringField(value, 13, this.errorMsgNode);
                break;
            case 15:
                Auxiliaries auxiliaries = this.auxiliariesNode;
                try {
                    // The cast is unchecked. An entry that is not a HashMap throws here, before
                    // isAssignedValue is set, and the catch below logs it, so isProtoBuf then
                    // reports true.
                    HashMap<Integer, Object> auxiliaryValues = (HashMap) value.get(15);
                    auxiliaries.isAssignedValue = true;
                    for (int auxiliaryKey : auxiliaryValues.keySet()) {
                        switch (auxiliaryKey) {
                        case 1:
                            readIntField(auxiliaryValues, 1, auxiliaries.content_type);
                            break;
                        default:
                            break;
                        }
                    }
                    // Breaks out of the switch only; the outer loop goes on with the remaining
                    // header keys.
                    break;
                } catch (Throwable e) {
                    // Errors in the auxiliary map are logged rather than thrown, so the rest of
                    // the header is still read.
                    LiveSdkLog.error("ResponseHeader", "readAuxiliaries exception.", e);
                    break;
                }
            case 16:
                readLongField(value, 16, this.syncVersionNode);
                break;
            case 17:
                readIntField(value, 17, this.channelNode);
                break;
            case 18:
                readLongField(value, 18, this.requestTidNode);
                break;
            case 21:
                readStringField(value, 21, this.requestIdNode);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Needs the flag field to be present and to share at least one bit with the mask. For flag 34
     * (binary 100010), masks 2 and 32 match and 64 does not.
     */
    public boolean hasFlag(int f) {
        return this.flagNode.isAssignedValue && (this.flagNode.value & f) != 0;
    }

    public ResponseHeader(HashMap<Integer, Object> value) {
        readFields(value);
    }

    /**
     * Calls setValue unconditionally with whatever PacketDumper.readInt returns, passing -1 as its
     * fallback.
     */
    private static void readIntField(HashMap<Integer, Object> value, int key, IntegerNode node) {
        node.setValue(PacketDumper.readInt(value, key, -1));
    }

    /**
     * Same as readIntField but for long fields, with -1L as the fallback.
     */
    private static void readLongField(HashMap<Integer, Object> value, int key, LongNode node) {
        node.setValue(PacketDumper.readLong(value, key, -1L));
    }

    /**
     * String fields get no fallback argument; the node takes whatever PacketDumper.readString
     * returns.
     */
    private static void readStringField(HashMap<Integer, Object> value, int key, StringNode node) {
        node.setValue(PacketDumper.readString(value, key));
    }

    public String captcha() {
        return this.captchaInfoNode.isAssignedValue ? this.captchaInfoNode.value : "";
    }

    public int channel() {
        return this.channelNode.isAssignedValue ? this.channelNode.value : -1;
    }

    public int errorCode() {
        return this.errorCodeNode.isAssignedValue ? this.errorCodeNode.value : -1;
    }

    public int flag() {
        // Reports -1 when the flag field is absent. hasFlag checks isAssignedValue itself, so that
        // -1, which has every bit set, is never tested against a mask.
        return this.flagNode.isAssignedValue ? this.flagNode.value : -1;
    }

    /**
     * True only when the type field is 1 and the proto field is 4.
     */
    public boolean isPipeLine() {
        return this.typeNode.value == 1 && this.protoNode.value == 4;
    }

    /**
     * True unless key 15 was read as a map and its content_type was assigned a nonzero value. With
     * no key 15 it is true; with content_type 1 it is false.
     */
    public boolean isProtoBuf() {
        return !this.auxiliariesNode.isAssignedValue
                || !this.auxiliariesNode.content_type.isAssignedValue
                || this.auxiliariesNode.content_type.value == 0;
    }

    /**
     * Tests bit value 2 of the flag field; noAck and noSort below test bits 64 and 32 the same
     * way.
     */
    public boolean needUnzip() {
        return hasFlag(2);
    }

    public boolean noAck() {
        return hasFlag(64);
    }

    public boolean noSort() {
        return hasFlag(32);
    }

    /**
     * Defaults to 0 when absent, as tid() does, unlike the -1 used by the other numeric accessors.
     */
    public long prevTid() {
        return this.previousTidNode.isAssignedValue ? this.previousTidNode.value : 0L;
    }

    public int proto() {
        return this.protoNode.isAssignedValue ? this.protoNode.value : -1;
    }

    public String requestId() {
        return this.requestIdNode.isAssignedValue ? this.requestIdNode.value : "";
    }

    public long requestTid() {
        return this.requestTidNode.isAssignedValue ? this.requestTidNode.value : -1L;
    }

    public long sequnceId() {
        return this.sequenceIdNode.isAssignedValue ? this.sequenceIdNode.value : -1L;
    }

    public long syncVersion() {
        return this.syncVersionNode.isAssignedValue ? this.syncVersionNode.value : -1L;
    }

    public long targetUid() {
        return this.targetUidNode.isAssignedValue ? this.targetUidNode.value : -1L;
    }

    public long tid() {
        return this.tidNode.isAssignedValue ? this.tidNode.value : 0L;
    }

    public long timestamp() {
        return this.timestampNode.isAssignedValue ? this.timestampNode.value : -1L;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("tid").append(" : ").append(tid());
        builder.append(" previous_tid").append(" : ").append(prevTid());
        builder.append(" error_code").append(" : ").append(errorCode());
        // error_msg has no accessor, so its node value is printed exactly as stored.
        builder.append(" error_msg").append(" : ").append(this.errorMsgNode.value);
        builder.append(" type").append(" : ").append(type());
        builder.append(" proto").append(" : ").append(proto());
        builder.append(" timestamp").append(" : ").append(timestamp());
        builder.append(" flag").append(" : ").append(flag());
        builder.append(" target_uid").append(" : ").append(targetUid());
        builder.append(" captcha_info").append(" : ").append(captcha());
        builder.append(" seq_id").append(" : ").append(sequnceId());
        builder.append(" sync_version").append(" : ").append(syncVersion());
        builder.append(" channel").append(" : ").append(channel());
        builder.append(" request_tid").append(" : ").append(requestTid());
        builder.append(" requestId").append(": ").append(requestId());

        return builder.toString();
    }

    public int type() {
        return this.typeNode.isAssignedValue ? this.typeNode.value : -1;
    }
}
