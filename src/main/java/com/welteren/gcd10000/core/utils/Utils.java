package com.welteren.gcd10000.core.utils;

import android.content.Context;
import android.util.Log;


/**
 * Helpers of the device core.
 */
public class Utils {

    public static boolean isIpcDevice(String did) {
        return com.jalnenor.devicemodule.utils.Utils.INSTANCE.isIpcDevice(did);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static void showLog(int priority, String tag, String msg, Throwable... tr) {
        Log.println(priority, tag, tr != null && tr.length > 0 ? msg + '\n' + Log.getStackTraceString(tr[0]) : msg);
    }

    public static void sleepThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    public static byte[] intToByteArrayLittle(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * Folder of a device's pictures ("Image") or videos ("Video"), where the Me tab's file list
     * (FileManageActivity) finds them; ends with "/".
     */
    public static String getImageOrVideoPath(Context context, String type, String did) {
        return context.getExternalFilesDir(type).getPath() + "/" + did + "/";
    }
}
