package com.welteren.gcd10000.core.utils;

import android.content.Context;
import android.util.Log;

import com.jalnenor.commonlibrary.CommonApplication;
import com.welteren.gcd10000.core.global.ConstantsCore;

/**
 * Helpers of the device core.
 */
public class Utils {

    /**
     * Delegates to the device module's rule.
     */
    public static boolean isIpcDevice(String did) {
        return com.jalnenor.devicemodule.utils.Utils.INSTANCE.isIpcDevice(did);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Only the first throwable's stack trace is appended. A null or empty tr logs msg alone.
     */
    public static void showLog(int priority, String tag, String msg, Throwable... tr) {
        Log.println(priority, tag, tr != null && tr.length > 0 ? msg + '\n' + Log.getStackTraceString(tr[0]) : msg);
    }

    /**
     * An interrupt ends the sleep early and goes no further.
     */
    public static void sleepThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Lowest byte first: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
     */
    public static byte[] intToByteArrayLittle(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * Folder of a device's pictures ("Image") or videos ("Video") of the signed-in account, as the
     * downloads use it (P2PNewDev.h264Convert2Mp4); ends with "/".
     */
    public static String getImageOrVideoPath(Context context, String type, String did) {
        // Reads CommonApplication.account at call time. A null account becomes "null" in the path.
        return ConstantsCore.SCREENSHOT_DIR + CommonApplication.account + "/" + did + "/" + type + "/";
    }
}
