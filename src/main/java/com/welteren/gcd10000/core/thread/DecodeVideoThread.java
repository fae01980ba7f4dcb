/*
 * Decodes a queue of video frames on a separate thread and hands each decoded picture to a P2PDev.
 * Producers call FIFOVideo.addLast with frames that begin with a 32-byte RealMediaHeader. go()
 * starts a Main thread, which waits one second, opens a native decoder under a key built from
 * iIndex, then repeatedly takes the oldest frame, parses and strips its header and passes it to
 * myDoVideoData. That method drops frames until a key frame follows a sequence change or certain
 * failures. It then decodes either through fourVideoData into a VideoMemory looked up per device
 * and channel, or into the shared main VideoMemory, pacing playback with sleepVideoTime; kill()
 * ends the loop by clearing isRun and main.
 */
package com.welteren.gcd10000.core.thread;

import android.graphics.Bitmap;
import android.util.Log;

import com.welteren.core.FfmpegIF;
import com.welteren.gcd10000.core.device.P2PDev;
import com.welteren.gcd10000.core.entity.RealMediaHeader;
import com.welteren.gcd10000.core.entity.VideoMemory;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.welteren.gcd10000.core.global.VideoMemoryManage;
import com.welteren.gcd10000.core.utils.Utils;

import java.util.LinkedList;

public class DecodeVideoThread {

    /**
     * The thread currently allowed to run; the loop in Main.run exits as soon as this no longer
     * points to it.
     */
    private volatile Main main;
    private static final String TAG = "DecodeVideoThread";
    public FIFOVideo videoFifo = new FIFOVideo();
    public int iIndex;
    /**
     * While true, myDoVideoData drops every frame that is not a key frame.
     */
    public Boolean bIsFirstFrame = false;
    public Boolean bIsPlaybackFlag = false;
    public String strDID = "";
    /**
     * The reserved[0] byte of the sequence being decoded; a frame carrying a different value marks
     * a new sequence.
     */
    public byte cPositionId;
    volatile boolean isRun = false;
    public P2PDev p2pDev = null;

    /**
     * Wall-clock time after the last sleepVideoTime call and the timestamp of that frame, used
     * together to pace playback.
     */
    private long lLastFrameTime = 0;
    private long lUpdateTime = 0;
    private long lLiveUpdateTime = 0;
    private long lLiveLastFrameTime = 0;
    public int iNoIFrame = 0;// 记录无关键帧的次数(并非连续)
    private static final int MAX_NO_IFRAME_COUNT = 5;
    private String strDecodeKey = "decode";
    public Boolean bIsPlaybackLostFlag = false;
    public Boolean bIsOnLiveLostFlag = false;

    class Main extends Thread {
        /**
         * Reused for every frame; run fills it and myDoVideoData and fourVideoData read the
         * current frame's fields from it.
         */
        RealMediaHeader stRealMediaHeader = new RealMediaHeader();
        VideoMemoryManage instance = VideoMemoryManage.getInstance();

        public void run() {

            isRun = true;
            Utils.sleepThread(1000);

            FfmpegIF.DecodeInitWithStringChannel(strDecodeKey, 10, 10, 28);

            // Checking main == this as well as isRun also ends a thread whose kill() came before
            // run set isRun to true.
            while (isRun && main == this) {
            	byte[] activityData = videoFifo.removeHead();
                if (activityData == null) {

                    Utils.sleepThread(1);
                    continue;
                }
                // A frame shorter than 32 bytes cannot hold a header and is dropped.
                if (activityData.length < 32) {
                    Utils.sleepThread(1);
                    continue;
                }
                // The header must be parsed before the copy below overwrites its bytes.
                stRealMediaHeader.setData(activityData);

                // strip the 32-byte media header
                System.arraycopy(activityData, 32, activityData, 0, activityData.length - 32);

                // The array keeps its full length, so its last 32 bytes are stale and the size
                // argument bounds the payload; a 1032-byte frame gives 1000 bytes.
                myDoVideoData(activityData, activityData.length - 32);
                Utils.sleepThread(1);
            }
        }

        private void myDoVideoData(byte[] activityData, int nAVDataSize) {
            Utils.showLog(Log.ERROR, TAG,
                    "strDecodeKey=" + strDecodeKey + ",bIsFirstFrame=" + bIsFirstFrame + ",bIsPlaybackFlag="
							+ bIsPlaybackFlag + ",bIsPlaybackLostFlag=" + bIsPlaybackLostFlag
							+ ",bIsOnLiveLostFlag=" + bIsOnLiveLostFlag + ",cPositionId = " + cPositionId
							+ ",stRealMediaHeader.getResevered()=" + stRealMediaHeader.getReserved()[0]
							+ ",stRealMediaHeader.getFrametype()=" + stRealMediaHeader.getFrametype()
							+ ",nAVDataSize=" + nAVDataSize);


            // 新包：重置索引
            if (cPositionId != stRealMediaHeader.getReserved()[0]
                    && stRealMediaHeader.getFrametype() == ConstantsCore.ZWP2P_FRAMETYPE.FRAMETYPE_I) {
                // A key frame that opens a new sequence clears the loss flags and becomes the
                // current sequence, so the check below lets it through.
                bIsFirstFrame = true;
                bIsPlaybackLostFlag = false;
                bIsOnLiveLostFlag = false;
                cPositionId = stRealMediaHeader.getReserved()[0];
            }

            // A sequence change on a non-key frame drops that frame and forces the next
            // accepted frame to be a key frame.
            if (cPositionId != stRealMediaHeader.getReserved()[0]) {
                bIsFirstFrame = true;
                cPositionId = stRealMediaHeader.getReserved()[0];
                return;
            }

            // Non-key frames are dropped until a key frame arrives; accepting one clears the flag
            // on the next line.
            if ((bIsFirstFrame)
                    && (stRealMediaHeader.getFrametype() != ConstantsCore.ZWP2P_FRAMETYPE.FRAMETYPE_I)) {
                Utils.showLog(Log.ERROR, TAG,
                        "bIsFirstFrame=" + bIsFirstFrame + ",DID=" + strDID
                                + ",channel=" + stRealMediaHeader.getChannel());
                return;
            }
            bIsFirstFrame = false;

            // strDID starts as an empty string, so this path is taken unless a caller sets it to
            // null; only then does the main-memory path below run.
            if (strDID != null) {
                fourVideoData(strDID, activityData, nAVDataSize);
                return;
            }

            int nChannelNO = stRealMediaHeader.getChannel();
            int codecId = stRealMediaHeader.getCodec_id();
            if (codecId == 0
                    || codecId == 1) {
                // Channels outside the decoder table, or whose table entry is negative, are
                // skipped.
                if (nChannelNO < 0 || nChannelNO >= ConstantsCore.m_nInitH264DecoderMore.length) {
                    return;
                }
                if (ConstantsCore.m_nInitH264DecoderMore[nChannelNO] < 0) {
                    return;
                }
                if (!bIsFirstFrame
                        || stRealMediaHeader.getFrametype() == ConstantsCore.ZWP2P_FRAMETYPE.FRAMETYPE_I) {
                    bIsFirstFrame = false;
                } else {
                    Utils.showLog(Log.ERROR, TAG, "bIsFirstFrame=" + bIsFirstFrame);
                    return;
                }
                // The header's media length must fit in the payload actually received, otherwise
                // the frame is dropped.
                int nActivityDataSize = stRealMediaHeader.getMedia_length();
                int nWidth, nHeight;
                nWidth = nHeight = 0;
                long nTimeMSec = 0;
                if (nActivityDataSize > nAVDataSize) {
                    return;
                }
                Utils.showLog(Log.ERROR, TAG, "stRealMediaHeader.getStream_id()=" + stRealMediaHeader.getStream_id());
                // Each frame is decoded in a single pass, because nActivityDataSize is set to 0 at
                // the end of the body.
                while (nActivityDataSize > 0) {

                    long a1 = System.currentTimeMillis();
                    // Decodes into the main VideoMemory's output array; out_4para returns the
                    // picture width at [0] and height at [1], as read below.
                    int bCurrDecodeSize = FfmpegIF.DecodingNewWithStringChannel(strDecodeKey, instance.mainVideoMemory.out_datas,
                            activityData, nActivityDataSize,
                            instance.mainVideoMemory.out_4para);
                    Utils.showLog(Log.ERROR, TAG, "myDoVideoData" + " times=" + (System.currentTimeMillis() - a1) + "ms");
                    if (bCurrDecodeSize <= 0) {
                        Utils.showLog(Log.ERROR, TAG, "no activityData");
                        // After a failed decode, the next frame accepted must be a key frame.
                        bIsFirstFrame = true;

                        return;
                    }

                    // Stops without delivering anything if kill() ran during the decode.
                    if (!isRun) {
                        return;
                    }

                    // 判断视频是否改变分辨率
                    if (instance.mainVideoMemory.out_4para[0] > 0
                            && instance.mainVideoMemory.out_4para[0] > 0) {
                        // Only the width is compared, so a change in height alone keeps the old
                        // bitmap.
                        if (instance.mainVideoMemory.out_4para[0] != instance.mainVideoMemory.m_width) {
                            instance.mainVideoMemory.m_width = instance.mainVideoMemory.out_4para[0];
                            instance.mainVideoMemory.m_height = instance.mainVideoMemory.out_4para[1];
                            // RGB_565 takes 2 bytes per pixel, so a 640x480 picture needs
                            // 640*480*2 = 614400 bytes.
                            instance.mainVideoMemory.bmpSizeInBytes = instance.mainVideoMemory.m_width
                                    * instance.mainVideoMemory.m_height * 2;

                            instance.mainVideoMemory.bmpLast = null;
                            instance.mainVideoMemory.bmpLast = Bitmap.createBitmap(instance.mainVideoMemory.m_width, instance.mainVideoMemory.m_height, Bitmap.Config.RGB_565);
                        }
                    }

                    nWidth = instance.mainVideoMemory.m_width;
                    nHeight = instance.mainVideoMemory.m_height;
                    // Frame time in milliseconds, e.g. tv_sec 12 and tv_msec 345 give 12345.
                    nTimeMSec = stRealMediaHeader.getTv_msec()
                            + (stRealMediaHeader.getTv_sec() * 1000L);

                    sleepVideoTime(nTimeMSec);


                    // With no p2pDev, the frame is decoded but neither copied into bmpLast nor
                    // delivered.
                    if (p2pDev != null) {
                        Utils.showLog(Log.ERROR, TAG, "myDoVideoData_updateAVListenerMoreVAInfo,did=" + strDID + ",channel=" + nChannelNO);
                        p2pDev.updateAVListenerMoreVAInfo(strDID, nChannelNO,
                                activityData, nActivityDataSize,
                                stRealMediaHeader.getFrametype(),
                                nWidth, nHeight);
                        // Rewinding makes the copy start at the beginning of the buffer on every
                        // frame.
                        instance.mainVideoMemory.bmp565Buffer.rewind();
                        instance.mainVideoMemory.bmpLast.copyPixelsFromBuffer(instance.mainVideoMemory.bmp565Buffer);

                        p2pDev.updateAVListenerMoreVFrame(strDID, nChannelNO,
                                instance.mainVideoMemory.bmpLast);

                        // Reports the frame's seconds and its sequence byte for the device and
                        // channel.
                        p2pDev.updateMoreDataAVInfoDate(strDID, nChannelNO,
                                stRealMediaHeader.getTv_sec(), stRealMediaHeader.getReserved()[0], 0);


                    }
                    nActivityDataSize = 0;


                }
            }

        }

        /**
         * Decodes one frame into a VideoMemory chosen per frame and delivers it with the device ID
         * passed in.
         */
        private void fourVideoData(String did, byte[] activityData, int nAVDataSize) {
            VideoMemory tmp_videoMemory;
            int[] arrayBmapSize = new int[4];

            int nChannelNO = stRealMediaHeader.getChannel();

            // Memory key per device and channel, e.g. DID "ABC" on channel 1 gives "ABC_1".
            String strKey = did + "_" + nChannelNO;
            int codecId = stRealMediaHeader.getCodec_id();
            if (codecId == 0
                    || codecId == 1) {
                int nActivityDataSize = stRealMediaHeader.getMedia_length();
                int nWidth, nHeight;
                nWidth = nHeight = 0;
                long nTimeMSec = 0;
                if (nActivityDataSize > nAVDataSize) {
                    return;
                }
                while (nActivityDataSize > 0) {

                    // Fills arrayBmapSize before decoding; its first two entries are passed to
                    // getVideoMemory.
                    FfmpegIF.DecodingSizeWithStringChannel(strDecodeKey, arrayBmapSize,
                            activityData, nActivityDataSize, stRealMediaHeader.getFrametype());


                    tmp_videoMemory = instance
                            .getVideoMemory(strKey, arrayBmapSize[0],
                                    arrayBmapSize[1]);

                    // && binds tighter than ||, so the shared main memory is used during playback,
                    // or when the sixth character of strDID (index 5) is not "N"; otherwise the
                    // per-key memory is kept.
                    if ((bIsPlaybackFlag)
                            || (strDID != null && strDID.length() > 5)
                            && (!"N".equals(strDID.substring(5, 6)))
                            ) {
                        tmp_videoMemory = instance.mainVideoMemory;
                    }

                    Utils.showLog(Log.ERROR, TAG, "KEY=" + strKey + ",arrayBmapSize[0]=" + arrayBmapSize[0] + ",arrayBmapSize[1]=" + arrayBmapSize[1]);
                    if (tmp_videoMemory == null) {
                        Utils.showLog(Log.ERROR, TAG, "tmp_videoMemory is null");
                        // With no memory to decode into, the next accepted frame must be a key
                        // frame.
                        bIsFirstFrame = true;

                        return;
                    }
                    if (tmp_videoMemory.out_datas == null) {
                        Utils.showLog(Log.ERROR, TAG, "tmp_videoMemory.out_bmp565 is null");
                    }


                    int bCurrDecodeSize = FfmpegIF.DecodingNewWithStringChannel(strDecodeKey, tmp_videoMemory.out_datas,
                            activityData, nActivityDataSize,
                            tmp_videoMemory.out_4para);
                    if (bCurrDecodeSize <= 0) {
                        Utils.showLog(Log.ERROR, TAG, "no activityData");
                        // Unlike the main path, a failed decode here does not force a wait for the
                        // next key frame.
                        return;
                    }

                    if (!isRun) {
                        return;
                    }


                    // 判断视频是否改变分辨率
                    if (tmp_videoMemory.out_4para[0] > 0
                            && tmp_videoMemory.out_4para[0] > 0
                            && tmp_videoMemory.out_4para[1] > 0) {
                        // Here both width and height are compared, and a change in either
                        // reallocates the bitmap.
                        if ((tmp_videoMemory.out_4para[0] != tmp_videoMemory.m_width)
                                || (tmp_videoMemory.out_4para[1] != tmp_videoMemory.m_height)) {
                            tmp_videoMemory.m_width = tmp_videoMemory.out_4para[0];
                            tmp_videoMemory.m_height = tmp_videoMemory.out_4para[1];
                            tmp_videoMemory.bmpSizeInBytes = tmp_videoMemory.m_width
                                    * tmp_videoMemory.m_height * 2;

                            tmp_videoMemory.bmpLast = Bitmap.createBitmap(tmp_videoMemory.m_width, tmp_videoMemory.m_height, Bitmap.Config.RGB_565);
                        }
                    }

                    nWidth = tmp_videoMemory.m_width;
                    nHeight = tmp_videoMemory.m_height;
                    nTimeMSec = stRealMediaHeader.getTv_msec()
                            + (stRealMediaHeader.getTv_sec() * 1000L);
                    sleepVideoTime(nTimeMSec);

                    // Skips the frame when the output array is smaller than one w*h*2-byte
                    // picture.
                    if (tmp_videoMemory.out_datas.length < tmp_videoMemory.bmpSizeInBytes) {
                        return;
                    }
                    // Unlike the main path, bmpLast is updated even when p2pDev is null.
                    tmp_videoMemory.bmp565Buffer.rewind();
                    tmp_videoMemory.bmpLast.copyPixelsFromBuffer(tmp_videoMemory.bmp565Buffer);

                    if (p2pDev != null) {
                        Utils.showLog(Log.ERROR, TAG, "updateAVListenerMoreVAInfo,did=" + did + ",channel=" + nChannelNO);
                        p2pDev.updateAVListenerMoreVAInfo(did, nChannelNO,
                                activityData, nActivityDataSize,
                                stRealMediaHeader.getFrametype(),
                                nWidth, nHeight);

                        p2pDev.updateAVListenerMoreVFrame(did, nChannelNO,
                                tmp_videoMemory.bmpLast);

                        p2pDev.updateMoreDataAVInfoDate(did, nChannelNO,
                                stRealMediaHeader.getTv_sec(), stRealMediaHeader.getReserved()[0], 0);
                    }
                    nActivityDataSize = 0;
                }
            }
        }

    }

    /**
     * Byte-bounded queue between the frame producer and the decode thread; the add, remove and
     * clear methods are synchronized on the queue object.
     */
    public class FIFOVideo {
        int bytSize = 0;
        int nNum = 0;
        RealMediaHeader stRealMediaHeader = new RealMediaHeader();
        RealMediaHeader stRealMediaHeaderRemove = new RealMediaHeader();

        LinkedList<byte[]> listData = new LinkedList<>();
        /**
         * Starts as true, so the first frame accepted must be a key frame; after an overflow,
         * frames are dropped again until the next key frame.
         */
        private boolean bIsLostFrame = true;

        public int getSize() {
            return bytSize;
        }

        public int getCount() {
            return nNum;
        }

        public synchronized boolean isEmpty() {
            return listData.isEmpty();
        }

        public synchronized void addLast(byte[] data, int size, int channel) {
            // Once the queued bytes exceed lMaxVideoBuff, the frame is dropped and loss mode
            // begins.
            if (bytSize > ConstantsCore.lMaxVideoBuff) {
                bIsLostFrame = true;
                return;
            }

            // Only the header is read here, so data must begin with a RealMediaHeader.
            stRealMediaHeader.setData(data);
            if (bIsLostFrame
                    && (stRealMediaHeader.getFrametype() != ConstantsCore.ZWP2P_FRAMETYPE.FRAMETYPE_I)) {
                Utils.showLog(Log.ERROR, TAG, "addLast bIsLostFrame=" + bIsLostFrame + strDID + channel);
                return;
            } else {
                bIsLostFrame = false;
            }

            bytSize += size;
            nNum++;

            // Copies the first size bytes, so the caller can reuse its buffer after the call.
            byte[] dataNew = new byte[size];
            System.arraycopy(data, 0, dataNew, 0, size);
            listData.addLast(dataNew);
        }

        public synchronized byte[] removeHead() {
            if (listData.isEmpty()) {
                return null;
            }

            byte[] data = listData.removeFirst();

            // Subtracting data.length matches the size added in addLast, because each stored array
            // has exactly that length.
            bytSize -= data.length;
            nNum--;
            return data;
        }

        /**
         * Resets the counters but leaves loss mode as it is.
         */
        public synchronized void removeAll() {
            if (!listData.isEmpty()) {
                listData.clear();
            }
            bytSize = 0;
            nNum = 0;
        }
    }

    public void go() {
        // A second call while the thread is alive does nothing; otherwise a new thread gets a key
        // such as "decode3" for iIndex 3.
        if (main == null || !main.isAlive()) {
            strDecodeKey = "decode" + iIndex;
            main = new Main();
            main.start();

        }
    }

    /**
     * This only clears the run flag. The thread stops once it checks the flag again, at the next
     * loop pass or after a decode; a thread started by a later go() does not keep it running.
     */
    public void kill() {
        isRun = false;
        main = null;
    }

    // during playback, wait so frames follow their timestamps (at most 1s per frame)
    private void sleepVideoTime(long nTimeMSec) {
        // Example in playback: the previous frame was stamped 1000 and this one 1200, so lAGap is
        // 200; if 50 ms have passed since the last call, the thread sleeps 150 ms. Live mode, the
        // first frame (lLastFrameTime 0), timestamps that go backwards and cases where the real
        // gap already covers the timestamp gap all skip the sleep.
        long lCurrTime = System.currentTimeMillis();
        long lGap = lCurrTime - lUpdateTime;
        long lAGap = nTimeMSec - lLastFrameTime;

        if (bIsPlaybackFlag && (0 != lLastFrameTime) && lGap < lAGap) {
            lAGap -= lGap;
            if (lAGap > 1000) {
                lAGap = 1000;
            }

            try {
                Thread.sleep(lAGap);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        lUpdateTime = System.currentTimeMillis(); // after the wait, so the next gap starts here
        lLastFrameTime = nTimeMSec;

    }
}
