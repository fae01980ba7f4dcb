/*
 * Synchronized first-in-first-out queue of packets. addLast stores a copy of the first size bytes,
 * so the caller may reuse its buffer, and removeHead returns null when the queue is empty.
 */
package com.welteren.gcd10000.core.device;

import java.util.LinkedList;

/**
 * Queue of data packets (copies), first in first out.
 */
public class FIFO {
    private final LinkedList<byte[]> list = new LinkedList<>();

    public synchronized void addLast(byte[] data, int size) {
        byte[] copy = new byte[size];
        System.arraycopy(data, 0, copy, 0, size);
        list.addLast(copy);
    }

    public synchronized byte[] removeHead() {
        return list.isEmpty() ? null : list.removeFirst();
    }

    public synchronized boolean isEmpty() {
        return list.isEmpty();
    }

    public synchronized void removeAll() {
        list.clear();
    }
}
