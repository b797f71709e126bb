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
public class Fields$IntegerArrayNode extends Fields$BaseNode {
	
	/**
	 * The value is written as is, not copied; a later change to the array changes what is sent.
	 */
	public int[] value;
	
	public void setValue(int[] value) {
		this.value = value;
		this.isAssignedValue = true;
	}
	
	public Fields$IntegerArrayNode(int fieldNumber, String name) {
		super(fieldNumber, name);
	}

	@Override
	public int computeSize(boolean noTag) {
		int size = 0;
		
		// An unassigned node has size 0 and writes nothing, so computeSize and write stay
		// consistent.
		if(this.isAssignedValue)
		{
			if(noTag)
			{
				int dataSize = CodedOutputStream.computeInt32ArraySizeNoTag(this.value);
				// In no-tag form the size is the data size plus its length prefix; for example, 3
				// one-byte values give 3 + 1 = 4.
				size = dataSize + CodedOutputStream.computeInt32SizeNoTag(dataSize);
			}else{
				size = CodedOutputStream.computeInt32ArraySize(this.fieldNumber, this.value);
			}
		}
		
		return size;
	}
	
	@Override
	public int makeTag() {
		
		// Wire type 3 is used in the tag, not the length-delimited type used by the size and write
		// paths.
		return WireFormat.makeTag(this.fieldNumber, 3);
	}

	@Override
	public void write(CodedOutputStream cos, boolean noTag) throws IOException {
		if(this.isAssignedValue)
		{
			if(!noTag)
				cos.writeInt32Array(this.fieldNumber, this.value);
			else
				cos.writeInt32ArrayNoTag(this.value);
		}
	}

}
