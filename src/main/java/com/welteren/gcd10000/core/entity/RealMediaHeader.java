package com.welteren.gcd10000.core.entity;

import com.welteren.core.utils.PublicFunction;

/**
 * Header in front of a media frame from the device (numbers little endian).
 */
public class RealMediaHeader {
    private int sync_code;
    private int streamIOType; // 1 video, 5 audio
    private int codec_id;     // 0 H264, 1 H265, 4 G711A, 5 G711U
    private int frametype;    // 1 I frame
    private int channel;
    private int frameno;
    private int media_length;
    private int tv_sec;
    private int tv_msec;
    private int stream_id;
    private byte[] reserved = new byte[4];

    /**
     * 32-byte header: sync code (4), IO type, codec, frame type, channel (1 each), frame number,
     * media length, seconds, milliseconds, stream id (4 each), 4 reserved bytes (position first).
     */
    public void setData(byte[] data) {
        // data must hold at least 32 bytes or the reads below throw
        // ArrayIndexOutOfBoundsException. Each call overwrites every field.
        sync_code = PublicFunction.byteToInt(data, 0);
        // Single bytes are signed in Java, so a value above 127 would come out negative. The
        // listed codes are all small.
        streamIOType = data[4];
        codec_id = data[5];
        frametype = data[6];
        channel = data[7];
        frameno = PublicFunction.byteToInt(data, 8);
        media_length = PublicFunction.byteToInt(data, 12);
        tv_sec = PublicFunction.byteToInt(data, 16);
        tv_msec = PublicFunction.byteToInt(data, 20);
        stream_id = PublicFunction.byteToInt(data, 24);
        // Copied into the same reserved array each time, so an array returned earlier by
        // getReserved sees the new bytes.
        System.arraycopy(data, 28, reserved, 0, 4);
    }

    /**
     * 16-byte header of the frames in "$niB" / "#iov" packets: frame type (1 I, 2 P, 3 B, 4 talk
     * audio), codec, channel, position (1 each), media length of the whole frame, frame number and
     * seconds (4 each). Audio codecs make it an audio frame.
     */
    public void setDataX(byte[] data) {
        // data must hold at least 16 bytes. tv_msec, stream_id, sync_code and reserved[1..3] keep
        // whatever an earlier parse left.
        frametype = data[0];
        codec_id = data[1];
        channel = data[2];
        reserved[0] = data[3];
        media_length = PublicFunction.byteToInt(data, 4);
        frameno = PublicFunction.byteToInt(data, 8);
        tv_sec = PublicFunction.byteToInt(data, 12);
        // Any codec below 4 counts as video (1) and 4 and up as audio (5). So H265 gives 1 and
        // G711U gives 5.
        streamIOType = codec_id < 4 ? 1 : 5;
    }

    public int getSync_code() {
        return sync_code;
    }

    public int getStreamIOType() {
        return streamIOType;
    }

    public int getCodec_id() {
        return codec_id;
    }

    public int getFrametype() {
        return frametype;
    }

    public int getChannel() {
        return channel;
    }

    public int getFrameno() {
        return frameno;
    }

    public int getMedia_length() {
        return media_length;
    }

    public int getTv_sec() {
        return tv_sec;
    }

    public int getTv_msec() {
        return tv_msec;
    }

    public int getStream_id() {
        return stream_id;
    }

    /**
     * The live array, not a copy.
     */
    public byte[] getReserved() {
        return reserved;
    }
}
