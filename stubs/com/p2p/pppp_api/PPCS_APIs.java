/*
 * Stand-in for the native PPCS peer-to-peer link library (no registry serves it). Instead of the
 * network it links the app to the in-process stand-in devices of StandInDevice, found by DID.
 * Only the members the app calls. Everything travels on channel 0, as P2PNewDev reads it.
 */
package com.p2p.pppp_api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PPCS_APIs {
    public static final int ERROR_PPCS_SUCCESSFUL = 0;
    public static final int ERROR_PPCS_NOT_INITIALIZED = -1;
    public static final int ERROR_PPCS_TIME_OUT = -3;
    public static final int ERROR_PPCS_DEVICE_NOT_ONLINE = -6;
    public static final int ERROR_PPCS_INVALID_SESSION_HANDLE = -11;

    /** Version of this stand-in, read as four bytes a.b.c.d by DevicesManage.getAPIVersion. */
    public static int ms_verAPI = 0x01000000;

    private static volatile boolean initialized;
    private static final Map<Integer, StandInDevice.Link> links = new ConcurrentHashMap<>();
    private static final AtomicInteger nextHandle = new AtomicInteger();

    public static int PPCS_Initialize(byte[] initString) {
        initialized = true;
        return ERROR_PPCS_SUCCESSFUL;
    }

    public static int PPCS_DeInitialize() {
        for (Integer handle : links.keySet()) {
            PPCS_Close(handle);
        }
        initialized = false;
        return ERROR_PPCS_SUCCESSFUL;
    }

    /** Nothing waits inside a connect here, so there is nothing to break. */
    public static int PPCS_Connect_Break() {
        return ERROR_PPCS_SUCCESSFUL;
    }

    /**
     * Mode and port are ignored in this stub: the link goes straight to the in-process device with
     * this DID, and no network is tried.
     */
    public static int PPCS_Connect(String did, byte mode, int port) {
        return connect(did);
    }

    public static int PPCS_ConnectByServer(String did, byte mode, int port, String server) {
        return connect(did);
    }

    private static int connect(String did) {
        if (!initialized) {
            return ERROR_PPCS_NOT_INITIALIZED;
        }
        StandInDevice device = StandInDevice.find(did);
        if (device == null) {
            return ERROR_PPCS_DEVICE_NOT_ONLINE;
        }
        int handle = nextHandle.getAndIncrement();
        links.put(handle, device.new Link());
        return handle;
    }

    /**
     * The session is left unfilled in this stub, unlike PPCS, whose PPCS_Check fills it with the
     * session's details.
     */
    public static int PPCS_Check(int handle, st_PPCS_Session session) {
        return links.containsKey(handle) ? ERROR_PPCS_SUCCESSFUL : ERROR_PPCS_INVALID_SESSION_HANDLE;
    }

    public static int PPCS_Close(int handle) {
        StandInDevice.Link link = links.remove(handle);
        if (link == null) {
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        link.close();
        return ERROR_PPCS_SUCCESSFUL;
    }

    public static int PPCS_ForceClose(int handle) {
        return PPCS_Close(handle);
    }

    /** Hands the bytes to the device at once; returns the count written. */
    public static int PPCS_Write(int handle, byte channel, byte[] data, int size) {
        StandInDevice.Link link = links.get(handle);
        if (link == null) {
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        if (channel == 0) {
            link.fromApp(data, size);
        }
        return size;
    }

    /**
     * Reads size[0] bytes of what the device sent, waiting up to timeoutMs; on time-out size[0] is
     * set to the count read and ERROR_PPCS_TIME_OUT returned.
     */
    public static int PPCS_Read(int handle, byte channel, byte[] buf, int[] size, int timeoutMs) {
        StandInDevice.Link link = links.get(handle);
        if (link == null) {
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        int want = size[0];
        size[0] = channel == 0 ? link.toApp.read(buf, want, timeoutMs) : 0;
        return size[0] == want ? ERROR_PPCS_SUCCESSFUL : ERROR_PPCS_TIME_OUT;
    }

    /** writeSize[0]: bytes not yet taken by the device (always 0); readSize[0]: bytes waiting. */
    public static int PPCS_Check_Buffer(int handle, byte channel, int[] writeSize, int[] readSize) {
        StandInDevice.Link link = links.get(handle);
        if (link == null) {
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        if (writeSize != null) {
            writeSize[0] = 0;
        }
        if (readSize != null) {
            readSize[0] = channel == 0 ? link.toApp.available() : 0;
        }
        return ERROR_PPCS_SUCCESSFUL;
    }
}
