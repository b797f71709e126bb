package com.sina.sinalivesdk.refactor.messages;

/**
 * One received push to acknowledge: its transaction id and how long the client held it.
 */
public class AckMessage$AckInfo {

	private final long ackTrans;
	private final long clientTime;
	private boolean spread;

	public AckMessage$AckInfo(long ackTrans, long clientTime) {
		this.ackTrans = ackTrans;
		this.clientTime = clientTime;
	}

	public long getAckTrans() {
		return ackTrans;
	}

	public long getClientTime() {
		return clientTime;
	}

	public void setIsSpread(boolean spread) {
		this.spread = spread;
	}
}
