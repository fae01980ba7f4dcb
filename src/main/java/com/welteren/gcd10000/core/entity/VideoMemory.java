package com.welteren.gcd10000.core.entity;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Buffers of one decoded stream: the RGB565 output of the decoder (out_datas, read through
 * bmp565Buffer), the decoder's width/height (out_4para) and the bitmap shown last.
 */
public class VideoMemory {
    public byte[] out_datas;
    public int[] out_4para = new int[4];
    public ByteBuffer bmp565Buffer;
    public Bitmap bmpLast;
    public int m_width;
    public int m_height;
    public int bmpSizeInBytes;

    public VideoMemory(int maxWidth, int maxHeight) {
        // Two bytes per RGB565 pixel, so 1920 x 1080 gives 4,147,200 bytes.
        out_datas = new byte[maxWidth * maxHeight * 2];
        // wrap shares out_datas rather than copying it, so decoder writes show up in bmp565Buffer.
        bmp565Buffer = ByteBuffer.wrap(out_datas);
    }
}
