/*
 * Keeps one process-wide search. setHandler, setSearchTime and setAddress only store values, and
 * shaking passes them to a new ShakeThread, so they must be set before shaking. A running thread
 * blocks new starts. stopShaking kills the thread and clears the slot.
 */
package com.jalnenor.devicemodule.scan;

import android.os.Handler;

/**
 * Runs the LAN search (ShakeThread): results go to the handler (18 a device, 17 the end).
 */
public class ShakeManager {
    private static ShakeManager instance;
    private Handler handler;
    private long searchTime = 10000;
    private String address;
    private ShakeThread thread;

    public static synchronized ShakeManager getInstance() {
        if (instance == null) {
            instance = new ShakeManager();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSearchTime(long millis) {
        searchTime = millis;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Starts a search unless one is running.
     */
    public synchronized void shaking() {
        if (thread != null) {
            return;
        }
        thread = new ShakeThread(handler);
        thread.setSearchTime(searchTime);
        thread.setAddress(address);
        thread.start();
    }

    public synchronized void stopShaking() {
        if (thread != null) {
            thread.killThread();
            // Clearing the field lets the next call to shaking start a new thread with the values
            // stored at that time.
            thread = null;
        }
    }
}
