package com.welteren.core.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Byte helpers for the device protocols (all numbers little endian) and picture files.
 */
public class PublicFunction {

    public static short byteToShort(byte[] b, int start) {
        // Two bytes, lowest first: {0x34, 0x12} gives 0x1234.
        return (short) getLong(b, start, start + 1);
    }

    public static int byteToInt(byte[] b, int start) {
        // All 32 bits are used, so a high top byte comes out negative: FF FF FF FF gives -1.
        return getLong(b, start, start + 3);
    }

    public static int byteToInt(byte[] b) {
        return byteToInt(b, 0);
    }

    /**
     * The number in bytes start..end (both included), lowest byte first.
     */
    public static int getLong(byte[] b, int start, int end) {
        int value = 0;
        // Runs from end down so the last byte ends in the highest bits; over four bytes, the bytes
        // nearest end are shifted out.
        for (int i = end; i >= start; i--) {
            value = (value << 8) | (b[i] & 0xFF);
        }
        return value;
    }

    /**
     * Writes value into bytes start..end (both included), lowest byte first.
     */
    public static void setLong(byte[] b, long value, int start, int end) {
        for (int i = start; i <= end; i++) {
            // The cast keeps the low 8 bits; >>= is signed, so a negative value fills the upper
            // bytes with 0xFF.
            b[i] = (byte) value;
            value >>= 8;
        }
    }

    public static byte[] subByte(byte[] b, int start, int length) {
        byte[] out = new byte[length];
        // Throws if start + length runs past the end of b.
        System.arraycopy(b, start, out, 0, length);
        return out;
    }

    public static void createPath(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Saves the picture as JPEG path + name; scan lets the gallery know of the new file.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp, String path, String name, boolean scan) {
        createPath(path);
        File file = new File(path, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality.
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        if (scan) {
            // The media scanner broadcast makes the gallery index the new file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return true;
    }
}
