// Stand-in for the social network's sign-in SDK (not to be had here). authorizeClientSso asks for
// the sign-in page with request code 32973; whoever answers it (the person, or a test) hands the
// answer back as that activity result: RESULT_OK with the token's extras signs in, and the token
// is kept; RESULT_CANCELED cancels; anything else fails.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final String ACTION_SIGN_IN = "com.sina.weibo.sdk.action.SSO";
    private final Activity activity;
    private WbAuthListener listener = null;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorizeClientSso(WbAuthListener listener) {
        this.listener = listener;
        activity.runOnUiThread(() -> activity.startActivityForResult(new Intent(ACTION_SIGN_IN), 32973));
    }

    /**
     * This stub ignores requestCode, so any result passed here ends the sign-in, unlike the SDK,
     * which checks it against 32973.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.cancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            Oauth2AccessToken token = new Oauth2AccessToken(data.getExtras());
            AccessTokenKeeper.writeAccessToken(activity, token);
            listener.onSuccess(token);
        } else {
            listener.onFailure(new WbConnectErrorMessage());
        }
    }
}
