/*
 * Implements a bounded concurrent FIFO queue as a singly linked list with a dummy head node whose
 * item is null, so the first element is always head.next. Producers work on the tail under putLock
 * and consumers work on the head under takeLock. The AtomicInteger count lets each side see the
 * other's changes. A thread signals the opposite side only on the empty-to-non-empty or
 * full-to-not-full transition. Operations over the whole list take both locks through fullyLock.
 * Besides the usual queue calls, peekBlocking and peekTimed wait for an element without removing
 * it.
 */
package com.sina.sinalivesdk.queue;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class LinkedBlockingBuffer<E> extends AbstractQueue<E> implements BlockingMessageQueue<E>, Serializable {

    /**
     * Must be positive; the no-argument constructor uses Integer.MAX_VALUE.
     */
    private final int capacity;

    /**
     * Atomic because the put side and the take side update it while holding different locks.
     */
    private final AtomicInteger count = new AtomicInteger(0);

    /**
     * The dummy node, with a null item. It is package-visible so QueueIterator can start from
     * head.next.
     */
    transient Node<E> head;

    private transient Node<E> last;

    private final ReentrantLock takeLock = new ReentrantLock();

    private final Condition notEmpty = this.takeLock.newCondition();

    private final ReentrantLock putLock = new ReentrantLock();

    private final Condition notFull = this.putLock.newCondition();

    public LinkedBlockingBuffer() {
        this(Integer.MAX_VALUE);
    }

    public LinkedBlockingBuffer(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException();
        }
        this.capacity = capacity;
        // An empty queue is a single dummy node that is both head and last.
        last = head = new Node(null);
    }

    private void linkLast(Node<E> node) {
        // Links the node and advances the tail in one step. The caller must hold putLock.
        last = (last.next = node);
    }

    /**
     * notEmpty belongs to takeLock, so that lock has to be held to signal it; put and offer call
     * this only after releasing putLock.
     */
    private void signalNotEmpty() {
        ReentrantLock lock = this.takeLock;
        lock.lock();
        try {
            notEmpty.signal();
            return;
        } finally
        {
            lock.unlock();
        }
    }

    private void signalNotFull() {
        ReentrantLock lock = this.putLock;
        lock.lock();
        try {
            notFull.signal();
            return;
        } finally
        {
            lock.unlock();
        }
    }

    /**
     * The caller holds takeLock and has seen count > 0. The old head is linked to itself, which
     * lets QueueIterator.successor detect a removed node. The first node becomes the new dummy,
     * with its item nulled.
     */
    private E dequeue() {
        Node<E> oldHead = head;
        Node<E> first = oldHead.next;
        oldHead.next = oldHead;
        head = first;
        E e = first.item;
        first.item = null;
        return e;
    }

    @Override
    public final E peekBlocking() throws InterruptedException {
        ReentrantLock lock = this.takeLock;
        lock.lockInterruptibly();
        try {
            while (count.get() == 0) {
                notEmpty.await();
            }
            return head.next.item;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final E peekTimed(long timeout, TimeUnit unit) throws InterruptedException {
        // awaitNanos returns the time still left. Once that reaches 0 with the queue still empty
        // the result is null, and a timeout of 0 returns null at once on an empty queue.
        long nanos = unit.toNanos(timeout);
        ReentrantLock lock = this.takeLock;
        lock.lockInterruptibly();
        try {
            while (count.get() == 0) {
                if (nanos <= 0) {
                    return null;
                }
                nanos = this.notEmpty.awaitNanos(nanos);
            }
            return head.next.item;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Callers hold both locks, which makes signalling notFull here legal. p keeps its next link,
     * so an iterator standing on p can still move on. If count was exactly capacity before the
     * decrement, a waiting producer is woken.
     */
    final void unlink(Node<E> p, Node<E> trail) {
        p.item = null;
        trail.next = p.next;
        if (last == p) {
            last = trail;
        }
        if (count.getAndDecrement() == capacity) {
            notFull.signal();
        }
    }

    @Override
    public final void put(E e) throws InterruptedException {
        if (e == null) throw new NullPointerException();
        Node<E> node = new Node<E>(e);
        ReentrantLock lock = this.putLock;
        AtomicInteger count = this.count;
        lock.lockInterruptibly();
        int i;
        try {
            while (count.get() == capacity)
                notFull.await();
            linkLast(node);
            i = count.getAndIncrement();
            if (i + 1 < capacity) {
                notFull.signal();
            }
        } finally {
            lock.unlock();
        }
        if (i == 0) {
            signalNotEmpty();
        }
    }

    @Override
    public final E take() throws InterruptedException {
        E item;
        AtomicInteger count = this.count;
        ReentrantLock lock = this.takeLock;
        lock.lockInterruptibly();
        int i;
        try {
            while (count.get() == 0) {
                notEmpty.await();
            }
            item = dequeue();
            i = count.getAndDecrement();
            if (i > 1) {
                notEmpty.signal();
            }
        } finally {
            lock.unlock();
        }

        if (i == capacity) {
            signalNotFull();
        }
        return item;
    }

    @Override
    public final void clear() {
        fullyLock();
        try {
            Node<E> trail = head;
            while (true) {
                Node<E> p = trail.next;
                if (p == null) {
                    break;
                }
                trail.next = trail;
                p.item = null;
                trail = p;
            }
            head = last;
            if (this.count.getAndSet(0) == capacity)
                notFull.signal();
        } finally {
            fullyUnlock();
        }
    }

    @Override
    public final boolean contains(Object o) {
        if (o != null) {
            fullyLock();
            try {
                Node<E> p = head.next;
                while (p != null) {
                    if (o.equals(p.item)) return true;
                    p = p.next;
                }
            } finally {
                fullyUnlock();
            }
        }
        return false;
    }


    /**
     * Always takes putLock and then takeLock, and fullyUnlock releases them in reverse, so the
     * both-lock paths cannot deadlock with one another.
     */
    final void fullyLock() {
        this.putLock.lock();
        this.takeLock.lock();
    }

    final void fullyUnlock() {
        this.takeLock.unlock();
        this.putLock.unlock();
    }

    @Override
    public final Iterator<E> iterator() {
        return new QueueIterator<E>(this);
    }

    @Override
    public final boolean offer(final E e) {
        if (e == null) {
            throw new NullPointerException();
        }
        final AtomicInteger count = this.count;
        if (count.get() == capacity) {
            return false;
        }
        int i = -1;
        Node<E> node = new Node<E>(e);
        ReentrantLock lock = this.putLock;
        lock.lock();
        try {
            if (count.get() < capacity) {
                linkLast(node);
                i = count.getAndIncrement();
                if (i + 1 < capacity) {
                    notFull.signal();
                }
            }
        } finally {
            lock.unlock();
        }
        if (i == 0) {
            signalNotEmpty();
        }
        return i >= 0;
    }

    @Override
    public final E peek() {
        if (this.count.get() != 0) {
            ReentrantLock lock = this.takeLock;
            lock.lock();
            try {
                Node<E> first = head.next;
                if (first != null) {
                    return first.item;
                }
            } finally {
                lock.unlock();
            }
        }
        return null;
    }

    @Override
    public final E poll() {
        AtomicInteger count = this.count;
        if (count.get() == 0) {
            return null;
        }

        int i = -1;
        E e = null;
        ReentrantLock lock = this.takeLock;
        lock.lock();
        try {
            if (count.get() > 0) {
                e = dequeue();
                i = count.getAndDecrement();
                if (i > 1) {
                    notEmpty.signal();
                }
            }
        } finally {
            lock.unlock();
        }

        if (i == capacity) {
            signalNotFull();
        }
        return e;
    }

    @Override
    public final boolean remove(Object o) {
        if (o != null) {
            fullyLock();
            try {
                Node<E> trail = head;
                for (Node<E> p = trail.next; p != null; p = p.next) {
                    if (o.equals(p.item)) {
                        unlink(p, trail);
                        return true;
                    }
                    trail = p;
                }
            } finally {
                fullyUnlock();
            }
        }
        return false;
    }

    @Override
    public final int size() {
        return count.get();
    }

    @Override
    public final Object[] toArray() {
        Object[] result;
        fullyLock();
        try {
            int i = 0;
            result = new Object[count.get()];
            Node<E> p = head.next;
            while (p != null) {
                result[i] = p.item;
                p = p.next;
                ++i;
            }
        } finally {
            fullyUnlock();
        }
        return result;
    }

    @Override
    public final <T> T[] toArray(T[] a) {
        fullyLock();
        try {
            int i = 0;
            int size = this.count.get();
            if (a.length < size)
                a = (T[]) Array.newInstance(a.getClass().getComponentType(), size);
            Node<E> p = head.next;
            while (p != null) {
                a[i] = (T) p.item;
                p = p.next;
                ++i;
            }
            if (a.length > i)
                a[i] = null;
        } finally {
            fullyUnlock();
        }
        return a;
    }

    @Override
    public final String toString() {
        fullyLock();
        try {
            Node<E> p = this.head.next;
            if (p == null) {
                return "[]";
            }
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            Object o;
            while (p != null) {
                o = p.item;
                sb.append((o == this) ? "(this Collection)" : o);
                p = p.next;
                if (p != null) {
                    sb.append(',').append(' ');
                }
            }
            return sb.append(']').toString();
        } finally {
            fullyUnlock();
        }
    }
}
