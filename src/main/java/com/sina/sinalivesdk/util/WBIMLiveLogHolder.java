/*
 * Creates the single WBIMLiveLog when this class is first loaded.
 */
package com.sina.sinalivesdk.util;

final class WBIMLiveLogHolder {
	static WBIMLiveLog instance;
	static {
		instance = new WBIMLiveLog((byte) 0);
	}
}
