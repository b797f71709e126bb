/*
 * Holds per-user credentials and builds the signed authorization string sent with requests.
 * Setters fill uid, token, token type, app key, secret and language. The AuthConstants made at
 * field init reads appKey, appSecret and blockSize from this object at call time, so values set
 * after construction still reach getConstant callers. The constructor loads the gid from storage
 * twice: once into the constants and once into this object's own field, which getGdid returns.
 */
package com.sina.sinalivesdk.refactor.services;

import android.content.Context;
import android.util.Log;

import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;
import com.sina.sinalivesdk.util.SignatureUtil;

import java.net.URLEncoder;
import java.util.UUID;

public final class AuthProviderImpl implements IAuthProvider {

    private long uid;

    private int language;

    private String tokenType;

    private String accessToken;

    private Context context;

    private String gid;
    
    private String requestId;

    /**
     * Created before the constructor body runs and given this object, so it must only read fields
     * lazily, as AuthConstants does.
     */
    private final BaseConstants constants = new AuthConstants(this);

    String appKey;

    String appSecret;
    
    /**
     * Package-private with a default of 16; AuthConstants.getBlockSize reads it directly, and no
     * setter here changes it.
     */
    int blockSize = 16;

    public AuthProviderImpl(Context context, long uid) {
        this.uid = uid;
        this.context = context;
        this.constants.initGid(context);
        this.gid = PacketDumper.loadGid(this.context);
        Log.i("DST", "gid:" + gid);
    }

    public final void setUid(long uid) {
        this.uid = uid;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Maps a locale to a language code; "zh_HK" or "zh_TW" give 1, any string starting with
     * lowercase "en" gives 2, and null, "zh_CN" or anything else gives 0. The "en" check is
     * case-sensitive, unlike the others, so "EN_US" gives 0.
     */
    public final void setLocale(String locale) {

        if (locale == null || locale.equalsIgnoreCase("zh_CN")) {
            this.language = 0;
        } else if (locale.equalsIgnoreCase("zh_HK")) {
            this.language = 1;
        } else if (locale.equalsIgnoreCase("zh_TW")) {
            this.language = 1;
        } else if (locale.startsWith("en")) {
            this.language = 2;
        } else {
            this.language = 0;
        }

    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public final void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    public final Context context() {
        return this.context;
    }

    @Override
    public final String getAccessToken() {
        return this.accessToken;
    }

    @Override
    public final String getAccess_token_type() {
        return this.tokenType;
    }

    @Override
    public final String getAuthorization() {
        // The signed parameter is "ts=<current millis>&uid=<uid>", so each call yields a different
        // value.
        StringBuilder sb = new StringBuilder();
        sb.append("ts=").append(System.currentTimeMillis());
        sb.append("&");
        sb.append("uid=").append(this.uid);

        // The single-argument encode uses the platform default charset and turns '=' and '&' into
        // %3D and %26; for ts 1000 and uid 42, param is "ts%3D1000%26uid%3D42".
        final String param = URLEncoder.encode(sb.toString());

        String sign;

        // Any signing failure, such as a missing secret, leaves sign empty rather than failing the
        // call.
        try {
            sign = new String(SignatureUtil.sign(param, this.appSecret));
        } catch (Exception e) {
            e.printStackTrace();
            sign = "";
        }

        // Result looks like "AppSignAuth appkey=K,param=ts%3D1000%26uid%3D42,sign=S".
        sb = new StringBuilder();
        sb.append("AppSignAuth appkey=").append(this.appKey);
        sb.append(",");
        sb.append("param=").append(param);
        sb.append(",");
        sb.append("sign=").append(sign);
        return sb.toString();
    }

    @Override
    public final ClientConstants getConstant() {
        return this.constants;
    }

    @Override
    public final synchronized String getGdid() {
        return this.gid;
    }

    @Override
    public final int getLanguage() {
        return this.language;
    }

    @Override
    public final String getRequestId() {
    	// Each call creates and stores a new random UUID, so two calls never share an id.
    	this.requestId = UUID.randomUUID().toString();
        return requestId;
    }

    @Override
    public final long getUid() {
        return uid;
    }
}
