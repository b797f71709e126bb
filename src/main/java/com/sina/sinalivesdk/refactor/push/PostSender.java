package com.sina.sinalivesdk.refactor.push;

import com.google.protobuf.CodedInputStream;
import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.protobuf.ResponseParser;
import com.sina.sinalivesdk.refactor.messages.ReceiveChatMessage;
import com.sina.sinalivesdk.refactor.messages.ResponseHeader;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.HashMap;
import java.util.List;

/**
 * Hands on what the push connection received: an answer to a request sent over it goes back to
 * that request's helper, anything else is a pushed room message for the listeners.
 */
public final class PostSender extends PushService {

	public PostSender(WBIMLiveClient client, PushEngine engine) {
		super(client, engine);
	}

	public final void dispatchMessages(List<PushMessage> messages) {
		for (PushMessage message : messages) {
			try {
				CodedInputStream input = CodedInputStream.newInstance(message.getData());
				ResponseHeader header = ResponseParser.parseHeader(input);
				HashMap<Integer, Object> body = ResponseParser.parseBody(input, header);
				// A positive request tid means an answer to a request sent over this connection.
				// The waiting helper is found by sequnceId, narrowed to int.
				if (header.requestTid() > 0) {
					this.engine.onResponse((int) header.sequnceId(), header, body);
				} else {
					// Acknowledged unless the header says no ack.
					new ReceiveChatMessage(this.client.authProvider(), message.getExpireTime()).parse(header, body, !header.noAck());
				}
			} catch (RuntimeException e) {
				LiveSdkLog.error("PostSender", "dispatch " + message + " failed", e);
			}
		}
	}
}
