/*
 * Builds an ordered set of numbered fields and encodes it in a protobuf-like wire format of its
 * own, which ResponseParser's reader also follows. Each RequestField holds a field number, a name
 * and a value. The value's runtime type picks how it is sized, tagged and written. getTag gives
 * the scheme's own wire types: 0 varint, 1 bytes or string, 2 struct, 3 array. Nested sets and set
 * arrays recurse through computeSize, computeSizeInArray, write and writeInArray. Array items are
 * written without tags, after a header that lists the tags once, taken from the first item.
 */
package com.sina.sinalivesdk.protobuf;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RequestSet {

	/**
	 * Holds at most one entry per field number when filled through put. Entries keep their first
	 * insertion order, and every encode and size method walks them in that order.
	 */
	protected List<RequestField<?>> listData = new ArrayList<>();


	public RequestSet() {
	}


	/**
	 * Adds up each field's tagged encoded size, using the protobuf size helpers for scalars and
	 * the Wire helpers for packed arrays. Values of any type not listed here add nothing, just as
	 * write skips them.
	 */
	public int computeSize() {
		int size = 0;

		for (RequestField<?> field : listData) {
			int number = field.getFieldNumber();
			Object data = field.getData();

			if (data instanceof Boolean) {
				size += CodedOutputStream.computeBoolSize(number, (Boolean) data);

			} else if (data instanceof Integer) {
				size += CodedOutputStream.computeInt32Size(number, (Integer) data);

			} else if (data instanceof Long) {
				size += CodedOutputStream.computeInt64Size(number, (Long) data);

			} else if (data instanceof String) {
				size += CodedOutputStream.computeStringSize(number, (String) data);
			} else if (data instanceof RequestSet) {
				RequestSet set = (RequestSet) data;
				// A nested set costs its tag, a varint length prefix holding its own computeSize,
				// and then its body.
				size += CodedOutputStream.computeTagSize(number);

				int setSize = set.computeSize();
				size += CodedOutputStream.computeInt32SizeNoTag(setSize);
				size += setSize;

			} else if (data instanceof byte[]) {
				size += CodedOutputStream.computeByteArraySize(number, (byte[]) data);

			} else if (data instanceof int[]) {
				size += Wire.computeInt32ArraySize(number, (int[]) data);

			} else if (data instanceof long[]) {
				size += Wire.computeInt64ArraySize(number, (long[]) data);

			} else if (data instanceof String[]) {
				size += Wire.computeStringArraySize(number, (String[]) data);

			} else if (data instanceof RequestSet[]) {
				// The array must have at least one element, because arrays[0] supplies the field
				// count and tags for the shared header. Each item is expected to hold the same
				// fields, in the same order, as that first item.
				RequestSet[] arrays = (RequestSet[]) data;
				size += CodedOutputStream.computeTagSize(number);

				int itemCount = arrays[0].getFieldCount();

				int sub_size = 0;
				// The leading 2 is the struct wire type that ResponseParser.parseArray reads
				// first. Example: three items, each holding Integer 5 and Boolean true, with each
				// tag below 128. Then sub_size = 1 (the 2) + 1 (the count 2) + 2 (the tags) + 3 ×
				// 2 (the items) = 10. The length prefix adds 1 more, plus the field's tag size.
				sub_size += CodedOutputStream.computeInt32SizeNoTag(2);

				sub_size += CodedOutputStream.computeInt32SizeNoTag(itemCount);
				for (int i = 0; i < itemCount; i++) {
					int tag = arrays[0].getTag(i);
					sub_size += CodedOutputStream.computeInt32SizeNoTag(tag);
				}

				// Items add only their untagged values, because the header above already carries
				// the tags.
				for (RequestSet set : arrays)
					sub_size += set.computeSizeInArray();

				// The length prefix covers the wire type, the count, the tags and all the items.
				// The reader uses it to know where the array ends.
				size += CodedOutputStream.computeInt32SizeNoTag(sub_size);
				size += sub_size;
			}
		}
		return size;
	}


	/**
	 * Sizes this set as one untagged item inside a struct array, so the field number is read but
	 * never counted. Nested sets and packed arrays still carry a varint length prefix.
	 */
	public int computeSizeInArray() {
		int size = 0;

		for (RequestField<?> field : listData) {
			int number = field.getFieldNumber();
			Object data = field.getData();

			if (data instanceof Boolean) {
				size += CodedOutputStream.computeBoolSizeNoTag((Boolean) data);

			} else if (data instanceof Integer) {
				size += CodedOutputStream.computeInt32SizeNoTag((Integer) data);

			} else if (data instanceof Long) {
				size += CodedOutputStream.computeInt64SizeNoTag((Long) data);

			} else if (data instanceof String) {
				size += CodedOutputStream.computeStringSizeNoTag((String) data);
			} else if (data instanceof RequestSet) {
				RequestSet set = (RequestSet) data;
				int setSize = set.computeSize();
				size += CodedOutputStream.computeInt32SizeNoTag(setSize);
				size += setSize;

			} else if (data instanceof byte[]) {
				size += CodedOutputStream.computeByteArraySizeNoTag((byte[]) data);

			} else if (data instanceof int[]) {
				// Inside an item, a packed array gets no tag, only its byte length as a varint
				// prefix.
				int arraySize = Wire.computeInt32ArraySizeNoTag((int[]) data);
				size += arraySize;
				size += CodedOutputStream.computeInt32SizeNoTag(arraySize);

			} else if (data instanceof long[]) {
				int arraySize = Wire.computeInt64ArraySizeNoTag((long[]) data);
				size += arraySize;
				size += CodedOutputStream.computeInt32SizeNoTag(arraySize);

			} else if (data instanceof String[]) {
				int arraySize = Wire.computeStringArraySizeNoTag((String[]) data);
				size += arraySize;
				size += CodedOutputStream.computeInt32SizeNoTag(arraySize);

			} else if (data instanceof RequestSet[]) {
				// This uses the same header and item layout as computeSize's array branch, but
				// without the outer tag. It has the same rule that the array must not be empty.
				RequestSet[] arrays = (RequestSet[]) data;

				int itemCount = arrays[0].getFieldCount();

				int sub_size = 0;
				sub_size += CodedOutputStream.computeInt32SizeNoTag(2);

				sub_size += CodedOutputStream.computeInt32SizeNoTag(itemCount);
				for (int i = 0; i < itemCount; i++) {
					int tag = arrays[0].getTag(i);
					sub_size += CodedOutputStream.computeInt32SizeNoTag(tag);
				}

				for (RequestSet set : arrays)
					sub_size += set.computeSizeInArray();

				size += CodedOutputStream.computeInt32SizeNoTag(sub_size);
				size += sub_size;
			}
		}
		return size;
	}


	/**
	 * Linear scan by field number that stops at the first match.
	 */
	public boolean contains(int key) {
		boolean result = false;

		for (RequestField<?> data : listData) {
			if (data.getFieldNumber() == key) {
				result = true;
				break;
			}
		}

		return result;
	}


	/**
	 * Returns the first field with this number, or null when none matches.
	 */
	public RequestField<?> get(int key) {
		RequestField<?> data = null;

		for (RequestField<?> field : listData) {

			if (field.getFieldNumber() == key) {
				data = field;
				break;
			}
		}

		return data;
	}


	public int getFieldCount() {
		return listData.size();
	}


	/**
	 * The flush is required, because CodedOutputStream buffers internally and baos could otherwise
	 * be missing the tail bytes.
	 */
	public ByteArrayOutputStream getOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		CodedOutputStream cos = CodedOutputStream.newInstance(baos);

		write(cos);

		cos.flush();

		return baos;
	}


	/**
	 * Returns -1 for an index out of range or a value of an unsupported type. Array headers write
	 * these tags so the reader can rebuild each item's field numbers and wire types.
	 */
	public int getTag(int index) {
		int tag;

		if (index < 0 || index >= listData.size())
			tag = -1;
		else {
			RequestField<?> f = listData.get(index);
			int number = f.getFieldNumber();
			Object data = f.getData();

			// wire types: 0 varint, 1 bytes/string, 2 struct, 3 array
			if (data instanceof Boolean)
				tag = Wire.makeTag(number, 0);
			else if (data instanceof Integer)
				tag = Wire.makeTag(number, 0);
			else if (data instanceof Long)
				tag = Wire.makeTag(number, 0);
			else if (data instanceof String)
				tag = Wire.makeTag(number, 1);
			else if (data instanceof RequestSet)
				tag = Wire.makeTag(number, 2);
			else if (data instanceof byte[])
				tag = Wire.makeTag(number, 1);
			else if (data instanceof int[])
				tag = Wire.makeTag(number, 3);
			else if (data instanceof long[])
				tag = Wire.makeTag(number, 3);
			else if (data instanceof String[])
				tag = Wire.makeTag(number, 3);
			else if (data instanceof RequestSet[])
				tag = Wire.makeTag(number, 3);
			else
				tag = -1;
		}

		return tag;
	}


	/**
	 * When the field number already exists, the name and data are copied into the existing entry.
	 * That keeps its position and does not add a duplicate. A null field is ignored.
	 */
	public void put(RequestField<?> field) {

		if (field != null) {
			RequestField<?> existing = null;

			for (RequestField<?> data : listData) {
				if (data.getFieldNumber() == field.getFieldNumber()) {
					existing = data;
					break;
				}
			}

			if (existing == null)
				listData.add(field);
			else {
				existing.setName(field.getName());
				existing.setData(field.getData());
			}
		}
	}


	/**
	 * Empties the set so it can be reused. Every field added later is encoded in its new insertion
	 * order.
	 */
	public void reset() {
		listData.clear();
	}


	@Override
	public String toString() {
		String result;

		if (listData == null)
			result = "";
		else {
			StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append(" : ");

			for (RequestField<?> data : listData) {
				// Byte arrays are left out of the text form.
				if (data.getData() instanceof byte[]) continue;

				sb.append(data.getName()).append(" : ").append(data.getData()).append("  " + "," + "  ");
			}

			result = sb.toString();
		}

		return result;
	}


	/**
	 * Writes each field tagged, in list order. Values of unsupported types produce no bytes.
	 */
	public void write(CodedOutputStream cos) throws IOException {

		for (RequestField<?> field : listData) {
			int number = field.getFieldNumber();
			Object data = field.getData();

			if (data instanceof Boolean)
				cos.writeBool(number, (Boolean) data);
			else if (data instanceof Integer)
				cos.writeInt32(number, (Integer) data);
			else if (data instanceof Long)
				cos.writeInt64(number, (Long) data);
			else if (data instanceof String)
				Wire.writeString(cos, number, (String) data);
			else if (data instanceof RequestSet)
				Wire.writeStruct(cos, number, (RequestSet) data);
			else if (data instanceof byte[])
				Wire.writeByteArray(cos, number, (byte[]) data);
			else if (data instanceof int[])
				Wire.writeInt32Array(cos, number, (int[]) data);
			else if (data instanceof long[])
				Wire.writeInt64Array(cos, number, (long[]) data);
			else if (data instanceof String[])
				Wire.writeStringArray(cos, number, (String[]) data);
			else if (data instanceof RequestSet[])
				Wire.writeStructArray(cos, number, (RequestSet[]) data);
		}
	}


	/**
	 * Writes values only, with no tags or field numbers. The reader matches each value by position
	 * against the tag list in the array header, so the field order must match the first item's
	 * order.
	 */
	public void writeInArray(CodedOutputStream cos) throws IOException {

		for (RequestField<?> field : listData) {
			Object data = field.getData();

			if (data instanceof Boolean)
				cos.writeBoolNoTag((Boolean) data);
			else if (data instanceof Integer)
				cos.writeInt32NoTag((Integer) data);
			else if (data instanceof Long)
				cos.writeInt64NoTag((Long) data);
			else if (data instanceof String)
				cos.writeStringNoTag((String) data);
			else if (data instanceof RequestSet)
				Wire.writeStructNoTag(cos, (RequestSet) data);
			else if (data instanceof byte[])
				cos.writeByteArrayNoTag((byte[]) data);
			else if (data instanceof int[])
				Wire.writeInt32ArrayNoTag(cos, (int[]) data);
			else if (data instanceof long[])
				Wire.writeInt64ArrayNoTag(cos, (long[]) data);
			else if (data instanceof String[])
				Wire.writeStringArrayNoTag(cos, (String[]) data);
			else if (data instanceof RequestSet[])
				Wire.writeStructArrayNoTag(cos, (RequestSet[]) data);
		}
	}
}
