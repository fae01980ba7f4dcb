/*
 * Stand-in for the app's native audio codec library (no registry serves it): G.711 A-law and
 * u-law decoding to 16-bit little-endian PCM, as ITU-T G.711 defines them. Only the members the app
 * calls; index is the decoder state of the ADPCM codecs, which G.711 does not have.
 */
package com.welteren.core;

public class AdpcmCodec {

    /** Decodes length A-law bytes of in into out (2 bytes a sample); returns the bytes written. */
    public static int G711A_AudioDecode(byte[] out, int[] index, byte[] in, int length) {
        for (int i = 0; i < length; i++) {
            int a = (in[i] ^ 0x55) & 0xFF;
            int t = (a & 0x0F) << 4;
            int segment = (a & 0x70) >> 4;
            t += segment == 0 ? 8 : 0x108;
            if (segment > 1) {
                t <<= segment - 1;
            }
            put(out, i, (a & 0x80) != 0 ? t : -t);
        }
        return length * 2;
    }

    /** Decodes length u-law bytes of in into out (2 bytes a sample); returns the bytes written. */
    public static int G711U_AudioDecode(byte[] out, int[] index, byte[] in, int length) {
        for (int i = 0; i < length; i++) {
            int u = ~in[i] & 0xFF;
            int t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
            put(out, i, (u & 0x80) != 0 ? 0x84 - t : t - 0x84);
        }
        return length * 2;
    }

    private static void put(byte[] out, int sample, int value) {
        out[sample * 2] = (byte) value;
        out[sample * 2 + 1] = (byte) (value >> 8);
    }
}
