/*
 * Thin wrappers over Log.d. The one-argument form logs under the fixed tag gcd10000, the other
 * under the caller's tag.
 */
package com.welteren.gcd10000.core.utils;

import android.util.Log;

/**
 * Debug log of the device core.
 */
public class LogHelper {
    private static final String TAG = "gcd10000";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
