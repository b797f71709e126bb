/*
 * Holds one network-status tag, reading back "N/A" whenever the tag is null or empty.
 */
package com.sina.sinalivesdk.util;

import android.text.TextUtils;

public final class TagHolder {
	private String tag; // 网络状况标记

	public final String getTag() {
		return TextUtils.isEmpty(tag) ? "N/A" : tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}
}
