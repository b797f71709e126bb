/*
 * Runs on the main thread and forwards the finished result to the wrapped callback. The callback
 * is read when the runnable runs, and nothing happens if it is null.
 */
package com.sina.sinalivesdk.refactor.post.http;

final class NotifyFinishRunnable implements Runnable
{
    private HttpResult        finish;
    private MainThreadCallback dispatcher;

    NotifyFinishRunnable(MainThreadCallback dispatcher, HttpResult finish)
    {
        this.dispatcher = dispatcher;
        this.finish = finish;
    }

    public final void run()
    {
        if (dispatcher.callback != null)
        {
            dispatcher.callback.onFinish(finish);
        }
    }

}
