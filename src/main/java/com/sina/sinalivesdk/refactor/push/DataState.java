package com.sina.sinalivesdk.refactor.push;

import java.io.IOException;

/**
 * State of a connected push socket: each step waits for one frame and hands it to the client;
 * 12 when the connection is lost.
 */
final class DataState implements PushConnector {

	private final PushEngine engine;

	DataState(PushEngine engine) {
		this.engine = engine;
	}

	@Override
	public int connect() {
		// Blocks in receive; an I/O failure is returned as 12, not thrown.
		try {
			return this.engine.getClient().onMessageCome(this.engine.getKeepAliveManager().receive());
		} catch (IOException e) {
			return 12;
		}
	}
}
