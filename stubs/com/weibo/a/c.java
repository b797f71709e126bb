// Stand-in for the live platform's API (see LiveRequest): creates a live event. Answers its "id",
// its chat room "room_id" and the "url" that the stream goes to.
package com.weibo.a;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class c extends LiveRequest {
    public c(Context context, String appKey, Oauth2AccessToken token) {
        super("/live/create", appKey, token);
    }

    public void a(Activity activity) {
    }

    public void a(String subject) {
        params.put("subject", subject);
    }

    public void b(String height) {
        params.put("height", height);
    }

    public void c(String width) {
        params.put("width", width);
    }

    public void d(String bitrate) {
        params.put("bitrate", bitrate);
    }

    public void e(String mode) {
        params.put("mode", mode);
    }

    public void f(String audio) {
        params.put("audio", audio);
    }

    public void g(String record) {
        params.put("record", record);
    }

    public void h(String orientation) {
        params.put("orientation", orientation);
    }
}
