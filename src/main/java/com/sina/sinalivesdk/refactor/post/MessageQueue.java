/*
 * Bounded FIFO buffer guarded by a reentrant lock. put blocks the caller while the queue holds
 * capacity items or more. poll removes the head without waiting and wakes any blocked putters. The
 * default capacity is 64.
 */
package com.sina.sinalivesdk.refactor.post;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class MessageQueue<T> {

    private final Lock lock = new ReentrantLock();

    private final Condition notFull = this.lock.newCondition();

    private final Condition notEmpty = this.lock.newCondition();

    private int capacity;

    private ConcurrentLinkedQueue<T> queue;

    /**
     * When true, put skips an item that equals one already queued with the same class; every
     * constructor leaves it false.
     */
    private boolean dedupe;

    public MessageQueue() {
        this(64, false);
    }

    public MessageQueue(int capacity) {
        this(capacity, false);
    }

    private MessageQueue(int capacity, boolean dedupe) {
        super();
        this.capacity = capacity;
        this.dedupe = false;
        this.queue = new ConcurrentLinkedQueue<T>();
    }

    public final void put(T request) {
        if (request == null) {
            return;
        }
        if (dedupe) {
            boolean found = false;
            for (T existing : queue) {
                if (existing.getClass() == request.getClass()) {
                    if (existing.equals(request)) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                return;
            }
        }

        this.lock.lock();
        try {
            // Loops rather than waiting once, so a putter woken by poll rechecks the size before
            // adding; signalAll may wake several putters for one free slot.
            while (queue.size() >= this.capacity) {
                try {
                    this.notFull.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            this.queue.add(request);
            this.notEmpty.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public final T poll() {
        lock.lock();
        try {
            // Returns null on an empty queue; notFull is signalled either way.
            T req = queue.poll();
            this.notFull.signalAll();
            return req;
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Clears without taking the lock and without signalling notFull.
     */
    public final void clear() {
        this.queue.clear();
    }

}
