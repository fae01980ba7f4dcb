package com.welteren.gcd10000.core.entity;

import com.welteren.core.utils.PublicFunction;

/**
 * Packet of talkback audio for the device: "#iov" head (28 bytes, length of the audio at 6),
 * the 16-byte media header (frame type 4, codec G711U for an IPC / G711A for an NVR, audio
 * length), the audio and 4 closing bytes.
 */
public class TalkHeader {
    private static final byte[] HEAD = "#iov".getBytes();

    public byte[] getData(byte[] audio, int length, boolean isIpc) {
        // 28 + 16 + audio + 4, so 320 audio bytes give a 368-byte packet. The closing bytes and
        // unset header bytes stay 0.
        byte[] buf = new byte[28 + 16 + length + 4];
        System.arraycopy(HEAD, 0, buf, 0, 4);
        PublicFunction.setLong(buf, 18767, 4, 5);
        PublicFunction.setLong(buf, length, 6, 7);
        buf[28] = 4;
        // 5 is G711U (IPC) and 4 is G711A (NVR), the codec ids RealMediaHeader uses.
        buf[29] = (byte) (isIpc ? 5 : 4);
        PublicFunction.setLong(buf, length, 32, 35);
        // Seconds go at 40, the media header's seconds field. The frame number at 36 stays 0.
        PublicFunction.setLong(buf, System.currentTimeMillis() / 1000, 40, 43);
        // audio must hold at least length bytes.
        System.arraycopy(audio, 0, buf, 44, length);
        return buf;
    }
}
