/*
 * Serializes nested protobuf nodes: subclasses expose their children through getFields, and a node
 * is sized or written only after setValue marks it assigned. computeSize totals the children's
 * bytes recursively, and write forwards the stream to each child in order.
 */
package com.sina.sinalivesdk.protobuf;

import com.google.protobuf.CodedOutputStream;

public abstract class BaseProtoBufferObject implements IProtoBufferNode {
	public boolean isAssignedValue;
	public int fieldNumber;
	public String fieldName;

	protected abstract BaseProtoBufferObject[] getFields();

	protected void setValue() {
		isAssignedValue = true;
	}

	public BaseProtoBufferObject(int fieldNumber, String fieldName) {
		this.fieldNumber = fieldNumber;
		this.fieldName = fieldName;
	}

	/**
	 * An unassigned node returns 0. For an assigned node with three children whose tags each fit
	 * in one varint byte, the data is 1 (the constant 2) + 1 (the count) + 3 (the tags), plus the
	 * children's sizes.
	 */
	public int computeSize(boolean doMakeTag) {
		int totalSize = 0;
		if (isAssignedValue) {
			int dataSize = 0;
			totalSize += CodedOutputStream.computeTagSize(fieldNumber);
			BaseProtoBufferObject fields[] = getFields();
			int length = fields.length;
			dataSize += CodedOutputStream.computeInt32SizeNoTag(2);
			dataSize += CodedOutputStream.computeInt32SizeNoTag(length);
			for (int i = 0; i < length; i++) {
				dataSize += CodedOutputStream.computeInt32SizeNoTag(fields[i].makeTag());
			}

			for (IProtoBufferNode node : fields) {
				dataSize += node.computeSize(true);
			}
			// the length prefix, then the data itself
			totalSize += CodedOutputStream.computeInt32SizeNoTag(dataSize);
			totalSize += dataSize;
		}

		return totalSize;
	}

	public void write(CodedOutputStream output, boolean useMask) {
		if (isAssignedValue) {
			BaseProtoBufferObject fields[] = getFields();
			for (IProtoBufferNode node : fields) {
				node.write(output, true);
			}
		}
	}

}
