// Stand-in for the social network's sign-in SDK (not to be had here): the app's registration.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    /**
     * This stub keeps none of its arguments, unlike the SDK's AuthInfo, which holds the app key,
     * redirect URL and scope.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
