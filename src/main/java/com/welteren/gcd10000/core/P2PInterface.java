/*
 * Declares the two listener interfaces through which the device layer delivers its results.
 * IAVListener carries per-device, per-channel media: frame bytes, PCM, decoded bitmaps or YUV
 * planes, and frame timing. ISettingListener carries replies to commands. Every callback names its
 * device by the did string, so one listener can serve several devices but has to route each call
 * by that argument. The outer class holds no state and only groups the two interfaces.
 */
package com.welteren.gcd10000.core;

import android.graphics.Bitmap;

/**
 * Callbacks of the device layer: audio/video data per device and channel, and the devices' replies.
 */
public class P2PInterface {

    /**
     * Audio and video of a channel (registered through DevicesManage.regAVListener).
     */
    public interface IAVListener {
        /**
         * Status callback for one channel with a type code, an integer value and a text message.
         * Nothing here gives the codes a meaning, so an implementation has to take them from the
         * sender.
         */
        void updateAVInfo(String did, int channel, int type, int value, String msg);

        /**
         * Only the first size bytes of pcm are audio, and the array may be longer than that.
         */
        void updateMoreAudio(String did, int channel, byte[] pcm, int size);

        /**
         * Frame data as received, with its frame type, picture size and quality. As with audio,
         * size bounds the valid part of data.
         */
        void updateMoreDataAVInfo(String did, int channel, byte[] data, int size, int frameType, int width, int height, int quality);

        /**
         * Timing of a channel's stream, sent apart from the frame bytes: seconds, a one-byte
         * position and a bandwidth figure.
         */
        void updateMoreDataAVInfoDate(String did, int channel, int tvSec, byte position, int bandwidth);

        /**
         * Decoded output comes in two shapes, a Bitmap or YUV planes with their size. A listener
         * implements the one its renderer takes, and GLFrameRenderer accepts both.
         */
        void updateMoreVFrame(String did, int channel, Bitmap bmp);

        void updateMoreYUVFrame(String did, int channel, byte[] yuv, int width, int height);
    }

    /**
     * Replies of the devices, one callback per command, each with the device's JSON; a listener
     * overrides the ones it handles.
     */
    public interface ISettingListener {
        /**
         * Every method has an empty default body, so an implementation overrides only the replies
         * it handles and the rest are dropped without notice. Each reply hands over the device's
         * JSON as unparsed text.
         */
        default void retAuth(String did, String json) {}
        default void retModifyPwd(String did, String json) {}
        default void retGetFirmwareDescList(String did, String json) {}
        default void startUpgrade(String did, String json) {}
        default void stopUpgrade(String did, String json) {}
        default void getUpgradeStatus(String did, String json) {}
        default void resumeFactory(String did, String json) {}
        default void retOpenStream(String did, String json) {}
        default void retCloseStream(String did, String json) {}
        default void retAudioStart(String did, String json) {}
        default void retAudioStop(String did, String json) {}
        default void startTalk(String did, String json) {}
        default void speak(String did, String json) {}
        default void stopTalk(String did, String json) {}
        default void retDeviceInfo(String did, String json) {}
        default void retDeviceCap(String did, String json) {}
        default void retChannelInfo(String did, String json) {}
        default void retSetDeviceTime(String did, String json) {}
        default void retGetDeviceTime(String did, String json) {}
        default void retGetDeviceQuality(String did, String json) {}
        default void retSetDeviceQuality(String did, String json) {}
        default void retGetRecordSchedule(String did, String json) {}
        default void retSetRecordSchedule(String did, String json) {}
        default void retGetIRcutSetting(String did, String json) {}
        default void retSetIRcutSetting(String did, String json) {}
        default void getMirrorMode(String did, String json) {}
        default void setMirrorMode(String did, String json) {}
        default void getEmailSetting(String did, String json) {}
        default void setEmailSetting(String did, String json) {}
        default void getMotion(String did, String json) {}
        default void setMotion(String did, String json) {}
        default void retPTZCap(String did, String json) {}
        default void retPTZNormal(String did, String json) {}
        default void retPTZPreset(String did, String json) {}
        default void retPTZTrack(String did, String json) {}
        default void retPTZCruise(String did, String json) {}
        default void retGetRecordInfoByMonth(String did, String json) {}
        default void retGetRecordinfoByDay(String did, String json) {}
        default void retPlaybackStart(String did, String json) {}
        default void retPlaybackSpeed(String did, String json) {}
        default void retPlaybackManageChannel(String did, String json) {}
        default void retPlaybackSeek(String did, String json) {}
        default void retPlaybackClose(String did, String json) {}
        default void retPlaybackPause(String did, String json) {}
        default void remoteReboot(String did, String json) {}
        default void getNetcardInfo(String did, String json) {}
        default void retGetSDcardInfo(String did, String json) {}
        default void retFormatSDcard(String did, String json) {}
        default void retGetSDcardFormattingProcess(String did, String json) {}
        default void getWifiInfo(String did, String json) {}
        default void setWifiInfo(String did, String json) {}
        default void enterAPMode(String did, String json) {}
        default void getNetcfg(String did, String json) {}
        default void setNetcfg(String did, String json) {}
        default void getAPList(String did, String json) {}
        default void message(String did, String json) {}
        default void getVencPrompt(String did, String json) {}
        default void setVencPrompt(String did, String json) {}
        default void getDeviceVersion(String did, String json) {}
        default void setDeviceUpdate(String did, String json) {}
        default void getDeviceUpdateStatus(String did, String json) {}
        default void getLight(String did, String json) {}
        default void setLight(String did, String json) {}
        default void getDST(String did, String json) {}
        default void setDST(String did, String json) {}
        default void getCodecCfg(String did, String json) {}
        default void setCodecCfg(String did, String json) {}
        default void getOSD(String did, String json) {}
        default void setOSD(String did, String json) {}
        default void retTooManyClient(String did, String json) {}
        /**
         * The one reply that carries bytes rather than JSON: the picture data of a snapshot.
         */
        default void retSnapshot(String did, byte[] picture) {}

        /** Result of DevicesManage.checkStatus / checkDevStatus: 0 online, below 0 the link's error. */
        default void vRetGetDeviceStatus(String did, int status) {}

        /**
         * Takes an int status, like vRetGetDeviceStatus, but this interface defines no meaning for
         * its values.
         */
        default void getDeviceStatus(String did, int status) {}
    }
}
