/*
 * Runs on the main thread and passes one body chunk to the wrapped callback. The array is kept as
 * passed, not copied, so its contents are read only when the runnable runs.
 */
package com.sina.sinalivesdk.refactor.post.http;

final class NotifyProgressRunnable implements Runnable
{
    private MainThreadCallback dispatcher;
    private byte[]             data;
    private int                position;
    private int                length;
    private int                totalLength;

    NotifyProgressRunnable(MainThreadCallback dispatcher, byte[] data, int position, int length, int totalLength)
    {
        this.dispatcher = dispatcher;
        this.data = data;
        this.position = position;
        this.length = length;
        this.totalLength = totalLength;
    }

    public final void run()
    {
        if (dispatcher.callback != null)
        {
            dispatcher.callback.onProgress(data, position, length, totalLength);
        }
    }
}
