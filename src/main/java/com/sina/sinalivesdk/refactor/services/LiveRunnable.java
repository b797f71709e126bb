/*
 * Base runnable that lets its work be stopped. run records the current thread, isRunning reports
 * whether one is recorded, and stop clears it and interrupts that thread.
 */
package com.sina.sinalivesdk.refactor.services;

import com.sina.sinalivesdk.WBIMLiveClient;

/**
 * 支持优雅结束的runnable抽象
 *
 */
public abstract class LiveRunnable implements Runnable {
    
    protected volatile Thread thread = null;
    
    protected WBIMLiveClient client;

    public LiveRunnable(WBIMLiveClient client){
        this.client = client;
    }
    
    public void stop() {
        // Reads the volatile field once, so the thread that is interrupted is the same one that
        // was cleared, even if another thread calls stop at the same time.
        Thread th = thread;
        thread = null;
        if (th != null) {
            th.interrupt();
        }
    }

    public final boolean isRunning() {
        return thread != null;
    }

    @Override
    public void run() {
        // Subclasses must run this, so isRunning stays false until they do.
        thread = Thread.currentThread();
    }

}
