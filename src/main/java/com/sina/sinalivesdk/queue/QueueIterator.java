/*
 * Iterates weakly consistently: the next node and its item are captured under both locks, so next
 * returns an item even if it has since been removed. Moving on skips nodes emptied by unlink and
 * restarts from the current head when dequeue has self-linked the node.
 */
package com.sina.sinalivesdk.queue;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class QueueIterator<E> implements Iterator<E> {

    private Node<E> next;
    private E nextItem;
    private Node<E> lastRet;
    private LinkedBlockingBuffer<E> queue;

    QueueIterator(LinkedBlockingBuffer<E> queue) {
        this.queue = queue;
        queue.fullyLock();
        try {
            next = queue.head.next;
            if (next != null)
                nextItem = next.item;
        } finally {
            queue.fullyUnlock();
        }
    }

    /**
     * s == p marks a node removed by dequeue, so iteration resumes at the live first node. Nodes
     * with a null item were unlinked and are skipped.
     */
    private Node<E> successor(Node<E> p) {
        for (;;) {
            Node<E> s = p.next;
            if (s == p)
                return this.queue.head.next;
            if ((s == null) || (s.item != null))
                return s;
            p = s;
        }
    }

    public final boolean hasNext() {
        return this.next != null;
    }

    public final E next() {
        this.queue.fullyLock();
        try {
            if (this.next == null) {
                throw new NoSuchElementException();
            }
            E x = this.nextItem;
            this.lastRet = this.next;
            Node<E> p = successor(this.next);
            this.next = p;
            this.nextItem = ((p == null) ? null : p.item);
            return x;
        } finally {
            this.queue.fullyUnlock();
        }
    }

    /**
     * Searches from the head for the last returned node and unlinks it if it is still there; if
     * not, nothing changes.
     */
    public final void remove()
    {
        if (this.lastRet == null) {
            throw new IllegalStateException();
        }
        this.queue.fullyLock();
        try {
            Node<E> node = this.lastRet;
            this.lastRet = null;
            Node<E> trail = this.queue.head;
            for (Node<E> p = trail.next; p != null; p = p.next) {
                if (p == node) {
                    this.queue.unlink(p, trail);
                    break;
                }
                trail = p;
            }
        } finally {
            this.queue.fullyUnlock();
        }
    }
}
