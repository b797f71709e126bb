/*
 * Receives request start, each chunk of body read, and the final result.
 */
package com.sina.sinalivesdk.refactor.post.http;

public interface HttpCallback
{
    public void onStart();
    
    public void onProgress(byte[] data, int position, int length, int totalLength);

    public void onFinish(HttpResult finish);

}
