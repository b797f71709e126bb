/*
 * Wraps an HttpCallback so that each notification is posted to a Handler on the main looper. The
 * runnables then call the wrapped callback on the main thread, in the order they were posted,
 * while the request thread continues without waiting.
 */
package com.sina.sinalivesdk.refactor.post.http;

import android.os.Handler;
import android.os.Looper;

final class MainThreadCallback implements HttpCallback
{
    /**
     * One handler shared by every wrapper.
     */
    private static final Handler  mainHandler = new Handler(Looper.getMainLooper());
    HttpCallback                  callback;

    public MainThreadCallback(HttpCallback callback)
    {
        this.callback = callback;
    }

    public final void onStart()
    {
        mainHandler.post(new NotifyStartRunnable(this));
    }

    public final void onFinish(HttpResult finish)
    {
        mainHandler.post(new NotifyFinishRunnable(this, finish));
    }

    public final void onProgress(byte[] data, int position, int length, int totalLength)
    {
        mainHandler.post(new NotifyProgressRunnable(this, data, position, length, totalLength));
    }

}
