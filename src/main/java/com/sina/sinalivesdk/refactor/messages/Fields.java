/*
 * Header nodes each hold a field number, a value and whether it was set, and size and write
 * themselves through CodedOutputStream, either tagged or bare. A caller sums computeSize over its
 * nodes and then calls write with the same noTag choice. Because a node that was never set both
 * sizes to 0 and writes nothing, length prefixes and bytes stay in step. String and bytes nodes
 * treat null as unset, while numeric and array nodes count any setValue call as set.
 */
package com.sina.sinalivesdk.refactor.messages;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import com.sina.sinalivesdk.protobuf.Wire;

import java.io.IOException;

/**
 * The typed fields that request and response headers are built from. A node is sent only once a
 * value is set; strings and bytes go out as wire type 1.
 */
public class Fields {

	/**
	 * One numbered header field.
	 */
	public abstract static class BaseNode {
		/**
		 * Public and read directly; it decides whether the node takes part in sizing and writing.
		 */
		public boolean isAssignedValue;
		public int fieldNumber;
		public String name;

		public BaseNode(int fieldNumber, String name) {
			this.fieldNumber = fieldNumber;
			this.name = name;
		}

		/**
		 * With noTag true only the value and, for strings and bytes, its length prefix count;
		 * otherwise the tag is added.
		 */
		public abstract int computeSize(boolean noTag);

		public abstract int makeTag();

		public abstract void write(CodedOutputStream cos, boolean noTag) throws IOException;
	}

	/**
	 * Node 子类, a string field; a null value leaves it unassigned.
	 */
	public static class StringNode extends BaseNode {

		public String value;

		public void setValue(String value) {
			this.value = value;
			// Setting null unsets the node, so it drops out of both size and output.
			this.isAssignedValue = value != null;
		}

		public StringNode(int fieldNumber, String name) {
			super(fieldNumber, name);
		}

		@Override
		public int computeSize(boolean noTag) {
			if (!this.isAssignedValue)
				return 0;
			// The tagged size uses protobuf's computeStringSize, whose tag size depends only on
			// the field number because the wire type sits in the low three bits, so it matches the
			// type-1 tag that Wire.writeString writes.
			return noTag ? CodedOutputStream.computeStringSizeNoTag(this.value)
					: CodedOutputStream.computeStringSize(this.fieldNumber, this.value);
		}

		@Override
		public int makeTag() {
			// Type 1 is the SDK's string-and-bytes type, the one Wire.writeString and
			// writeByteArray put on the wire.
			return Wire.makeTag(this.fieldNumber, 1);
		}

		@Override
		public void write(CodedOutputStream cos, boolean noTag) throws IOException {
			if (this.isAssignedValue) {
				if (!noTag)
					Wire.writeString(cos, this.fieldNumber, this.value);
				else
					cos.writeStringNoTag(this.value);
			}
		}
	}

	/**
	 * Node 子类, a bytes field; a null value leaves it unassigned.
	 */
	public static class BytesNode extends BaseNode {

		public byte[] value;

		public void setValue(byte[] value) {
			this.value = value;
			this.isAssignedValue = value != null;
		}

		public BytesNode(int fieldNumber, String name) {
			super(fieldNumber, name);
		}

		@Override
		public int computeSize(boolean noTag) {
			if (!this.isAssignedValue)
				return 0;
			return noTag ? CodedOutputStream.computeByteArraySizeNoTag(this.value)
					: CodedOutputStream.computeByteArraySize(this.fieldNumber, this.value);
		}

		@Override
		public int makeTag() {
			return Wire.makeTag(this.fieldNumber, 1);
		}

		@Override
		public void write(CodedOutputStream cos, boolean noTag) throws IOException {
			if (this.isAssignedValue) {
				if (!noTag)
					Wire.writeByteArray(cos, this.fieldNumber, this.value);
				else
					cos.writeByteArrayNoTag(this.value);
			}
		}
	}

	/**
	 * Node 子类
	 * 
	 * 用来存储 request 中的字段
	 *
	 */
	public static class IntegerNode extends BaseNode {
		
		public int value;
		
		/**
		 * Any call marks the node set, so setValue(0) sends a zero where an untouched node sends
		 * nothing.
		 */
		public void setValue(int value) {
			this.value = value;
			this.isAssignedValue = true;
		}
		
		public IntegerNode(int fieldNumber, String name) {
			super(fieldNumber, name);
		}

		@Override
		public int computeSize(boolean noTag) {
			int size = 0;
			
			if(this.isAssignedValue)
			{
				// A negative value sizes to ten bytes, since protobuf sign-extends int32 varints.
				if(noTag)
					size = CodedOutputStream.computeInt32SizeNoTag(this.value); 
				else
					size = CodedOutputStream.computeInt32Size(this.fieldNumber, this.value);
			}
			
			return size;
		}
		
		@Override
		public int makeTag() {
			
			// WIRETYPE_VARINT is 0, the same number the SDK's varint type uses.
			return Wire.makeTag(this.fieldNumber, WireFormat.WIRETYPE_VARINT);
		}

		@Override
		public void write(CodedOutputStream cos, boolean noTag) throws IOException {
			if(this.isAssignedValue)
			{
				// writeInt32 writes protobuf's varint tag, which equals makeTag() here.
				if(!noTag)
					cos.writeInt32(this.fieldNumber, this.value);
				else
					cos.writeInt32NoTag(this.value);
			}
		}

	}

	/**
	 * Node 子类
	 * 
	 * 用来存储 request 中的字段
	 *
	 */
	public static class LongNode extends BaseNode {
		
		public long value;
		
		public void setValue(long value) {
			this.value = value;
			this.isAssignedValue = true;
		}
		
		public LongNode(int fieldNumber, String name) {
			super(fieldNumber, name);
		}

		@Override
		public int computeSize(boolean noTag) {
			int size = 0;
			
			if(this.isAssignedValue)
			{
				if(noTag)
				{
					// Same rules as IntegerNode but with 64-bit varints, up to ten bytes.
					size = CodedOutputStream.computeInt64SizeNoTag(this.value);
				}else{
					size = CodedOutputStream.computeInt64Size(this.fieldNumber, this.value);
				}
			}
			
			return size;
		}
		
		
		@Override
		public int makeTag() {
			
			return Wire.makeTag(this.fieldNumber, WireFormat.WIRETYPE_VARINT);
		}

		@Override
		public void write(CodedOutputStream cos, boolean noTag) throws IOException {
			if(this.isAssignedValue)
			{
				if(!noTag)
					cos.writeInt64(this.fieldNumber, this.value);
				else
					cos.writeInt64NoTag(this.value);
			}
		}

	}

	/**
	 * Node 子类
	 * 
	 * 用来存储 request 中的字段
	 *
	 */
	public static class IntegerArrayNode extends BaseNode {
		
		public int[] value;
		
		public void setValue(int[] value) {
			this.value = value;
			this.isAssignedValue = true;
		}
		
		public IntegerArrayNode(int fieldNumber, String name) {
			super(fieldNumber, name);
		}

		@Override
		public int computeSize(boolean noTag) {
			int size = 0;
			
			if(this.isAssignedValue)
			{
				if(noTag)
				{
					int dataSize = Wire.computeInt32ArraySizeNoTag(this.value);
					// In no-tag form the size is the data size plus its length prefix; for example, 3
					// one-byte values give 1 + 3 (the items' wire type, then the items) + 1 = 5.
					size = dataSize + CodedOutputStream.computeInt32SizeNoTag(dataSize);
				}else{
					// The tagged form adds the tag and length prefix through Wire, giving the same
					// bytes that Wire.writeInt32Array writes below.
					size = Wire.computeInt32ArraySize(this.fieldNumber, this.value);
				}
			}
			
			return size;
		}
		
		@Override
		public int makeTag() {
			
			// Wire type 3, an array, as the write path tags it too.
			return Wire.makeTag(this.fieldNumber, 3);
		}

		@Override
		public void write(CodedOutputStream cos, boolean noTag) throws IOException {
			if(this.isAssignedValue)
			{
				if(!noTag)
					Wire.writeInt32Array(cos, this.fieldNumber, this.value);
				else
					Wire.writeInt32ArrayNoTag(cos, this.value);
			}
		}

	}
}
