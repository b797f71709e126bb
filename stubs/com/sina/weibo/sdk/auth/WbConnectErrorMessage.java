// Stand-in for the social network's sign-in SDK (not to be had here): a failed sign-in.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
