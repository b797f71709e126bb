/*
 * Contract for per-user request credentials: uid, language code, signed authorization, token and
 * type, context, gid, constants and request id.
 */
package com.sina.sinalivesdk.refactor.services;

import android.content.Context;

public interface IAuthProvider {

    public long getUid();

    public int getLanguage();

    public String getAuthorization();

    public String getAccess_token_type();

    public String getAccessToken();

    public Context context();

    public String getGdid();

    public ClientConstants getConstant();
    
    public String getRequestId();
}
