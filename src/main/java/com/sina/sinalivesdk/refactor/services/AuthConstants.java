/*
 * Supplies client constants backed by an AuthProviderImpl. App key, secret and block size are read
 * from the provider on every call, so later setter calls on the provider show through here. The
 * gid is loaded from storage once and cached, and the version is fixed at "2.0".
 */
package com.sina.sinalivesdk.refactor.services;

import android.content.Context;

import com.sina.sinalivesdk.refactor.push.dump.PacketDumper;

final class AuthConstants extends BaseConstants {

    private AuthProviderImpl authProvider;

    private String gid;

    AuthConstants(AuthProviderImpl authProviderImpl) {
        super(authProviderImpl);
        this.authProvider = authProviderImpl;
    }

    @Override
    public final String getGid() {
        return this.gid;
    }

    @Override
    protected final void initGid(Context context) {
        // Loads only while gid is null; a null context or a null load result leaves it null, so a
        // later call can try again.
        if (this.gid == null) {

            if (context == null) {
                return;
            }

            this.gid = PacketDumper.loadGid(context);
        }
    }

    @Override
    public final String getAppKey() {
        return this.authProvider.appKey;
    }

    @Override
    public final String getAppSecret() {
        return this.authProvider.appSecret;
    }

    @Override
    public final int getBlockSize() {
        return this.authProvider.blockSize;
    }
    
    @Override
    public final String getVersion() {
        return "2.0";
    }
}
