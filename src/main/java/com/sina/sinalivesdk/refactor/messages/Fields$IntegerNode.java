package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.protobuf.CodedOutputStream;
import com.sina.sinalivesdk.protobuf.WireFormat;

import java.io.IOException;

/**
 * Node 子类
 * 
 * 用来存储 request 中的字段
 *
 */
public class Fields$IntegerNode extends Fields$BaseNode {
	
	/**
	 * Before setValue the value is 0, but it is not sent because isAssignedValue is false.
	 */
	public int value;
	
	public void setValue(int value) {
		this.value = value;
		this.isAssignedValue = true;
	}
	
	public Fields$IntegerNode(int fieldNumber, String name) {
		super(fieldNumber, name);
	}

	@Override
	public int computeSize(boolean noTag) {
		int size = 0;
		
		if(this.isAssignedValue)
		{
			// computeSize must pick the same tagged or untagged form that write uses, or length
			// prefixes will be wrong.
			if(noTag)
				size = CodedOutputStream.computeInt32SizeNoTag(this.value); 
			else
				size = CodedOutputStream.computeInt32Size(this.fieldNumber, this.value);
		}
		
		return size;
	}
	
	@Override
	public int makeTag() {
		
		// Int32 is encoded as a varint; negative values take 10 bytes in the standard protobuf
		// coding.
		return WireFormat.makeTag(this.fieldNumber, WireFormat.WIRETYPE_VARINT);
	}

	@Override
	public void write(CodedOutputStream cos, boolean noTag) throws IOException {
		// Only assigned values are written, so a value of 0 that was set explicitly is still sent.
		if(this.isAssignedValue)
		{
			if(!noTag)
				cos.writeInt32(this.fieldNumber, this.value);
			else
				cos.writeInt32NoTag(this.value);
		}
	}

}
