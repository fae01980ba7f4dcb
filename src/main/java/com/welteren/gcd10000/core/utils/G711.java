package com.welteren.gcd10000.core.utils;

/**
 * G.711 A-law encoder (ITU-T G.711) for the talkback audio of NVRs.
 */
public class G711 {
    private static final int[] SEG_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    /**
     * Encodes length bytes of 16-bit little-endian PCM from pcm[offset] into length / 2 A-law bytes.
     */
    public static int encode(byte[] pcm, int offset, int length, byte[] alaw) {
        // An odd last byte is dropped. alaw needs room for n bytes; the count written is returned.
        int n = length / 2;
        for (int i = 0; i < n; i++) {
            // The low byte is read unsigned and the high byte signed, so bytes 0x00, 0x80 give
            // -32768.
            short sample = (short) ((pcm[offset + 2 * i] & 0xFF) | (pcm[offset + 2 * i + 1] << 8));
            alaw[i] = linear2alaw(sample);
        }
        return n;
    }

    static byte linear2alaw(short sample) {
        // Turns the 16-bit sample into 13 bits, the range the segment table covers.
        int pcm = sample >> 3;
        int mask;
        if (pcm >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            // -pcm - 1 maps -1..-4096 onto 0..4095, inside the table.
            pcm = -pcm - 1;
        }
        int seg = 0;
        while (seg < 8 && pcm > SEG_END[seg]) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        // Segments 0 and 1 share one step size, so both take bits 1 to 4.
        aval |= seg < 2 ? (pcm >> 1) & 0x0F : (pcm >> seg) & 0x0F;
        // 0xD5 also sets the sign bit for non-negative samples. Sample 0 encodes to 0xD5.
        return (byte) (aval ^ mask);
    }
}
