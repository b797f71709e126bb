// Stand-in for the live platform's API (see LiveRequest): updates a live event's bit rate and
// status.
package com.weibo.a;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class e extends LiveRequest {
    public e(Context context, String appKey, Oauth2AccessToken token) {
        super("/live/update", appKey, token);
    }

    public void a(String id) {
        params.put("id", id);
    }

    public void b(String bitrate) {
        params.put("bitrate", bitrate);
    }

    public void c(String status) {
        params.put("status", status);
    }
}
