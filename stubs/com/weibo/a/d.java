// Stand-in for the live platform's API (see LiveRequest): a live event's "live_views", and with
// detail "1" the "url" where it plays.
package com.weibo.a;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class d extends LiveRequest {
    public d(Context context, String appKey, Oauth2AccessToken token) {
        super("/live/info", appKey, token);
    }

    public void a(String id) {
        params.put("id", id);
    }

    public void b(String detail) {
        params.put("detail", detail);
    }
}
