/*
 * Closes every pooled connection while holding the pool's lock, so no acquire can scan or add
 * connections midway. ConnectionPool.reset runs it on a new thread.
 */
package com.sina.sinalivesdk.refactor.post;

import java.util.Iterator;

final class CloseAllTask implements Runnable {

    private ConnectionPool pool;

    CloseAllTask(ConnectionPool pool) {
        this.pool = pool;
    }

    @Override
    public final void run() {
        this.pool.lock.lock();

        try {
            Iterator<PoolConnection> iterator = this.pool.connections.iterator();

            while(iterator.hasNext()) {
                PoolConnection connection = iterator.next();
                connection.close(true);
            }
        } finally {
            this.pool.lock.unlock();
        }

    }
}
