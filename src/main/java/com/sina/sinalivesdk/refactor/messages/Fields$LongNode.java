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
public class Fields$LongNode extends Fields$BaseNode {
	
	/**
	 * This is a 64-bit value; isAssignedValue decides whether it is sent, not whether it is zero.
	 */
	public long value;
	
	public void setValue(long value) {
		this.value = value;
		this.isAssignedValue = true;
	}
	
	public Fields$LongNode(int fieldNumber, String name) {
		super(fieldNumber, name);
	}

	@Override
	public int computeSize(boolean noTag) {
		int size = 0;
		
		if(this.isAssignedValue)
		{
			// Both branches must match write: untagged gives the varint bytes only, tagged adds
			// the tag bytes.
			if(noTag)
			{
				size = CodedOutputStream.computeInt64SizeNoTag(this.value);
			}else{
				size = CodedOutputStream.computeInt64Size(this.fieldNumber, this.value);
			}
		}
		
		return size;
	}
	
	
	@Override
	public int makeTag() {
		
		// The varint wire type matches writeInt64; a 64-bit value can take up to 10 bytes.
		return WireFormat.makeTag(this.fieldNumber, WireFormat.WIRETYPE_VARINT);
	}

	@Override
	public void write(CodedOutputStream cos, boolean noTag) throws IOException {
		if(this.isAssignedValue)
		{
			// When the field is unassigned, write does nothing and computeSize returns 0.
			if(!noTag)
				cos.writeInt64(this.fieldNumber, this.value);
			else
				cos.writeInt64NoTag(this.value);
		}
	}

}
