/*
 * Lock-guarded staging area that turns an incoming batch into one list for delivery. takeMessages
 * copies the batch's responses. drainReady then appends the ready messages, raises lastAckedSeq to
 * the highest id drained, and signals notEmpty while the pending count stays positive. clear
 * resets every collection and counter when the owning service stops.
 */
package com.sina.sinalivesdk.refactor.push;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class PushBuffer
{
	private final Lock lock = new ReentrantLock();
	private final Condition notEmpty = this.lock.newCondition();
	private final AtomicInteger pendingCount = new AtomicInteger(0);
	private HashMap<Long, List<PushMessage>> messagesBySeq = new HashMap();
	private List<PushMessage> readyMessages = new ArrayList(5);
	private HashSet<Long> receivedIds = new HashSet();
	private long lastAckedSeq = 0L;

	public PushBuffer(PushEngine engine)
	{
	}

	/**
	 * Appends to and returns the caller's list. The lock is reentrant, so takeMessages can call
	 * this while already holding it.
	 */
	private List<PushMessage> drainReady(List<PushMessage> messages)
	{
		PushMessage msg;
		this.lock.lock();
		try
		{
			long lastId = 0L;
			for (Iterator<PushMessage> iterator = this.readyMessages.iterator(); iterator.hasNext(); )
			{
				msg = iterator.next();
				lastId = Math.max(lastId, msg.getId());
				this.pendingCount.decrementAndGet();
				messages.add(msg);
			}

			this.readyMessages.clear();
			// lastAckedSeq only moves up: with ready ids 7 and 9 and a previous value of 12, it
			// stays 12.
			this.lastAckedSeq = Math.max(lastId, this.lastAckedSeq);
		}
		finally
		{
			if (this.pendingCount.get() > 0)
			{
				this.notEmpty.signal();
			}

			this.lock.unlock();
		}

		return messages;
	}

	public final List<PushMessage> takeMessages(PushBatch batch)
	{
		List<PushMessage> messages = new ArrayList<>();
		this.lock.lock();
		try
		{

			for (PushMessage response : batch.responses)
			{
				messages.add(response);
			}

			return drainReady(messages);
		}
		finally
		{
			this.lock.unlock();
		}
	}

	public final void clear()
	{
		this.lock.lock();
		try
		{
			this.messagesBySeq.clear();
			this.readyMessages.clear();
			this.receivedIds.clear();
			this.pendingCount.set(0);
			this.lastAckedSeq = 0L;
		}
		finally
		{
			this.lock.unlock();
		}
	}
}
