// Stand-in for the social network's SDK (not to be had here): a failed platform request.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message, Throwable cause) {
        super(message, cause);
    }
}
