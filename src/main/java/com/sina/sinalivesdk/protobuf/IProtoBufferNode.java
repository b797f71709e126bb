package com.sina.sinalivesdk.protobuf;

import com.google.protobuf.CodedOutputStream;

/**
 * One field of a request tree: its size, its tag, and how it writes itself.
 */
public interface IProtoBufferNode {

	int computeSize(boolean doMakeTag);

	int makeTag();

	/**
	 * Declares no checked exception, so an implementation must handle CodedOutputStream's
	 * IOException itself.
	 */
	void write(CodedOutputStream output, boolean useMask);
}
