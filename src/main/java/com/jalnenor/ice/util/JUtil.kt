package com.jalnenor.ice.util

/**
 * Holds no state, so every call gives the same result.
 */
object JUtil {
    /**
     * The push token of this device. No push service can be had here, so there is none: "".
     */
    fun getFcmToken(): String = ""
}
