/*
 * Push service that acknowledges and forwards each received batch. receiveMessages takes the
 * batch's messages from its PushBuffer and builds an ack for every message that is neither urgent
 * nor already acked. It sends those acks through the engine in one call. It then passes the whole
 * list, urgent messages included, to the engine's sender for dispatch. stop clears the buffer
 * before the base service stops.
 */
package com.sina.sinalivesdk.refactor.push;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.refactor.messages.AckMessage.AckInfo;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.ArrayList;
import java.util.List;

public final class PushBufferThread extends PushService
{
	private final PushBuffer buffer;

	public PushBufferThread(WBIMLiveClient client, PushEngine engine)
	{
		super(client, engine);
		this.buffer = new PushBuffer(engine);
	}

	@Override
	public final void stop()
	{
		this.buffer.clear();
		super.stop();
	}

	@Override
	public final void run()
	{
		super.run();
	}

	public final void receiveMessages(PushBatch batch)
	{
		List<PushMessage> messages = this.buffer.takeMessages(batch);

		if ((messages != null) && (messages.size() != 0))
		{
			LiveSdkLog.error("PushBufferThread", "PushBuffer receiveSequenceMessage >>1");
			List<AckInfo> ackInfos = new ArrayList<>();
			StringBuilder ackStrBdr = new StringBuilder();
			ackStrBdr.append("ACK: {");
			for (PushMessage msg : messages)
			{
				if (msg.isUrgent())
				{
					continue;
				}

				if (!msg.isAcked())
				{
					LiveSdkLog.logInfo("hcl", "msg tid:" + msg.getId());
					// nanoTime minus the stored expire time, divided by 1000; a difference of
					// 3000000 gives 3000.
					long duration = (System.nanoTime() - msg.getExpireTime()) / 1000L;

					AckInfo info = new AckInfo(msg.getId(), duration);
					info.setIsSpread(msg.isSpread());
					ackInfos.add(info);

					ackStrBdr.append(msg.getSeq()).append(":");
					ackStrBdr.append(msg.getId()).append(",");
					msg.markAcked(true);
				}
			}

			if (ackInfos.size() > 0)
			{
				LiveSdkLog.error("PushBufferThread", "PushBuffer receiveSequenceMessage >>2");
				// Replaces the trailing comma with a closing brace; ackInfos is non-empty here, so
				// at least one comma was appended.
				ackStrBdr.setCharAt(ackStrBdr.length() - 1, '}');
				LiveSdkLog.error("PushBufferThread", "ACK Str--------------->" + ackStrBdr.toString());
				this.engine.sendAck(ackInfos);
			}
			this.engine.getSender().dispatchMessages(messages);
		}
	}
}
