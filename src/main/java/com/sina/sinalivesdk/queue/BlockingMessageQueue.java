package com.sina.sinalivesdk.queue;

import java.util.concurrent.TimeUnit;

/**
 * A blocking queue that can also wait for its head without removing it.
 */
public interface BlockingMessageQueue<E> {
    E peekBlocking() throws InterruptedException;
    E peekTimed(long timeout, TimeUnit unit)throws InterruptedException;

    void put(E e) throws InterruptedException;
    E take() throws InterruptedException;
    /**
     * Removes the head without waiting: null when the queue is empty, as after clear().
     */
    E poll();

    void clear();
}
