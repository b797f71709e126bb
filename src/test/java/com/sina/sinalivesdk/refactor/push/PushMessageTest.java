package com.sina.sinalivesdk.refactor.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	@Test
	public void parcelRoundTripKeepsEveryField() {
		PushMessage message = new PushMessage();
		message.setSeq(7);
		message.setId(42);
		message.setPrev(41);
		message.setFlags(0x50);
		message.setSendTime(1000);
		message.setExpireTime(2000);
		message.setData(new byte[] {1, 2, 3});
		message.markAcked(true);

		Parcel parcel = Parcel.obtain();
		message.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		PushMessage copy = new PushMessage(parcel);
		parcel.recycle();

		assertEquals(7, copy.getSeq());
		assertEquals(42, copy.getId());
		assertEquals(2000, copy.getExpireTime());
		assertTrue(copy.isAcked());
		assertTrue(copy.isSpread());
		assertTrue(copy.isUrgent());
		assertArrayEquals(new byte[] {1, 2, 3}, copy.getData());
		assertEquals("{id:42, prev:41, seq:7, data:3 bytes}", copy.toString());
	}
}
