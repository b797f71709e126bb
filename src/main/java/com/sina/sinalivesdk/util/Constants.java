/*
 * Gathers shared request settings: fixed header key names and the default appkey, plus mutable
 * statics (current appkey, current room id, server host, SSL flag) that any code can reassign and
 * every reader then sees.
 */
package com.sina.sinalivesdk.util;

public class Constants {

	/** SDK默认的appkey */
	public static final String WEIBO_DEFAULT_APPKEY = "weibo_live_im_appkey";
	/** 第三方在请求时，使用的appkey */
	public static String CURRENT_APP_KEY;
	public static String CURRENT_ROOM_ID;
	/** 第三方在请求时，header中需要的关键字 */
	public static final String KEY_APPKEY = "appkey";
	public static final String KEY_AUTHORIZATION = "authorization";
	public static final String KEY_FROM = "from";
	public static final String KEY_NEED_SSL = "need_ssl";
	public static final String KEY_VP = "vp";
	public static final String KEY_WM = "wm";
	/** 版本号 */
	public static final String SERVER_V4 = "/2/";
	/** http请求的host */
	public static String SERVER_HOST = "https://api.weibo.cn";
	/** 是否需要SSL加密*/
	public static boolean NEED_SSL = false; 
}
