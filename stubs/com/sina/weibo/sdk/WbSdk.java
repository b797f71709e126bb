// Stand-in for the social network's sign-in SDK (not to be had here): the SDK's set-up call.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    /** The stand-in needs no set-up: the sign-in answer comes back as an activity result. */
    public static void install(Context context, AuthInfo authInfo) {
    }
}
