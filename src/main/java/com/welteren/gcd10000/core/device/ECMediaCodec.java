/*
 * Wraps one platform H.264 decoder: initMcodec creates and starts it, decodeOperate pushes one
 * encoded frame and pulls at most one decoded picture, and closeMcodec releases it. If creation
 * fails, codec stays null, so decodeOperate returns null and closeMcodec does nothing.
 */
package com.welteren.gcd10000.core.device;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.welteren.gcd10000.core.entity.YuvVO;

import java.nio.ByteBuffer;

/**
 * H.264 decoding of one device through the platform decoder (MediaCodec), to planar YUV 4:2:0.
 */
public class ECMediaCodec {
    private static final String TAG = "ECMediaCodec";
    private MediaCodec codec;

    public void initMcodec() {
        try {
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            // 1920x1080 is only the configured size. decodeOperate reads the real picture size
            // from the output format.
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 19); // COLOR_FormatYUV420Planar
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            codec = null;
        }
    }

    /**
     * Feeds one frame; returns the picture the decoder has ready, else null.
     */
    public YuvVO decodeOperate(byte[] data, int size) {
        if (codec == null) {
            return null;
        }
        // Waits up to 10 ms, since the timeout is in microseconds. If no input buffer frees up,
        // this frame is dropped, but the output is still polled.
        int in = codec.dequeueInputBuffer(10000);
        if (in >= 0) {
            ByteBuffer buffer = codec.getInputBuffer(in);
            buffer.clear();
            buffer.put(data, 0, size);
            codec.queueInputBuffer(in, 0, size, System.nanoTime() / 1000, 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int out = codec.dequeueOutputBuffer(info, 10000);
        // A negative index means no picture yet, or a format or buffer change notice, so a picture
        // can come back one or more calls after its input.
        if (out < 0) {
            return null;
        }
        MediaFormat format = codec.getOutputFormat();
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        // Room for the Y plane plus quarter-size U and V planes: 1280x720 gives 1,382,400 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        ByteBuffer buffer = codec.getOutputBuffer(out);
        buffer.position(info.offset);
        buffer.get(yuv, 0, Math.min(yuv.length, info.size));
        codec.releaseOutputBuffer(out, false);
        return new YuvVO(yuv, width, height);
    }

    public void closeMcodec() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }
}
