/*
 * Keeps one process-wide pool, reached through getInstance, of at most five PoolConnections
 * guarded by a single ReentrantLock that CloseAllTask also takes. acquire gives a request id to
 * the first connection whose occupy accepts it, growing the pool when it can and otherwise
 * waiting. register ties connectivity-change broadcasts to reset.
 */
package com.sina.sinalivesdk.refactor.post;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.LockSupport;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectionPool {

    private Context context;
    final Lock lock = new ReentrantLock();
    final List<PoolConnection> connections = new ArrayList<>(5);
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // pooled connections may be stale after a network change
            reset();
        }
    };

    /**
     * Stores the context that acquire passes to each new PostConnection; until register runs, new
     * connections get a null context.
     */
    public final void register(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this.connectivityReceiver, filter);
    }

    /**
     * First tries existing connections, then adds one if under 5, then rescans every 10 ms, with
     * the lock let go in between, until one accepts the request.
     */
    public final PoolConnection acquire(long requestId) {
        try {
            this.lock.lock();
            for (PoolConnection connection : this.connections) {
                if (connection.occupy(requestId)) {
                    return connection;
                }
            }

            if (this.connections.size() < 5) {
                // The new connection's index is the list size before the add, so connections are
                // numbered 0 to 4 in creation order. At most one is added per call.
                PoolConnection connection = new PostConnection(this.context, this.connections.size());
                this.connections.add(connection);
            }

            // keep scanning until one of the connections takes the request
            while (true) {
                for (PoolConnection connection : this.connections) {
                    if (connection.occupy(requestId)) {
                        return connection;
                    }
                }
                // Releases the lock during each 10,000,000 ns (10 ms) pause so other acquirers and
                // CloseAllTask can use the pool meanwhile.
                this.lock.unlock();
                LockSupport.parkNanos(10000000L);
                this.lock.lock();
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Closing runs on a new thread, so the broadcast receiver that calls reset returns without
     * waiting for the lock.
     */
    public final void reset() {
        LiveSdkLog.logError("ConnectionPool", "reset, close and remove all connections.");
        (new Thread(new CloseAllTask(this))).start();
    }

    public static ConnectionPool getInstance() {
        return PoolHolder.instance;
    }

    /**
     * A null argument falls back to the context saved by register; if neither is set, nothing is
     * unregistered.
     */
    public final void unregister(Context context) {
        if (context == null) {
            context = this.context;
        }

        if (context != null) {
            context.unregisterReceiver(this.connectivityReceiver);
        }

    }
}
