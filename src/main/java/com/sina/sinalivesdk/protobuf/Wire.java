/*
 * Computes sizes and writes values in the SDK's tagged encoding through protobuf's
 * CodedOutputStream. Each tagged write puts the tag with the SDK's wire type and then calls its
 * NoTag form. Each tagged size adds the tag and length-prefix bytes around the matching NoTag
 * size. Sizes and writes must be kept in step, since the written length prefixes come from the
 * size methods.
 */
package com.sina.sinalivesdk.protobuf;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The SDK's own wire types on top of protobuf's CodedOutputStream, as ResponseParser reads them:
 * 0 varint, 1 bytes or string, 2 struct (length, then tagged fields), 3 array (length, then the
 * items' wire type, then the items; an array of structs gives its field count and tags once, then
 * the structs' bare values).
 */
public final class Wire {

	private Wire() {
	}

	/**
	 * The field number goes above the low three bits that hold the wire type; for example field 2
	 * with wire type 3 gives 16 | 3 = 19.
	 */
	public static int makeTag(int fieldNumber, int wireType) {
		return (fieldNumber << 3) | wireType;
	}

	/**
	 * Tag bytes, then the length prefix's varint bytes, then the body; for example field 1 with a
	 * 5-byte body gives 1 + 1 + 5 = 7.
	 */
	private static int withTag(int number, int noTagSize) {
		return CodedOutputStream.computeTagSize(number) + CodedOutputStream.computeUInt32SizeNoTag(noTagSize) + noTagSize;
	}

	public static int computeInt32ArraySizeNoTag(int[] values) {
		// Starts at 1 for the item wire-type varint, 0 or 1, that the writers put before the
		// items; a negative int takes ten bytes, since int32 varints sign-extend.
		int size = 1;
		for (int value : values) {
			size += CodedOutputStream.computeInt32SizeNoTag(value);
		}
		return size;
	}

	public static int computeInt64ArraySizeNoTag(long[] values) {
		int size = 1;
		for (long value : values) {
			size += CodedOutputStream.computeInt64SizeNoTag(value);
		}
		return size;
	}

	public static int computeStringArraySizeNoTag(String[] values) {
		int size = 1;
		for (String value : values) {
			// Each string's size includes its own length prefix.
			size += CodedOutputStream.computeStringSizeNoTag(value);
		}
		return size;
	}

	public static int computeInt32ArraySize(int number, int[] values) {
		return withTag(number, computeInt32ArraySizeNoTag(values));
	}

	public static int computeInt64ArraySize(int number, long[] values) {
		return withTag(number, computeInt64ArraySizeNoTag(values));
	}

	public static int computeStringArraySize(int number, String[] values) {
		return withTag(number, computeStringArraySizeNoTag(values));
	}

	public static void writeString(CodedOutputStream cos, int number, String value) throws IOException {
		cos.writeTag(number, 1);
		cos.writeStringNoTag(value);
	}

	public static void writeByteArray(CodedOutputStream cos, int number, byte[] value) throws IOException {
		cos.writeTag(number, 1);
		cos.writeByteArrayNoTag(value);
	}

	public static void writeStruct(CodedOutputStream cos, int number, RequestSet set) throws IOException {
		cos.writeTag(number, 2);
		writeStructNoTag(cos, set);
	}

	public static void writeStructNoTag(CodedOutputStream cos, RequestSet set) throws IOException {
		// The set's size is computed and written before its fields, so the set must not change
		// between the two calls.
		cos.writeUInt32NoTag(set.computeSize());
		set.write(cos);
	}

	public static void writeInt32Array(CodedOutputStream cos, int number, int[] values) throws IOException {
		cos.writeTag(number, 3);
		writeInt32ArrayNoTag(cos, values);
	}

	public static void writeInt32ArrayNoTag(CodedOutputStream cos, int[] values) throws IOException {
		cos.writeUInt32NoTag(computeInt32ArraySizeNoTag(values));
		// Item wire type 0, a varint; the string writer puts 1 instead.
		cos.writeUInt32NoTag(0);
		for (int value : values) {
			cos.writeInt32NoTag(value);
		}
	}

	public static void writeInt64Array(CodedOutputStream cos, int number, long[] values) throws IOException {
		cos.writeTag(number, 3);
		writeInt64ArrayNoTag(cos, values);
	}

	public static void writeInt64ArrayNoTag(CodedOutputStream cos, long[] values) throws IOException {
		cos.writeUInt32NoTag(computeInt64ArraySizeNoTag(values));
		cos.writeUInt32NoTag(0);
		for (long value : values) {
			cos.writeInt64NoTag(value);
		}
	}

	public static void writeStringArray(CodedOutputStream cos, int number, String[] values) throws IOException {
		cos.writeTag(number, 3);
		writeStringArrayNoTag(cos, values);
	}

	public static void writeStringArrayNoTag(CodedOutputStream cos, String[] values) throws IOException {
		cos.writeUInt32NoTag(computeStringArraySizeNoTag(values));
		cos.writeUInt32NoTag(1);
		for (String value : values) {
			cos.writeStringNoTag(value);
		}
	}

	public static void writeStructArray(CodedOutputStream cos, int number, RequestSet[] sets) throws IOException {
		cos.writeTag(number, 3);
		writeStructArrayNoTag(cos, sets);
	}

	public static void writeStructArrayNoTag(CodedOutputStream cos, RequestSet[] sets) throws IOException {
		// sets[0] supplies the field count and tags for every set, so the array must hold at least
		// one set, and all sets are written as if shaped like the first.
		int count = sets[0].getFieldCount();
		// The prefix counts the wire-type varint 2, the count, each tag and each set's array-form
		// size, but not itself.
		int size = CodedOutputStream.computeUInt32SizeNoTag(2) + CodedOutputStream.computeUInt32SizeNoTag(count);
		for (int i = 0; i < count; i++) {
			size += CodedOutputStream.computeUInt32SizeNoTag(sets[0].getTag(i));
		}
		for (RequestSet set : sets) {
			size += set.computeSizeInArray();
		}
		cos.writeUInt32NoTag(size);
		cos.writeUInt32NoTag(2);
		cos.writeUInt32NoTag(count);
		for (int i = 0; i < count; i++) {
			cos.writeUInt32NoTag(sets[0].getTag(i));
		}
		for (RequestSet set : sets) {
			set.writeInArray(cos);
		}
	}
}
