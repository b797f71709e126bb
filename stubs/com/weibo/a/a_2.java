// Stand-in for the live platform's API (see LiveRequest): may this user go live? Answers a code,
// 1 when allowed.
package com.weibo.a;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class a_2 extends LiveRequest {
    public a_2(Context context, String appKey, Oauth2AccessToken token) {
        super("/live/access", appKey, token);
    }

    public void a(Activity activity) {
    }

    public void a(String uid) {
        params.put("uid", uid);
    }
}
