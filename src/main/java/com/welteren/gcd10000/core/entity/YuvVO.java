/*
 * Immutable holder for a frame built by ECMediaCodec.decodeOperate. The array is stored, not
 * copied, and holds width*height*3/2 bytes, Y plane first.
 */
package com.welteren.gcd10000.core.entity;

/**
 * A decoded picture in planar YUV 4:2:0.
 */
public class YuvVO {
    private final byte[] yuvDatas;
    private final int width;
    private final int height;

    public YuvVO(byte[] yuvDatas, int width, int height) {
        this.yuvDatas = yuvDatas;
        this.width = width;
        this.height = height;
    }

    public byte[] getYuvDatas() {
        return yuvDatas;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
