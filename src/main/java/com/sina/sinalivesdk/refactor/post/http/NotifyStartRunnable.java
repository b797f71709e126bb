/*
 * Runs on the main thread and calls onStart on the wrapped callback if it is still set.
 */
package com.sina.sinalivesdk.refactor.post.http;

final class NotifyStartRunnable implements Runnable
{
    private MainThreadCallback dispatcher;

    NotifyStartRunnable(MainThreadCallback dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    public final void run()
    {
        if (dispatcher.callback != null)
        {
            dispatcher.callback.onStart();
        }
    }
}
