package com.sina.sinalivesdk.refactor.messages;

import com.google.protobuf.CodedOutputStream;
import com.sina.sinalivesdk.protobuf.RequestSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Frames one request as the chat service reads it, the same frame it answers with: a 4-byte
 * little-endian length, then the header and the body, each a varint length followed by its
 * tagged fields.
 */
final class Packer {

	private Packer() {
	}

	static ByteArrayOutputStream pack(RequestHeader header, RequestSet body, boolean ackRequested) throws IOException {
		// Flag 64 marks a request needing no ack; it is set on the caller's header before sizing
		// and writing.
		if (!ackRequested) {
			header.markFlag(64);
		}
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		CodedOutputStream cos = CodedOutputStream.newInstance(payload);
		cos.writeUInt32NoTag(header.computeSize(false));
		header.write(cos, false);
		// A null body goes out as a zero length with no fields.
		cos.writeUInt32NoTag(body == null ? 0 : body.computeSize());
		if (body != null) {
			body.write(cos);
		}
		// Flush before reading the size; the coded stream buffers.
		cos.flush();
		int length = payload.size();
		ByteArrayOutputStream frame = new ByteArrayOutputStream(length + 4);
		// The length prefix does not count its own 4 bytes. It is written low byte first, so 300
		// gives 2c 01 00 00.
		for (int i = 0; i < 4; i++) {
			frame.write(length >>> (i << 3));
		}
		payload.writeTo(frame);
		return frame;
	}
}
