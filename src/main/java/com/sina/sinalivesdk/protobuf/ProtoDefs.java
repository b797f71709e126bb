/*
 * Holds constants only: the numbers that tag header fields, single-bit flags that combine into one
 * byte, and error codes from 1 to 5.
 */
package com.sina.sinalivesdk.protobuf;

/**
 * Outer holder of the protocol's definitions; Header keeps the header's field numbers, flags and
 * error codes.
 */
public class ProtoDefs {

	public static final class Header {
		/**
		 * Numbers are not declared in order: FIELD_PREV_TID, declared fourth, is 1.
		 */
		public static final int FIELD_TID = 0;
		public static final int FIELD_GDID = 2;
		public static final int FIELD_ACCESS_TOKEN = 4;
		public static final int FIELD_PREV_TID = 1;
		public static final int FIELD_TYPE = 5;
		public static final int FIELD_PROTO = 6;
		public static final int FIELD_TIMESTAMP = 7;
		public static final int FIELD_ERROR_CODE = 8;
		public static final int FIELD_FLAG = 9;
		public static final int FIELD_TARGET_UID = 10;
		public static final int FIELD_CAPTCHA_INFO = 11;
		public static final int FIELD_SEQ_ID = 12;
		public static final int FIELD_ERROR_MSG = 13;
		public static final int FIELD_OPTIONS = 14;
		public static final int FIELD_AUXILIARIES = 15;
		public static final int FIELD_SYNC_VERSION = 16;
		public static final int FIELD_CHANNEL = 17;
		public static final int FIELD_REQUEST_ID = 18;
		public static final int FIELD_AUTHORIZATION = 20;
		/**
		 * FIELD_REQUEST_ID (18) and FIELD_REQUESTID (21) are two different numbers despite their
		 * near-identical names.
		 */
		public static final int FIELD_REQUESTID = 21;

		/**
		 * Each flag is one distinct bit, so several combine into one byte with OR; for example
		 * FLAG_GZIP | FLAG_NOACK is 66, and one is tested with (flags & FLAG_GZIP) != 0.
		 */
		public static final byte FLAG_BATCH = 1;
		public static final byte FLAG_GZIP = 2;
		public static final byte FLAG_RESEND = 4;
		public static final byte FLAG_REDELIVER = 8;
		public static final byte FLAG_SPREAD = 16;
		public static final byte FLAG_NOSORT = 32;
		public static final byte FLAG_NOACK = 64;

		public static final int ERROR_CODE_PROTOCOL = 1;
		public static final int ERROR_CODE_INTERNAL = 2;
		public static final int ERROR_CODE_BADAUTH = 3;
		public static final int ERROR_CODE_CAPTCHA = 4;
		public static final int ERROR_CODE_CAPERROR = 5;
	}
}
