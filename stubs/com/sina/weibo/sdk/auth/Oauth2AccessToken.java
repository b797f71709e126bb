// Stand-in for the social network's sign-in SDK (not to be had here): the signed-in user's token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    String uid = "";
    String token = "";
    long expiresTime = 0;
    private Bundle bundle = null;

    public Oauth2AccessToken() {
    }

    /** From a sign-in answer: "uid", "access_token", "expires_in" (seconds from now) and more. */
    public Oauth2AccessToken(Bundle values) {
        uid = values.getString("uid", "");
        token = values.getString("access_token", "");
        expiresTime = System.currentTimeMillis() + 1000 * Long.parseLong(values.getString("expires_in", "0"));
        bundle = values;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /** The sign-in answer the token came from; null for a token read from storage. */
    public Bundle getBundle() {
        return bundle;
    }

    public boolean isSessionValid() {
        return !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }
}
