/*
 * Parcelable push message carrying a sequence number, id, previous id, flag bits, payload and
 * timing, plus an ack mark. setSeq records the two most recent distinct sequence numbers in static
 * fields shared by all instances, and compareTo reads them. Messages with the same seq order by
 * id. Otherwise, the one whose seq equals the previously seen sequence comes first.
 */
package com.sina.sinalivesdk.refactor.push;

import android.os.Parcel;
import android.os.Parcelable;

public final class PushMessage implements Parcelable, Comparable<Object>
{
	private boolean hasPrev;
	private long seq;
	private long id;
	private long prev;
	private int flags;
	private byte[] data;
	private long sendTime;
	private long expireTime;
	private boolean acked;

	/**
	 * Shared by all instances and updated only by setSeq.
	 */
	private static long latestSeq = Long.MIN_VALUE;
	private static long previousSeq = Long.MIN_VALUE;

	public static final Parcelable.Creator<PushMessage> CREATOR = new PushMessageCreator();

	public PushMessage()
	{
	}

	public PushMessage(Parcel parcel)
	{
		this.seq = parcel.readLong();
		this.id = parcel.readLong();
		this.prev = parcel.readLong();
		this.flags = parcel.readInt();
		// Read order must match writeToParcel exactly: seq, id, prev, flags, hasPrev, acked, then
		// the two times and the payload.
		this.hasPrev = parcel.readInt() != 0;
		this.acked = parcel.readInt() != 0;
		this.sendTime = parcel.readLong();
		this.expireTime = parcel.readLong();
		this.data = parcel.createByteArray();
	}

	public final int describeContents()
	{
		return 0;
	}

	public final void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeLong(this.seq);
		parcel.writeLong(this.id);
		parcel.writeLong(this.prev);
		parcel.writeInt(this.flags);
		parcel.writeInt(this.hasPrev ? 1 : 0);
		parcel.writeInt(this.acked ? 1 : 0);
		parcel.writeLong(this.sendTime);
		parcel.writeLong(this.expireTime);
		parcel.writeByteArray(this.data);
	}

	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append('{');
		sb.append("id:").append(this.id).append(", ");
		sb.append("prev:").append(this.prev).append(", ");
		sb.append("seq:").append(this.seq).append(", ");
		sb.append("data:").append(this.data == null ? 0 : this.data.length);
		sb.append(" bytes}");
		return sb.toString();
	}

	public final boolean isSpread()
	{
		// Tests bit 0x10. The flags > 0 check makes a negative flags value report false even when
		// the bit is set, and the same applies to 0x40 below.
		return (this.flags > 0) && ((this.flags & 0x10) > 0);
	}

	public final boolean isUrgent()
	{
		return (this.flags > 0) && ((this.flags & 0x40) > 0);
	}

	public final void setId(long id)
	{
		this.id = id;
	}

	public final void setData(byte[] data)
	{
		this.data = data;
	}

	public final void setFlags(int flags)
	{
		this.flags = flags;
	}

	public final void setPrev(long prev)
	{
		this.prev = prev;
		this.hasPrev = true;
	}

	public final long getId()
	{
		return this.id;
	}

	public final byte[] getData()
	{
		return this.data;
	}

	public final boolean isAcked()
	{
		return this.acked;
	}

	public final void markAcked(boolean acked)
	{
		this.acked = true;
	}

	public final void setSendTime(long sendTime)
	{
		this.sendTime = sendTime;
	}

	public final void setExpireTime(long expireTime)
	{
		this.expireTime = expireTime;
	}

	public final long getExpireTime()
	{
		return this.expireTime;
	}

	public final int compareTo(Object obj)
	{
		PushMessage other = (PushMessage)obj;
		if (this.seq == other.seq)
			return Long.valueOf(this.id).compareTo(Long.valueOf(other.id));

		// After setSeq(5) and then setSeq(6), previousSeq is 5, so a seq-5 message sorts before a
		// seq-6 one.
		return this.seq == previousSeq ? -1 : 1;
	}

	public final long getSeq()
	{
		return this.seq;
	}

	public final void setSeq(long seq)
	{
		this.seq = seq;
		// Repeating either of the last two seqs changes nothing. Seqs 3, 4, 3 leave latest at 4
		// and previous at 3, and a new 5 then makes them 5 and 4.
		if ((this.seq != previousSeq) && (this.seq != latestSeq))
		{
			previousSeq = latestSeq;
			latestSeq = this.seq;
		}
	}
}
