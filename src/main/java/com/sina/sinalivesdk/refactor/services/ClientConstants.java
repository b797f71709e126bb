/*
 * Read-only client settings: protocol version, gid, app key, secret and block size.
 */
package com.sina.sinalivesdk.refactor.services;

public interface ClientConstants {

    public String getVersion();

    public String getGid();

    public String getAppKey();

    public String getAppSecret();

    public int getBlockSize();

}
