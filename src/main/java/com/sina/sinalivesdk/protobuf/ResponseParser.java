/*
 * Decodes responses in the custom tagged format written by RequestSet. The format has a
 * length-prefixed key/value header, then a body that is either plain or a gzip blob with a size
 * prefix. Each tag is split with WireFormat into a field number and a wire type. Those wire types
 * follow this scheme's own numbering, not protobuf's standard meanings. parseValue dispatches on
 * them and recurses into parseKVPair for structs and parseArray for arrays. Results come back as
 * HashMaps from field number to Long, byte[], Integer, nested map or Object[].
 */
package com.sina.sinalivesdk.protobuf;

import com.sina.sinalivesdk.refactor.messages.ResponseHeader;
import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;
import com.sina.sinalivesdk.util.LiveSdkLog;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import lombok.SneakyThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class ResponseParser {
    private static final String TAG = "ResponseParser";

    @SneakyThrows
    private static Object[] parseArray(CodedInputStream cis, int length) {
        List<Object> list = new ArrayList<>();
        int current = cis.getTotalBytesRead();

        int wireType = cis.readInt32();

        switch (wireType) {
            // array of structs: field count and field tags precede the items
            case 2: {
                // Reads the struct-array header: the field count, then one tag per field. These
                // apply to every item in turn.
                int subArrayCount = cis.readInt32();
                List<Integer> list_wiretype = new ArrayList<>();
                List<Integer> list_fieldnumber = new ArrayList<>();
                for (int i = 0; i < subArrayCount; i++) {
                    int tag = cis.readRawVarint32();
                    int itemWireType = WireFormat.getTagWireType(tag);
                    int fieldNumber = WireFormat.getTagFieldNumber(tag);

                    list_wiretype.add(itemWireType);
                    list_fieldnumber.add(fieldNumber);
                }

                while (cis.getTotalBytesRead() < current + length) {
                    int before = cis.getTotalBytesRead();
                    Object data = parseStructInArray(cis, list_wiretype, list_fieldnumber);
                    // An item that reads no bytes, such as when the header lists zero fields,
                    // would never move the stream forward. It is rejected here instead.
                    if (cis.getTotalBytesRead() == before)
                        throw new InvalidProtocolBufferException("invalid proto buffer, empty struct in array");
                    list.add(data);
                }
                break;
            }
            // Any other wire type means a flat array of single values, all of that type. For
            // example, an int array written with wire type 0 comes back as Longs.
            default: {
                while (cis.getTotalBytesRead() < current + length) {
                    Object data = parseValue(cis, wireType);
                    list.add(data);
                }
                break;
            }
        }

        return list.toArray();
    }

    /**
     * For zipped responses, a varint size and that many raw gzip bytes are read and decompressed.
     * The text is whatever PacketDumper.dumpStream makes from the stream. Plain responses are read
     * as one length-delimited string, and try-with-resources closes the gzip stream.
     */
    public static String getJosnString(CodedInputStream cis, ResponseHeader header) throws IOException {
        if (header.needUnzip()) {
            int size = cis.readInt32();
            byte[] zipped = cis.readRawBytes(size);
            LiveSdkLog.error(TAG, "parseData, size:" + size + ", zipped:" + PacketDumper.dump(zipped));
            try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
                return PacketDumper.dumpStream(gzip);
            }
        } else {
            return cis.readString();
        }
    }

    /**
     * In both the pipeline and non-pipeline cases, needUnzip alone picks between the zipped and
     * the plain key/value reader.
     */
    public static HashMap<Integer, Object> parseBody(CodedInputStream cis, ResponseHeader header) {
        if (header.isPipeLine()) {
            if (header.needUnzip())
                return parseZippedKVPair(cis);
            else
                return parseKVPair(cis);
        } else {
            HashMap<Integer, Object> map;

            if (header.needUnzip()) {
                map = parseZippedKVPair(cis);
            } else {
                map = parseKVPair(cis);
            }

            return map;
        }
    }

    /**
     * The header is always a plain length-prefixed key/value block, turned into a ResponseHeader
     * map.
     */
    public static ResponseHeader parseHeader(CodedInputStream cis) {
        HashMap<Integer, Object> map = parseKVPair(cis);

        ResponseHeader header = new ResponseHeader(map);

        return header;
    }


    /**
     * Reads a varint byte length and then tagged values until that many bytes have been read. If a
     * value overruns the limit, the loop simply stops after it.
     */
    @SneakyThrows
    private static HashMap<Integer, Object> parseKVPair(CodedInputStream cis) {
        HashMap<Integer, Object> map = new HashMap<>();

        int length = cis.readInt32();
        int current = cis.getTotalBytesRead();

        while (cis.getTotalBytesRead() < current + length) {
            // WireFormat takes the low three bits as the wire type and the rest as the field
            // number.
            int tag = cis.readRawVarint32();
            int wireType = WireFormat.getTagWireType(tag);
            int fieldNumber = WireFormat.getTagFieldNumber(tag);

            Object data = parseValue(cis, wireType);
            // A repeated field number overwrites the earlier value.
            map.put(fieldNumber, data);
        }

        return map;
    }

    /**
     * Reads one untagged array item by taking the header's wire types and field numbers in order.
     * The values must appear in exactly that order.
     */
    private static HashMap<Integer, Object> parseStructInArray(CodedInputStream cis, List<Integer> wiretype, List<Integer> fieldnumber) {
        HashMap<Integer, Object> map = new HashMap<>();

        for (int i = 0; i < wiretype.size(); i++) {
            int w_type = wiretype.get(i);
            int field_number = fieldnumber.get(i);

            Object data = parseValue(cis, w_type);
            map.put(field_number, data);
        }

        return map;
    }

    /**
     * Reads one value according to the scheme's wire type. 0 is a varint Long, 1 is a
     * length-delimited byte array, 2 is a nested map, 3 is a length-prefixed array, 4 is a fixed
     * 32-bit Integer, 5 is a 2-byte value and 6 is a zigzag Long. Any other type throws.
     */
    @SneakyThrows
    private static Object parseValue(CodedInputStream cis, int wireType) {
        Object value;

        switch (wireType) {
            case 0: {
                value = cis.readInt64();
                break;
            }
            case 1: {
                value = cis.readByteArray();
                break;
            }
            case 2: {
                value = parseKVPair(cis);
                break;
            }
            case 3: {
                int length = cis.readInt32();
                value = parseArray(cis, length);
                break;
            }
            case 4: {
                value = cis.readFixed32();
                break;
            }
            case 5: {
                // Two bytes are read little-endian into an unsigned Integer from 0 to 65535. For
                // example, bytes 0x34 then 0x12 give 0x1234, which is 4660.
                value = (cis.readRawByte() & 0xff) | (cis.readRawByte() & 0xff) << 8;
                break;
            }
            case 6: {
                value = cis.readSInt64();
                break;
            }
            default:
                throw new InvalidProtocolBufferException("invalid proto buffer, invalid wire type " + wireType);
        }

        return value;
    }

    /**
     * The outer stream moves forward by exactly the size prefix plus size bytes. Inside the
     * decompressed data there is no length prefix, so tagged values are read until the gzip stream
     * ends.
     */
    @SneakyThrows
    private static HashMap<Integer, Object> parseZippedKVPair(CodedInputStream cis) {
        HashMap<Integer, Object> map = new HashMap<>();

        int size = cis.readInt32();
        byte[] zipped = cis.readRawBytes(size);
        LiveSdkLog.error(TAG, "parseData, size:" + size + ", zipped:" + PacketDumper.dump(zipped));
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(zipped));
        CodedInputStream cis_tmp = CodedInputStream.newInstance(gzip);

        while (!cis_tmp.isAtEnd()) {
            int tag = cis_tmp.readRawVarint32();
            int wireType = WireFormat.getTagWireType(tag);
            int fieldNumber = WireFormat.getTagFieldNumber(tag);

            Object value = parseValue(cis_tmp, wireType);
            map.put(fieldNumber, value);
        }
        gzip.close();

        return map;

    }
}
