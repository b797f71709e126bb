/*
 * Dispatches queued PostMessages to a fixed set of four MultiPostDataThread workers run on the
 * client thread pool. For each message it waits for free worker slots, then starts either all four
 * workers (multi-socket messages) or one. It then runs a PackingTask that fills the engine's
 * shared post-data queue and blocks until packing is done, so messages are handled one at a time.
 * runningThreads holds the indexes of started workers and idleThreadIndexes holds those that have
 * finished; workers call back through stopThread, markThreadIdle and onThreadEnded.
 */
package com.sina.sinalivesdk.refactor.post;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.queue.BlockingMessageQueue;
import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.PostMessage;
import com.sina.sinalivesdk.util.LiveSdkLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class MultiPostRequestThread extends PostThread {

    private BlockingMessageQueue<PostMessage> requestQueue;
    private final Lock lock = new ReentrantLock();
    private final List<Integer> idleThreadIndexes;
    private List<Integer> runningThreads;
    /**
     * Created once in the constructor and reused; each message starts them again through execute
     * rather than making new workers.
     */
    private MultiPostDataThread[] threads;
    /**
     * Set by postMessage for the latest message; stopThread reads it to decide whether one worker
     * or all four stop.
     */
    private boolean multiSocket = false;

    @Override
    public final void run() {
        super.run();
        Thread.currentThread().setName("DMMultiPostRequestThread");
        long tid = Thread.currentThread().getId();
        LiveSdkLog.error("DMMultiPostRequestThread", "multiu request thread start, id=" + tid);
        Thread currentThread = Thread.currentThread();

        while(this.thread == currentThread) {
            try {
                // Peeks with a 120,000 ms (two minute) timeout and removes the message only after
                // it was posted or found cancelled. So a message whose slot wait is interrupted,
                // making postMessage return 1, stays at the head when the loop breaks.
                PostMessage message = this.requestQueue.peekTimed(120000L, TimeUnit.MILLISECONDS);
                if (message != null) {
                    if (!message.isCancelled() && this.postMessage(message) == 1) {
                        break;
                    }

                    this.requestQueue.poll();
                } else {
                    this.lock.lock();

                    try {
                        // Two minutes without a message forget all idle indexes, so the next
                        // single-worker message gets its index from the random probe.
                        this.idleThreadIndexes.clear();
                    } finally {
                        this.lock.unlock();
                    }
                }
            } catch (InterruptedException e) {
                LiveSdkLog.error("DMMultiPostRequestThread", "interrupted in run.", e);
            }
        }

        LiveSdkLog.error("DMMultiPostRequestThread", "multiu request thread id=" + tid + ", end.................");
    }

    public MultiPostRequestThread(WBIMLiveClient client, BlockingMessageQueue<PostMessage> requestQueue, PostEngine engine) {
        super(client, null, engine);
        this.requestQueue = requestQueue;
        this.runningThreads = Collections.synchronizedList(new ArrayList<>());
        this.idleThreadIndexes = Collections.synchronizedList(new ArrayList<>());
        this.threads = new MultiPostDataThread[4];

        for(int i = 0; i < 4; ++i) {
            this.threads[i] = new MultiPostDataThread(this.client, this.engine.getPostDataQueue(), this.engine, this, i);
        }

    }

    /**
     * Returns 0 once the message has been packed and 1 when a wait for free slots is interrupted;
     * throws on null.
     */
    private int postMessage(PostMessage request) {
        int result = 1;
        if (request == null) {
            throw new NullPointerException("can't post a null request");
        } else {
            LiveSdkLog.error("DMMultiPostRequestThread", "request thread, start post, request=" + request.requestInfo());
            MessageQueue<PostData> dataQueue;
            if (request.isMultiSocket()) {
                // Four slots are free only when runningThreads is empty, since size + 4 must not
                // exceed 4.
                if (!this.waitForFreeSlots(4)) {
                    return result;
                }

                this.multiSocket = true;

                for(int index = 0; index < 4; ++index) {
                    try {
                        // The index leaves the idle list and joins runningThreads before its
                        // worker starts, so a later waitForFreeSlots already counts it.
                        this.unmarkThreadIdle(Integer.valueOf(index));
                        this.runningThreads.add(Integer.valueOf(index));
                        this.client.getThreadPool().execute(this.threads[index]);
                    } catch (Exception e) {
                        LiveSdkLog.error("DMMultiPostRequestThread", "start thread exception", e);
                    }

                    LiveSdkLog.error("DMMultiPostRequestThread", "start thread, taskCount=" + this.client.getThreadPool().getTaskCount() + ", activeCount=" + this.client.getThreadPool().getActiveCount() + ", poolSize=" + this.client.getThreadPool().getPoolSize() + ", largestPoolSize=" + this.client.getThreadPool().getLargestPoolSize());
                }
            } else {
                if (!this.waitForFreeSlots(1)) {
                    return result;
                }

                this.multiSocket = false;
                int index = this.acquireThreadIndex();
                this.unmarkThreadIdle(Integer.valueOf(index));
                this.runningThreads.add(Integer.valueOf(index));
                this.client.getThreadPool().execute(this.threads[index]);
            }

            dataQueue = this.engine.getPostDataQueue();
            PackingTask packingTask = new PackingTask(request, dataQueue);
            this.client.getThreadPool().execute(packingTask);

            try {
                // Waits for packing to finish; an interruption is only logged, and the method
                // still returns 0.
                packingTask.awaitDone();
            } catch (InterruptedException e) {
                LiveSdkLog.error("DMMultiPostRequestThread", "multi packing thread interrupted.");
            }

            LiveSdkLog.error("DMMultiPostRequestThread", "request thread, stop post, request=" + request.requestInfo());
            return 0;
        }
    }

    private void unmarkThreadIdle(Integer threadIndex) {
        this.lock.lock();

        try {
            this.idleThreadIndexes.remove(threadIndex);
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Prefers the newest idle index, returned without being removed because the caller unmarks it
     * next. Otherwise it probes from a random start: with start 2 and indexes 2 and 3 running, it
     * tries 3, wraps to 0 and returns 0. waitForFreeSlots(1) beforehand leaves at most three
     * running, so a free index exists.
     */
    private int acquireThreadIndex() {
        int id;
        this.lock.lock();
        try {
            int last = this.idleThreadIndexes.size() - 1;
            if (last >= 0) {
                return this.idleThreadIndexes.get(last).intValue();
            }

            // start at a random slot and take the first one not running
            id = (int)(Math.random() * 4.0D);
            while (this.runningThreads.contains(Integer.valueOf(id))) {
                ++id;
                id %= 4;
            }
        } finally {
            this.lock.unlock();
        }

        return id;
    }

    /**
     * Polls every 10 ms until count more workers fit within four. With three running, count 1
     * passes at once and count 4 waits. Returns false only when interrupted.
     */
    private boolean waitForFreeSlots(int count) {
        boolean state;
        while(this.runningThreads.size() + count > 4) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                LiveSdkLog.error("DMMultiPostRequestThread", "multiu request thread interrupted.");
                state = false;
                return state;
            }
        }

        state = true;
        return state;
    }

    /**
     * Stops every worker, then forgets running indexes and pending requests before stopping this
     * thread.
     */
    @Override
    public final void stop() {
        LiveSdkLog.logError("DMMultiPostRequestThread", "stop run.");

        for(int i = 0; i < 4; ++i) {
            this.threads[i].stop();
        }

        this.runningThreads.clear();
        this.requestQueue.clear();
        super.stop();
    }

    public final void stopThread(int threadIndex) {
        int i;
        // In multi-socket mode all four workers serve the same message, so one finished packet
        // stops them all.
        if (this.multiSocket) {
            for(i = 0; i < 4; ++i) {
                this.threads[i].stop();
            }
        } else {
            this.threads[threadIndex].stop();
        }

    }

    public final void onThreadEnded(int threadIndex) {
        LiveSdkLog.error("DMMultiPostRequestThread", "request thread, thread[" + threadIndex + "] ended.");
        // Integer.valueOf selects List.remove(Object), removing the index by value; remove(int)
        // would remove by position instead.
        this.runningThreads.remove(Integer.valueOf(threadIndex));
    }

    public final void markThreadIdle(int threadIndex) {
        this.lock.lock();

        try {
            this.idleThreadIndexes.add(Integer.valueOf(threadIndex));
        } finally {
            this.lock.unlock();
        }

    }
}
