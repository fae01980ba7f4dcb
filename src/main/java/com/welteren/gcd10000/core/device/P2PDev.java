/*
 * Binds one DID to the P2PNewDev singleton, and each method forwards its call with the stored did.
 * Several P2PDev objects for the same DID therefore reach the same P2PNewDev entry.
 */
package com.welteren.gcd10000.core.device;

import android.graphics.Bitmap;

import com.welteren.gcd10000.core.P2PInterface.IAVListener;

/**
 * The link to one device as DevicesManage_old and DecodeVideoThread use it; each call is handed on
 * to P2PNewDev for this DID (listeners get all its channels).
 */
public class P2PDev {
    private static final int ALL_CHANNELS = 10000;
    private final String did;

    public P2PDev(String did) {
        this.did = did;
    }

    public int connectDev() {
        return P2PNewDev.getInstance().connectDev(did);
    }

    public void disconnDev() {
        P2PNewDev.getInstance().disconnectDev(did);
    }

    public int checkStatus() {
        return P2PNewDev.getInstance().checkStatus(did);
    }

    public int sendCommand(int cmd, byte[] data, int length) {
        return P2PNewDev.getInstance().sendCommand(did, cmd, data, length);
    }

    /**
     * quality is sent as its decimal text, so 1 becomes "1".
     */
    public int sendCommand(int cmd, byte[] data, int length, String channel, int quality) {
        return P2PNewDev.getInstance().sendCommand(did, cmd, data, length, channel, String.valueOf(quality));
    }

    public void regAVListener(IAVListener listener) {
        P2PNewDev.getInstance().regAVListener(did, ALL_CHANNELS, listener);
    }

    public void unregAVListener(IAVListener listener) {
        P2PNewDev.getInstance().unregAVListener(did, ALL_CHANNELS, listener);
    }

    /**
     * clearAudioData and setSendTalk pass no did on, so nothing here limits them to this device.
     */
    public void clearAudioData() {
        P2PNewDev.getInstance().clearAudioData();
    }

    public void setSendTalk(boolean isSending) {
        P2PNewDev.getInstance().setSendAudio(isSending);
    }

    /**
     * These update methods use their own did and channel arguments, not the field. The frame
     * variant passes 0 as the last argument.
     */
    public void updateAVListenerMoreVAInfo(String did, int channel, byte[] data, int length, int frameType, int width, int height) {
        P2PNewDev.getInstance().updateAVListenerMoreVAInfo(did, channel, data, length, frameType, width, height, 0);
    }

    public void updateAVListenerMoreVFrame(String did, int channel, Bitmap bmp) {
        P2PNewDev.getInstance().updateAVListenerMoreVFrame(did, channel, bmp);
    }

    public void updateMoreDataAVInfoDate(String did, int channel, int tvSec, byte position, int bandwidth) {
        P2PNewDev.getInstance().updateMoreDataAVInfoDate(did, channel, tvSec, position, bandwidth);
    }
}
