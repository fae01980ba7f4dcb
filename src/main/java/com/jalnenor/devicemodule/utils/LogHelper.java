/*
 * Sends debug lines to Logcat under the fixed tag "devicemodule". The three-argument form uses the
 * tag it is given instead.
 */
package com.jalnenor.devicemodule.utils;

import android.util.Log;

/**
 * Debug log of the device module.
 */
public class LogHelper {
    private static final String TAG = "devicemodule";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable tr) {
        Log.d(TAG, msg, tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }
}
