/*
 * Parcelable factory that rebuilds a PushMessage through its Parcel constructor, as the CREATOR
 * field requires.
 */
package com.sina.sinalivesdk.refactor.push;

import android.os.Parcel;
import android.os.Parcelable;

final class PushMessageCreator
	implements Parcelable.Creator<PushMessage>
{
	public final PushMessage[] newArray(int size)
	{
		return new PushMessage[size];
	}

	public final PushMessage createFromParcel(Parcel source)
	{
		return new PushMessage(source);
	}
}
