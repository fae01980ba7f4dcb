package com.welteren.gcd10000.core.utils;

import static org.junit.Assert.assertTrue;

import com.welteren.core.AdpcmCodec;

import org.junit.Test;

/**
 * The talkback encoders: a tone encoded and decoded again stays within G.711's quantisation step.
 */
public class G711Test {

    /**
     * 320 16-bit little-endian samples, 640 bytes in all.
     */
    private static byte[] tone() {
        byte[] pcm = new byte[640];
        for (int i = 0; i < 320; i++) {
            // Every third sample is cut to 1% (at most 200), to test small values too.
            short s = (short) (20000 * Math.sin(i / 5.0) * (i % 3 == 0 ? 0.01 : 1));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    private static void assertClose(byte[] pcm, byte[] decoded) {
        for (int i = 0; i < pcm.length / 2; i++) {
            int x = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            int y = (short) ((decoded[2 * i] & 0xFF) | (decoded[2 * i + 1] << 8));
            // The tolerance is 16 plus a sixteenth of the value. For example, x = 20000 allows 16
            // + 1250 = 1266.
            assertTrue("sample " + i + ": " + x + " -> " + y, Math.abs(x - y) <= 16 + Math.abs(x) / 16);
        }
    }

    @Test
    public void aLawRoundTrip() {
        byte[] pcm = tone();
        // G.711 uses one byte per sample, so 640 bytes of PCM become 320.
        byte[] alaw = new byte[pcm.length / 2];
        G711.encode(pcm, 0, pcm.length, alaw);
        byte[] decoded = new byte[pcm.length];
        AdpcmCodec.G711A_AudioDecode(decoded, new int[1], alaw, alaw.length);
        assertClose(pcm, decoded);
    }

    @Test
    public void uLawRoundTrip() {
        byte[] pcm = tone();
        byte[] ulaw = G711UCodec.fromPCM(pcm);
        byte[] decoded = new byte[pcm.length];
        AdpcmCodec.G711U_AudioDecode(decoded, new int[1], ulaw, ulaw.length);
        assertClose(pcm, decoded);
    }
}
