/*
 * Media of the stand-in cameras (see StandInDevice): a plain generated picture, a dark field with a
 * bar moving across it, encoded once with the served jcodec H.264 encoder as one closed group of
 * pictures (an I frame, then P frames) that the devices send in a loop, and a 500 Hz tone as
 * G.711 A-law.
 */
package com.p2p.pppp_api;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class StandInMedia {
    static final int WIDTH = 320;
    static final int HEIGHT = 240;
    static final int GOP = 25;
    /** Audio of one stream tick: 120 ms of 8 kHz samples. */
    static final int AUDIO_BYTES = 960;

    private static List<byte[]> frames;
    private static byte[] tone;

    private StandInMedia() {
    }

    /** The H.264 frames (Annex B, SPS and PPS before the I frame), frame 0 the I frame. */
    static synchronized List<byte[]> frames() {
        if (frames == null) {
            H264Encoder encoder = H264Encoder.createH264Encoder();
            encoder.setKeyInterval(GOP);
            List<byte[]> list = new ArrayList<>();
            for (int i = 0; i < GOP; i++) {
                ByteBuffer out = encoder.encodeFrame(picture(i), ByteBuffer.allocate(WIDTH * HEIGHT * 3)).getData();
                byte[] frame = new byte[out.remaining()];
                out.get(frame);
                list.add(frame);
            }
            frames = list;
        }
        return frames;
    }

    /** jcodec keeps samples as value - 128. */
    private static Picture picture(int index) {
        Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
        byte[] y = picture.getPlaneData(0);
        int bar = index * WIDTH / GOP;
        for (int i = 0; i < y.length; i++) {
            int x = i % WIDTH;
            y[i] = (byte) (x >= bar && x < bar + 32 ? 100 : -60);
        }
        Arrays.fill(picture.getPlaneData(1), (byte) 20);
        Arrays.fill(picture.getPlaneData(2), (byte) -20);
        return picture;
    }

    /** AUDIO_BYTES of a 500 Hz tone in G.711 A-law (60 whole periods, so blocks join smoothly). */
    static synchronized byte[] tone() {
        if (tone == null) {
            tone = new byte[AUDIO_BYTES];
            for (int i = 0; i < AUDIO_BYTES; i++) {
                tone[i] = linearToALaw((int) (4000 * Math.sin(2 * Math.PI * 500 * i / 8000.0)));
            }
        }
        return tone;
    }

    private static byte linearToALaw(int pcm) {
        int mask = 0xD5;
        pcm >>= 3;
        if (pcm < 0) {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int segment = 0;
        while (segment < 8 && pcm > (0x20 << segment) - 1) {
            segment++;
        }
        if (segment >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int value = (segment << 4) | ((segment < 2 ? pcm >> 1 : pcm >> segment) & 0x0F);
        return (byte) (value ^ mask);
    }
}
