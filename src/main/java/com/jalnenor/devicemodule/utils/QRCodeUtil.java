/*
 * Renders text as a QR code bitmap. ZXing encodes the text into a bit matrix of the requested
 * size, each set bit becomes a black pixel and each clear bit a white one, and the filled int
 * array becomes an ARGB bitmap.
 */
package com.jalnenor.devicemodule.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRCodeUtil {

    /**
     * QR code of content, black on white, width x height pixels; null if it can't be made.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            // The row-major index y*width+x matches how createBitmap reads the array, with a
            // stride equal to width.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }
}
