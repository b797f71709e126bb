/*
 * Connection contract: occupy claims it for a transaction id, send transmits, and close releases
 * it.
 */
package com.sina.sinalivesdk.refactor.post;

import com.sina.sinalivesdk.refactor.messages.PostData;

public interface PoolConnection {

    public abstract int send(PostData postData);

    public abstract void close(boolean isForceClose);

    public abstract boolean occupy(long tid);

}
