/*
 * Encodes 16-bit little-endian PCM as G.711 u-law. fromPCM builds each sample from a byte pair,
 * and linear2ulaw scales it to 14 bits, moves the sign into the mask, clips, adds the bias, finds
 * the segment and keeps four mantissa bits.
 */
package com.welteren.gcd10000.core.utils;

/**
 * G.711 u-law encoder (ITU-T G.711) for the talkback audio of IPCs.
 */
public class G711UCodec {
    private static final int BIAS = 0x84;
    private static final int CLIP = 8159;
    private static final int[] SEG_END = {0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF};

    /**
     * 16-bit little-endian PCM to u-law, one byte per sample.
     */
    public static byte[] fromPCM(byte[] pcm) {
        // A trailing odd byte is ignored, so 5 bytes give 2 samples.
        byte[] ulaw = new byte[pcm.length / 2];
        for (int i = 0; i < ulaw.length; i++) {
            ulaw[i] = linear2ulaw((short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8)));
        }
        return ulaw;
    }

    static byte linear2ulaw(short sample) {
        int pcm = sample >> 2;
        int mask;
        if (pcm < 0) {
            pcm = -pcm;
            mask = 0x7F;
        } else {
            mask = 0xFF;
        }
        if (pcm > CLIP) {
            pcm = CLIP;
        }
        pcm += BIAS >> 2;
        int seg = 0;
        while (seg < 8 && pcm > SEG_END[seg]) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        // Example: sample 1000 becomes 250, plus 33 gives 283, which is segment 3 with mantissa 1,
        // so 0x31 ^ 0xFF = 0xCE. Silence encodes to 0xFF, and the clip level reaches segment 8,
        // giving 0x80.
        return (byte) (((seg << 4) | ((pcm >> (seg + 1)) & 0x0F)) ^ mask);
    }
}
