/*
 * Keeps P2P sessions to devices, keyed by did in the static m_didMap, and moves commands, audio,
 * video, talkback and file data over them with PPCS_APIs. connectDev starts a ThreadReceiveAction
 * per device that reads a 28-byte header, then a body, sorts packets by their four-byte head
 * string, and joins pieces until the header's index field reaches 0. Complete commands go by
 * reflection to a device module. Media goes to G.711 playback or to FIFODecode, whose frames reach
 * IAVListener objects. sendCommand frames and splits outgoing commands, and simpleCmdSend updates
 * shared stream flags and the 16-slot m_locationList, which init's ThreadReceiveStream must create
 * first.
 */
package com.welteren.gcd10000.core.device;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.ixrora.JNIAACEncode;
import com.jalnenor.commonlibrary.CommonApplication;
import com.coremedia.iso.boxes.Container;
import com.welteren.core.AdpcmCodec;
import com.welteren.core.FfmpegIF;
import com.welteren.core.utils.PublicFunction;
import com.welteren.gcd10000.core.P2PInterface.IAVListener;
import com.welteren.gcd10000.core.entity.RealMediaHeader;
import com.welteren.gcd10000.core.entity.TalkHeader;
import com.welteren.gcd10000.core.entity.YuvVO;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.welteren.gcd10000.core.global.ConstantsCore.eZWP2P_CMD;
import com.welteren.gcd10000.core.utils.AacEncode;
import com.welteren.gcd10000.core.utils.G711;
import com.welteren.gcd10000.core.utils.G711UCodec;
import com.welteren.gcd10000.core.utils.LogHelper;
import com.welteren.gcd10000.core.utils.Utils;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;
import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.st_PPCS_Session;

import engineer.jsp.g711a.G711a;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;

/**
 * 封装的视频播放类
 *
 */
public class P2PNewDev
{
    private static final String THIRD_HEAD_FLAG_TYPE_I = "cd0";
    private static final String THIRD_HEAD_FLAG_TYPE_P = "cd1";
    private static final String THIRD_HEAD_FLAG_TYPE_A = "bw1";
    private static final String THIRD_HEAD_FLAG_TYPE_I_265 = "cd2";


    private boolean hasWrite = false;
    private static final byte[] THIRD_HEAD_FLAG_TYPE_I_BYTE = new byte[]{0x00, 0x30, 0x64, 0x63};

    private static final byte[] THIRD_HEAD_FLAG_TYPE_P_BYTE = new byte[]{0x00, 0x31, 0x64, 0x63};

    private static final byte[] THIRD_HEAD_FLAG_TYPE_A_BYTE = new byte[]{0x00, 0x31, 0x77, 0x62};
    private static final byte[] THIRD_HEAD_FLAG_TYPE_I_265_BYTE = new byte[]{0x00, 0x32, 0x64, 0x63};


    private static final String audioHeadString = "";
    /**
     * ThreadReceiveAction compares these head strings with the start of each 28-byte header
     * through byteStartWith. CMD_HEAD_STRING and NVR_HEART_BEAT mark command pieces,
     * VIDEO_HEAD_STRING and TALK_BACK_HEAD_STRING mark media pieces, and FILE_HEAD_STRING marks
     * file pieces. simpleCmdSend writes NVR_HEART_BEAT instead of CMD_HEAD_STRING only for
     * heartbeats to devices that Utils.isIpcDevice rejects.
     */
    private static final String FILE_HEAD_STRING = "$liF";
    private static final String CMD_HEAD_STRING = "#nsj";
    private static final String NVR_HEART_BEAT = "%ldI";
    private static final String VIDEO_HEAD_STRING = "$niB";
    private static final String TALK_BACK_HEAD_STRING = "#iov";


    /**
     * Both sizes are narrowed from ConstantsCore to int. MAX_SIZE_BUF sizes each pooled read
     * buffer and the FIFODecode buffer, and ThreadReadStream accepts a media length only if it is
     * below it.
     */
    public static final int MAX_SIZE_READ = (int) ConstantsCore.lMaxMemory;
    public static final int MAX_SIZE_BUF = (int) ConstantsCore.lMaxVideoBuff;
    private static final int RESULT_DEFAULT = -1;
    /**
     * Returned for bad arguments or an unknown did. It is also stored in P2PVO.handleSession to
     * mean no open session, and ThreadReceiveAction stops when it sees this value.
     */
    private static final int RESULT_5000 = -5000;
    private static final boolean DEBUG = true;
    private static final String TAG = "P2PNewDev";
    /**
     * sendIOCtrl writes on CHANNEL_IOCTRL; commands, talkback audio and every read in this class
     * use channel 0.
     */
    public static final byte CHANNEL_DATA = 1;
    public static final byte CHANNEL_IOCTRL = 2;
    /**
     * Static and shared by every thread. A did is added by the first connectDev and removed only
     * by disconnectDev; reconnectDev keeps the entry and only resets its session fields.
     */
    public static Map<String, P2PVO> m_didMap = new HashMap<String, P2PVO>(); // 当前已连接上的did集合
    /**
     * False means the stream was opened but ThreadReceiveStream has not yet set up its decoder;
     * that thread flips it to true. addLocation adds the did and deleteLocation removes it once no
     * slot holds the did any more.
     */
    private Map<String, Boolean> m_didOpenMap = new HashMap<String, Boolean>(); // 当前开启录像的did集合
    /**
     * Filled by deleteLocation. ThreadReadStream removes its own did from here, then closes that
     * did's decoders and exits.
     */
    private Set<String> m_didCloseSet = new HashSet<String>(); // 正在关闭录像的did集合

    /**
     * Holds 16 slots, each "" or a did_channel key. A key's index selects its m_lastTimeMillis and
     * m_dataSizes entries and names its ffmpeg decoder. Slots are therefore blanked rather than
     * removed, which keeps the other indices stable.
     */
    public ArrayList<String> m_locationList = new ArrayList<>(); // 当前正在接收流的地址集合。
    /**
     * One FIFODecode per did_channel key, created on the first video frame and closed by
     * removeAllFIFO.
     */
    public Map<String, FIFODecode> m_fifoMap = new HashMap<String, P2PNewDev.FIFODecode>(); // 当前正在接收流的解码方法集合。
    /**
     * One ECMediaCodec per did, not per channel, created by ThreadReceiveStream when isMcodec
     * holds.
     */
    public Map<String, ECMediaCodec> m_mcodecMap = new HashMap<String, ECMediaCodec>(); // 当前正在接收流的解码方法集合。
    /**
     * When non-empty, ffmpeg and mediacodec deliver only frames whose did_channel key is listed.
     * Every stream or playback open and close, and SET_QUALITY, clear it; only SET_QUALITY with
     * param[1] 6 and param[2] true adds a key.
     */
    public List<String> m_readList = new ArrayList<String>(); // 当前视频流接收list集合。

    private boolean m_playAudio = false;
    private ThreadPlayAudio m_threadPlayAudio = null;
    /**
     * While playback is active and this is true, ThreadPlayAudio discards queued audio.
     * PLAYBACK_START and PLAYBACK_CLOSE set it to true, and setPlayControl sets it from callers.
     */
    private boolean m_isPlayControl = false;
    private boolean m_receiveStream = false;
    private ThreadReceiveStream m_receiveStreamThread = null;
    /**
     * m_sendAudio keeps ThreadSendAudio's loop alive, while isSendAudio decides whether each pass
     * records and sends. setSendAudio sets the latter without starting or stopping the thread.
     */
    private boolean m_sendAudio = false;
    private ThreadSendAudio m_threadSendAudio = null;
    private boolean isSendAudio = false;

    // 为了提高性能，定义原始缓存
    public List<byte[]> unusedReadBuffList = new ArrayList<byte[]>(); // 未使用的缓存
    /**
     * Pool pair: ThreadReceiveStream adds 16 MAX_SIZE_BUF buffers to unusedReadBuffList.
     * allocateMemory moves a buffer into usedReadBuffList and freeMemory moves it back.
     */
    public List<byte[]> usedReadBuffList = new ArrayList<byte[]>(); // 已使用的缓存
    private boolean m_bInitAudio = false;
    /**
     * Holds whole audio frames, each with its 32-byte media header, which ThreadPlayAudio strips
     * before decoding.
     */
    private FIFO m_fifoAudio = new FIFO();

    private static P2PNewDev instance = null;
    /**
     * Timestamp of the previous played frame and wall time of the previous call, both kept by
     * sleepVideoTime to pace playback.
     */
    private long m_lastFrameTime = 0;
    private long m_updateTime = 0;

    /**
     * Static and shared by both playback paths and setMute. Created by initAudioDev, and released
     * and nulled by deinitAudioDev.
     */
    private static AudioTrack m_AudioTrack = null;

    /**
     * Mode flags written by simpleCmdSend according to the command just sent, and read by the
     * decode and audio threads without locking.
     */
    private boolean m_isPlaybackFlag = false;
    private boolean m_isPlaybackSeek = false;
    private boolean m_isPlaybackPause = false;
    private boolean m_isStreamFlag = false;
    private boolean m_isCurPosition = true;
    /**
     * Next m_locationList slot to overwrite. It wraps from 16 back to 0, so a 17th distinct key
     * replaces the one in slot 0.
     */
    private int location = 0;
    /**
     * Per-slot rate statistics indexed by m_locationList position: the start time of the current
     * one-second window and the bytes counted in it.
     */
    long m_lastTimeMillis[] = new long[16];
    int m_dataSizes[] = new int[16];
    private List<Byte> jsonByteList = new ArrayList<>();
    private File testfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test.aac");
    private File test2file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test2.g711a");
    private File testfilePcm = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test.pcm");
    /**
     * File transfers append raw video to file and audio to audioFile. g711toAAC writes aacFile,
     * and h264Convert2Mp4 muxes file with aacFile and then deletes all three.
     */
    private File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/noodle.h264");
    private File audioFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/noodle.g711a");
    private File mp4File = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/noodle1.mp4");
    private File aacFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/noodle.aac");
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    /**
     * didForDownload names the MP4 output folder. fileNameDownload comes from the first file piece
     * and loses its last four characters before .mp4 is added.
     */
    private String didForDownload = "";
    private String fileNameDownload = "";
    /**
     * While true, G.711A audio in live media pieces is neither played nor passed to listeners.
     */
    private boolean isNvrTalkback = false;
    /**
     * random is redrawn, 1 to 100, only when the command code differs from lastCommandCode. Every
     * piece of a split command, and repeated sends of one code, therefore carry the same marker at
     * bytes 8 and 9.
     */
    private int lastCommandCode = 0;
    private int random = 0;
    /**
     * Checked by isMcodec, which needs API level 23 or higher.
     */
    int sdkInt = Build.VERSION.SDK_INT;
    private AacEncode aacEncode = new AacEncode();

    /**
     * 构造函数 初始化AAC编码器
     */
    public P2PNewDev() {
        // Runs on every construction; getInstance constructs only while instance is null.
        JNIAACEncode.init(1);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static P2PNewDev getInstance() {
        if (null == instance) {
            instance = new P2PNewDev();

        }
        return instance;
    }

    public static Map<String, P2PVO> getM_didMap() {
        return m_didMap;
    }

    /**
     * 关闭所有连接。
     */
    public static void clearSession() {
        // 关闭所有连接
        Collection<P2PVO> collection = m_didMap.values();
        // Closes every stored handle, including entries whose handleSession is still RESULT_5000.
        // The entries and their handle values are left unchanged, so later calls still see the old
        // handles.
        for (P2PVO p2pvo : collection) {
            PPCS_APIs.PPCS_Close(p2pvo.handleSession);
        }
    }

    /**
     * 发送语音
     *
     * @param isSending
     */
    public void setSendAudio(boolean isSending) {
        isSendAudio = isSending;
    }

    public void setPlayControl(boolean isPlayControl) {
        m_isPlayControl = isPlayControl;
    }

    /**
     * 初始化
     */
    public void init() {
        // Starts ThreadReceiveStream once, guarded by the null check, then opens the audio track
        // at 8000 Hz, mono, 16-bit (arguments 0 and 1). initAudioDev returns false when the track
        // already exists, so play and the volume change run only on first set-up. Volume 0 keeps
        // output muted until setMute(false).
        LogHelper.d("=== === === init");
        // 开启读视频流线程
        if (null == m_receiveStreamThread) {
            m_receiveStream = true;
            m_receiveStreamThread = new ThreadReceiveStream();
            m_receiveStreamThread.setName("ThreadReceiveStream");
            m_receiveStreamThread.start();
        }
        boolean bRet = initAudioDev(8000, 0, 1);
        if (bRet) {
            LogHelper.d("=== === === bRet");
            m_AudioTrack.play();
            LogHelper.d("gooo oood");
            m_AudioTrack.setVolume(0);
        }
    }

    /**
     * 反初始化
     */
    public void deinit() {
        // Clears the loop flags and drops the references without joining, so each thread stops
        // only at its next flag check. The audio track stays open.
        if (null != m_receiveStreamThread) {
            m_receiveStream = false;
            m_receiveStreamThread = null;
        }
        if (null != m_threadPlayAudio) {
            m_playAudio = false;
            m_threadPlayAudio = null;
        }
    }

    /**
     * 和摄像头连接
     *
     * @param did
     * @return
     */
    public int connectDev(String did) {
        // An empty did gives RESULT_5000 with nothing stored.
        if (Utils.isEmpty(did)) {
            return RESULT_5000;
        }
        int handleSession;
        P2PVO p2pvo;
        // The P2PVO is stored before connecting. A failed attempt therefore leaves it in m_didMap
        // with handleSession still RESULT_5000, and a later call retries.
        if (!m_didMap.containsKey(did)) {
            p2pvo = new P2PVO();
            p2pvo.did = did;
            m_didMap.put(did, p2pvo);
        } else {
            p2pvo = m_didMap.get(did);
        }

        handleSession = p2pvo.handleSession;
        st_PPCS_Session ppcs_Session = p2pvo.ppcsSession;

        // 连接通道，长期在线连接
        if (handleSession < 0) {	// 更新状态为P2P通道开通中。
            // Only a negative handle connects; a live handle is returned as is, without checking
            // the link. Listeners get type 1, value 0 on channel -1 before connecting, and type 2
            // with the error code after a failure.
            updateAVListenerInfo(p2pvo.did, -1, 1, 0, null);
            LogHelper.d("**************************" + p2pvo.did);
            // Both branches connect with the same did string. The short-did branch also calls
            // PPCS_Initialize when the result is -1; the -1 is still returned, so the caller must
            // retry.
            if (p2pvo.did != null && p2pvo.did.length() > 5) {
                LogHelper.d("ioioio", "即将连接：PPCS_ConnectByServer   p2pvo.did：" + p2pvo.did);
                handleSession = PPCS_APIs.PPCS_ConnectByServer(p2pvo.did, (byte) 1, 0, "YOUR_PPCS_INIT_STRING");
                LogHelper.d("ioioio", "连接过后：handleSession：" + handleSession + "did: " + p2pvo.did);

                LogHelper.d("ioioio", "连接后" + handleSession);
            } else {
                LogHelper.d("ioioio", "6666666666666666m_didConnect" + did);
                LogHelper.d("ioioio", "PPCS_ConnectByServer   m_didConnect");
                handleSession = PPCS_APIs.PPCS_ConnectByServer(did, (byte) 1, 0, "YOUR_PPCS_INIT_STRING");
                LogHelper.d("ioioio", "66666666666666handleSession:" + handleSession);


                if (handleSession == -1) {
                    PPCS_APIs.PPCS_Initialize("YOUR_PPCS_INIT_STRING".getBytes());
                    LogHelper.d("ioioio", "new initialize operate");
                }
            }
            if (handleSession < 0) {
                updateAVListenerInfo(p2pvo.did, -1, 2, handleSession, null);
                LogHelper.d("ioio" + handleSession);
                return handleSession;
            }
            // A fresh session struct is kept for PPCS_Check in checkDevStatus and checkStatus.
            ppcs_Session = new st_PPCS_Session();
            p2pvo.handleSession = handleSession;
            p2pvo.ppcsSession = ppcs_Session;
            String key = p2pvo.did;
            m_didMap.put(key, p2pvo);
            // isLoadThread allows one receive thread per P2PVO. clearData and clear reset it, so
            // the connect that follows reconnectDev starts a new thread.
            if (p2pvo.isLoadThread) {
                return handleSession;
            }
            p2pvo.isLoadThread = true;
            // decode reads this name back and strips "ThreadReceiveAction" to recover the did, so
            // the prefix must stay as it is.
            p2pvo.receiveThread = new ThreadReceiveAction(key);
            p2pvo.receiveThread.setName("ThreadReceiveAction" + key);
            p2pvo.receiveThread.start();
        }
        LogHelper.d("handleSession" + handleSession);
        return handleSession;
    }

    public void reconnectDev(String... param) {
        LogHelper.d("reconnectDev");
        // Force-closes each open session and resets it with clearData, keeping the entry and its
        // listeners. It does not connect again, so connectDev must follow. The old receive thread
        // returns once it sees the handle change or isLoadThread false.
        if (param != null && param.length > 0) {
            P2PVO p2pvo;
            for (String did : param) {
                if (m_didMap.containsKey(did)) {
                    p2pvo = m_didMap.get(did);
                    int handleSession = p2pvo.handleSession;
                    if (handleSession >= 0) {
                        PPCS_APIs.PPCS_ForceClose(handleSession);
                        p2pvo.clearData();
                        LogHelper.d("clear clear p2pvo.clearData()");
                    }
                }
            }
        }
    }

    /**
     * 断开连接并释放资源
     *
     * @param param
     */
    public void disconnectDev(String... param) {
        // Only dids with an open handle are handled. For those, IOCTRL codes 2 and 4 go out
        // without payload before the force close, clear drops the listeners, and the entry is
        // removed. A did with a negative handle stays in m_didMap.
        if (param != null && param.length > 0) {
            P2PVO p2pvo;
            for (String did : param) {
                if (m_didMap.containsKey(did)) {
                    p2pvo = m_didMap.get(did);
                    int handleSession = p2pvo.handleSession;
                    if (handleSession >= 0) {
                        // 停止相关Session的通道服务和语音通道服务
                        sendIOCtrl(handleSession, 2, null, 0);
                        sendIOCtrl(handleSession, 4, null, 0);
                        PPCS_APIs.PPCS_ForceClose(handleSession);
                        p2pvo.clear();
                        LogHelper.d("clear clear p2pvo.clear()");
                        m_didMap.remove(did);
                    }
                }
            }
        }
    }

    /**
     * 发送IO控制信息
     *
     * @param handleSession  通道号
     * @param commandCode    信令编码
     * @param pCommandData   信令内容
     * @param nCommandLength 信令内容长度
     * @return
     */
    public int sendIOCtrl(int handleSession, int commandCode, byte[] pCommandData, int nCommandLength) {
        // Frame layout: bytes 0-3 hold Utils.intToByteArrayLittle(nCommandLength + 4), with byte 3
        // then overwritten by 0x03. Bytes 4-5 hold the command code, low byte first. Bytes 6-7
        // hold the payload length, only when data is given, and the payload starts at byte 8.
        // Example: command 0x0102 puts 0x02 at byte 4 and 0x01 at byte 5, and codes above 0xFFFF
        // lose their high bits. A negative code or length returns RESULT_5000 without writing;
        // null data with a positive length sends that many zero bytes.
        if (nCommandLength >= 0 && commandCode >= 0) {
            int length = nCommandLength + 8;
            byte[] sendBuff = new byte[length];
            Arrays.fill(sendBuff, (byte) 0);
            int t = nCommandLength + 4;
            byte[] b = Utils.intToByteArrayLittle(t);
            System.arraycopy(b, 0, sendBuff, 0, 4);
            sendBuff[3] = 0x03;
            sendBuff[4] = (byte) commandCode;
            sendBuff[5] = (byte) (commandCode >>> 8);
            if (pCommandData != null) {
                sendBuff[6] = (byte) nCommandLength;
                sendBuff[7] = (byte) (nCommandLength >>> 8);
                System.arraycopy(pCommandData, 0, sendBuff, 8, nCommandLength);
            }
            return PPCS_APIs.PPCS_Write(handleSession, CHANNEL_IOCTRL, sendBuff, length);
        }
        return RESULT_5000;
    }

    /**
     * 功能：发送命令，超过1200字节时分包发送
     *
     * @param did
     * @param nCommandCode
     * @param pCommandData
     * @param nCommandDataSize
     * @return
     */
    public synchronized int sendCommand(String did, int nCommandCode, byte[] pCommandData, int nCommandDataSize, String... param) {
        if (pCommandData != null) {
            nCommandDataSize = pCommandData.length; // callers pass the JSON's length in chars
        }
        // Keeping random for a repeated code lets the recursive calls below reuse the first
        // piece's marker.
        if (nCommandCode != lastCommandCode) {
            random = new Random().nextInt(100) + 1;
        }
        lastCommandCode = nCommandCode;
        LogHelper.d("ssssssssssssssssssssssssssssssssssssssssssss nCommandCode:" + nCommandCode);
        int result;
        // A negative size or code returns RESULT_5000. Up to 1200 bytes go in one piece with
        // ending tag 0.
        if (nCommandDataSize >= 0 && nCommandCode >= 0) {
            if (nCommandDataSize <= 1200) {
                result = simpleCmdSend(did, nCommandDataSize, nCommandCode, pCommandData, 0, random, param);
            } else {
                int iStartPosition = 0;
                // For larger payloads, the first 1200 bytes are sent with a tag that counts the
                // pieces still to follow, and the rest goes through a recursive call that counts
                // down. Example: 3000 bytes give tag 2 for bytes 0-1199, then the remaining 1800
                // get tag 1, then the last 600 go alone with tag 0. Only the first piece's write
                // result is returned.
                byte[] pCommandDataNew = subByte(pCommandData, iStartPosition, 1200);
                iStartPosition += 1200;

                byte[] pCommandDataNew1 = subByte(pCommandData, iStartPosition, nCommandDataSize - 1200);
                int nCommandDataSizeNew = 1200;
                int endingTag = (int) Math.ceil(nCommandDataSize / 1200.0) - 1;

                result = simpleCmdSend(did, nCommandDataSizeNew, nCommandCode, pCommandDataNew, endingTag, random, param);
                LogHelper.d("发命令分包跟踪：endingTag：" + endingTag + "    nCommandCode:" + nCommandCode);
                sendCommand(did, nCommandCode, pCommandDataNew1, pCommandDataNew1.length, param);
            }
        } else {
            result = RESULT_5000;
        }
        return result;
    }


    /**
     * simpleCmdSend
     *
     * @param did              did
     * @param nCommandDataSize 指令长度
     * @param nCommandCode     指令标号
     * @param pCommandData     指令内容
     * @param nEndingTag       分包结束标签
     * @param mRandom          随机数
     * @param param
     * @return
     */
    private int simpleCmdSend(String did, int nCommandDataSize, int nCommandCode, byte[] pCommandData, int nEndingTag, int mRandom, String... param) {
        // An unknown did returns RESULT_5000 before anything is built.
        P2PVO p2pvo = m_didMap.get(did);
        if (p2pvo == null) {
            return RESULT_5000;
        }

        // Header layout: head string at 0-3, a fixed value at 4-5, payload size at 6-7, marker at
        // 8-9, ending tag at 10-11 and command code at 14-15; the other header bytes stay zero.
        // The payload starts at 28 and is followed by four zero bytes. Example: a 100-byte payload
        // gives 4 + 24 + 100 + 4 = 132 bytes.
        int nCommandHeadSize = 12 * 2;
        // 包头标识 + 命令头 + 数据 + 4字节结束标记
        int nSize = CMD_HEAD_STRING.getBytes().length + nCommandHeadSize + nCommandDataSize + 4;
        byte[] sendBuf = new byte[nSize];
        Arrays.fill(sendBuf, (byte) 0);

        byte[] randomByte = Utils.intToByteArrayLittle(18767);

        if (!Utils.isIpcDevice(did) && nCommandCode == eZWP2P_CMD.HEART_BEAT) {
            LogHelper.d("");
            System.arraycopy(NVR_HEART_BEAT.getBytes(), 0, sendBuf, 0, 4);
        } else {
            System.arraycopy(CMD_HEAD_STRING.getBytes(), 0, sendBuf, 0, 4);
        }

        System.arraycopy(randomByte, 0, sendBuf, 4, 2);//这里是一个指定的数字

        sendBuf[6] = (byte) nCommandDataSize;// 数据长度
        sendBuf[7] = (byte) (nCommandDataSize >>> 8);// 数据长度

        sendBuf[8] = (byte) mRandom;// 这里的随机数
        sendBuf[9] = (byte) (mRandom >>> 8);

        sendBuf[10] = (byte) nEndingTag;// 分包结束标号
        sendBuf[11] = (byte) (nEndingTag >>> 8);

        sendBuf[14] = (byte) nCommandCode;// 信令编号
        sendBuf[15] = (byte) (nCommandCode >>> 8);

        if (pCommandData != null) {
            Utils.intToByteArrayLittle(nCommandDataSize);
            // Copies nCommandDataSize bytes, so pCommandData must hold at least that many.
            System.arraycopy(pCommandData, 0, sendBuf, 28, nCommandDataSize);
            LogHelper.d("pCommandData != null   nCommandDataSize:" + nCommandDataSize + "  nCommandCode:" + nCommandCode);
        }

        int handleSession = p2pvo.handleSession;
        LogHelper.d("handleSession：" + handleSession);

        LogHelper.d("============== nSize ==============   " + nSize);
        // Commands go out on channel 0, the same channel ThreadReceiveAction reads. On failure,
        // listeners get type nCommandCode and value ret on channel 0, and none of the state below
        // changes.
        int ret = PPCS_APIs.PPCS_Write(handleSession, (byte) 0, sendBuf, nSize);
        LogHelper.d("写入数据后，ret：" + ret + "  did" + did + "nCommandCode" + nCommandCode);
        if (ret < 0) {
            updateAVListenerInfo(did, 0, nCommandCode, ret, "send command failed,did=" + did);
            return ret;
        }
        // 根据指令更新流状态
        if (eZWP2P_CMD.OPENSTREAM == nCommandCode || eZWP2P_CMD.OPENSTREAM_N == nCommandCode) {
            // 开启监控
            if (!m_readList.isEmpty()) {
                m_readList.clear();
            }
            // Live view: addLocation registers the did_channel slots and queues the did for
            // decoder set-up by ThreadReceiveStream.
            m_isStreamFlag = true;
            m_isCurPosition = true;
            m_isPlaybackPause = false;
            addLocation(did, param);
        } else if (eZWP2P_CMD.CLOSESTREAM == nCommandCode) {
            if (!m_readList.isEmpty()) {
                m_readList.clear();
            }
            // Closing keeps m_isStreamFlag true. deleteLocation blanks the slots and, once none
            // holds the did, queues the did for teardown.
            m_isStreamFlag = true;
            m_isPlaybackPause = false;
            deleteLocation(did, param);
        } else if (eZWP2P_CMD.PLAYBACK_START == nCommandCode) {
            if (!m_readList.isEmpty()) {
                m_readList.clear();
            }
            m_isStreamFlag = false;
            // Playback: m_isPlayControl true makes ThreadPlayAudio drop audio. backPosition is
            // lowered by one so the next frame's position differs from it, and doVideoData ends
            // the seek state on that frame.
            m_isPlaybackFlag = true;
            m_isPlayControl = true;
            m_isPlaybackPause = false;
            m_isPlaybackSeek = true;
            m_isCurPosition = true;
            p2pvo.backPosition--;
            addLocation(did, param);
        } else if (eZWP2P_CMD.PLAYBACK_CLOSE == nCommandCode) {
            if (!m_readList.isEmpty()) {
                m_readList.clear();
            }
            // Leaving playback clears every playback flag and releases the slots, as CLOSESTREAM
            // does.
            m_isStreamFlag = false;
            m_isPlaybackFlag = false;
            m_isPlayControl = true;
            m_isPlaybackPause = false;
            m_isPlaybackSeek = false;
            deleteLocation(did, param);
        } else if (eZWP2P_CMD.PLAYBACK_SEEK == nCommandCode) {
            m_isPlaybackFlag = true;
            m_isPlaybackSeek = true;
        } else if (eZWP2P_CMD.PLAYBACK_PAUSE == nCommandCode) {
            // param[0] is parsed with Boolean.parseBoolean, so any text but "true" (case ignored)
            // resumes. While paused in playback, doVideoData drops every frame.
            if (null != param && param.length > 0) {
                m_isPlaybackPause = Boolean.parseBoolean(param[0]);
            }
        } else if (eZWP2P_CMD.SET_QUALITY == nCommandCode) {
            m_isCurPosition = true;
            if (!m_readList.isEmpty()) {
                m_readList.clear();
            }
            if (null != param && param.length > 0) {
                String key = did + "_" + param[0];
                if (m_fifoMap.containsKey(key)) {
                    m_fifoMap.get(key).resetIFrame(true);
                }
                if (param.length > 2 && Integer.parseInt(param[1]) == 6 && Boolean.parseBoolean(param[2])) {
                    m_readList.add(key);
                }
            }
        }

        // Every START_TALK starts a new ThreadSendAudio named after the did, which its run reads
        // back. STOP_TALK only clears the flag; the thread releases the microphone after its loop
        // ends.
        if (eZWP2P_CMD.START_TALK == nCommandCode) {
            m_sendAudio = true;
            m_threadSendAudio = new ThreadSendAudio();
            m_threadSendAudio.setName("ThreadSendAudio_" + did);
            m_threadSendAudio.start();
        } else if (eZWP2P_CMD.STOP_TALK == nCommandCode) {
            m_sendAudio = false;
        }
        return ret;
    }


    /**
     * 申请接收数据包
     *
     * @return
     */
    public synchronized byte[] allocateMemory() {
        // Returns null once all 16 pooled buffers are handed out. Locks both this object and
        // unusedReadBuffList.
        synchronized (unusedReadBuffList) {
            if (!unusedReadBuffList.isEmpty()) {
                usedReadBuffList.add(unusedReadBuffList.get(0));
                return unusedReadBuffList.remove(0);
            }
            return null;
        }
    }

    /**
     * 释放内存
     *
     * @param prt
     */
    public synchronized void freeMemory(byte[] prt) {
        // contains and remove compare arrays by reference, so only a buffer that allocateMemory
        // handed out goes back to the pool; any other array is ignored.
        if (usedReadBuffList.contains(prt)) {
            unusedReadBuffList.add(prt);
            usedReadBuffList.remove(prt);
        }
    }

    /**
     * 清除音频缓存
     */
    public void clearAudioData() {
        // Drops every queued audio frame; ThreadPlayAudio also does this when it starts.
        if (null != m_fifoAudio) {
            m_fifoAudio.removeAll();
        }
    }

    // 记录接收流的索引
    private void addLocation(String did, String... param) {
        try {
            // The key is did_param0, or did_0 without params. A plain key is stored at slot
            // location. A key containing "mask" is expanded by addChannel, which returns false so
            // the mask key itself is not stored. A key already present takes no new slot. The
            // slots must already exist; otherwise set throws and the exception is logged here.
            String key = did + "_" + (param != null && param.length > 0 ? param[0] : "0");
            if (addChannel(did, key)) {
                if (!m_locationList.contains(key)) {
                    if (location == 16) {
                        location = 0;
                    }
                    if (DEBUG) {
                        Log.i(TAG, "addChannel location=" + location + ",key=" + key);
                    }
                    m_locationList.set(location++, key);
                }
            }

            // The did is queued with false only if absent, so reopening a stream does not set up
            // its decoder again.
            if (!m_didOpenMap.containsKey(did)) {
                m_didOpenMap.put(did, false);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }


    // 删除接收流的索引
    private void deleteLocation(String did, String... param) {
        try {
            boolean isExist = false;

            // Slots are blanked, not removed, so the other keys keep their indices.
            String key = did + "_" + (param != null && param.length > 0 ? param[0] : "0");
            if (deleteChannel(did, key)) {
                int index = m_locationList.indexOf(key);
                if (index > -1) {
                    m_locationList.set(index, "");
                }
            }

            // contains is a substring test, so any slot whose text includes the did keeps the did
            // registered. Example: with slots D_0 and D_1, deleting D_1 blanks that slot, D_0
            // still matches, and the did stays open.
            for (String str : m_locationList) {
                if (str.contains(did)) {
                    isExist = true;
                }
            }
            if (isExist) return;

            // When the last slot is gone, the did moves from the open map to m_didCloseSet, which
            // ThreadReadStream polls to tear down.
            if (m_didOpenMap.containsKey(did)) {
                m_didOpenMap.remove(did);
                m_didCloseSet.add(did);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * 按掩码添加通道
     *
     * @param did
     * @param key
     * @return
     */
    private boolean addChannel(String did, String key) {
        // Mask keys look like did_mask followed by a digit string; each '1' at position i
        // registers did_i in the next slot. Example: D_mask0101 registers D_1 and D_3. Returns
        // true for keys without "mask" so addLocation stores the key itself, and false after
        // expanding.
        if (null == key || "".equals(key) || !key.contains("mask")) return true;


        String mask = key.replace(did + "_" + "mask", "");
        for (int i = 0, length = mask.length(); i < length; i++) {
            if ("1".equals(mask.substring(i, i + 1))) {
                String channel = did + "_" + i;
                if (!m_locationList.contains(channel)) {
                    if (location == 16) {
                        location = 0;
                    }
                    if (DEBUG)
                        Log.i(TAG, "addChannel location=" + location + ",key=" + channel);
                    m_locationList.set(location++, channel);
                }
            }
        }
        return false;
    }


    /**
     * 按掩码删除通道
     *
     * @param did
     * @param key
     * @return
     */
    private boolean deleteChannel(String did, String key) {
        if (null == key || "".equals(key) || !key.contains("mask")) return true;

        // Mirror of addChannel: each '1' at position i blanks the slot of did_i if present.
        // Returns true for plain keys so deleteLocation blanks the key itself.
        String mask = key.replace(did + "_" + "mask", "");
        for (int i = 0, length = mask.length(); i < length; i++) {
            if ("1".equals(mask.substring(i, i + 1))) {
                String channel = did + "_" + i;
                int index = m_locationList.indexOf(channel);
                if (index > -1) {
                    m_locationList.set(index, "");
                }
            }
        }
        return false;
    }

    /**
     * 回放时按帧时间间隔休眠，最多1秒
     */
    private void sleepVideoTime(long lSecond) {
        // Acts only in playback and after a first frame. It sleeps for the timestamp gap to the
        // previous frame minus the wall time since the previous call, capped at 1000 ms. Example:
        // timestamps 5000 then 5040 with 15 ms elapsed sleep 25 ms, and a gap of 3000 sleeps 1000.
        // Timestamps are compared directly with milliseconds.
        long updateTime = System.currentTimeMillis();
        long sleepTime = updateTime - m_updateTime;
        if (m_isPlaybackFlag && 0 != m_lastFrameTime && sleepTime < (lSecond - m_lastFrameTime)) {
            try {
                long lMSecond = (lSecond - m_lastFrameTime) - sleepTime;
                if (lMSecond > 1000) {
                    lMSecond = 1000;
                }

                Thread.sleep(lMSecond);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        m_updateTime = updateTime;
        m_lastFrameTime = lSecond;
    }


    /**
     * 初始化音频播放
     *
     * @param nAudioSampleRate 采样率
     * @param nAudioChannel    声道数 (单声道 0  双声道 1)
     * @param enDataBits       采样位数 (8bit 0 or 16bit 1)
     * @return
     */
    public synchronized boolean initAudioDev(int nAudioSampleRate, int nAudioChannel, int enDataBits) {
        // Returns true only when this call created the track. An existing track returns false, as
        // do an error from getMinBufferSize and an IllegalArgumentException from the constructor.
        // nAudioChannel 1 selects stereo and anything else mono; enDataBits 1 selects 16-bit and
        // anything else 8-bit. The buffer is ten times the minimum.
        if (!m_bInitAudio) {
            int sampleRateInHz = nAudioSampleRate;
            int channelConfig = (nAudioChannel == 1) ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
            int audioFormat = (enDataBits == 1) ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
            LogHelper.d("==== ====: sampleRateInHz:" + sampleRateInHz + " channelConfig" + channelConfig + " audioFormat" + audioFormat);
            int mMinBufSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            Log.e(TAG, "--audio, mMinBufSize=" + mMinBufSize);
            if (mMinBufSize != AudioTrack.ERROR_BAD_VALUE && mMinBufSize != AudioTrack.ERROR) {
                try {
                    m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, audioFormat, mMinBufSize * 10, AudioTrack.MODE_STREAM);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
                m_AudioTrack.play();
                m_bInitAudio = true;
                return true;
            }
        }
        return false;
    }

    /**
     * 反初始化音频播放
     */
    public synchronized void deinitAudioDev() {
        // After this, m_AudioTrack stays null until initAudioDev creates a new one.
        if (m_bInitAudio) {
            if (m_AudioTrack != null) {
                m_AudioTrack.stop();
                m_AudioTrack.release();
                m_AudioTrack = null;
            }
            m_bInitAudio = false;
        }
    }

    /**
     * True only when PPCS_Check_Buffer succeeds and at least needSize bytes are waiting. The
     * receive loop polls it so that PPCS_Read is called only once a whole header or body is
     * buffered.
     */
    private boolean myCheckBufferForRead(int handleSession, byte channel, int needSize) {
        int[] readSize = new int[1];
        return PPCS_APIs.PPCS_Check_Buffer(handleSession, channel, null, readSize) == 0 && readSize[0] >= needSize;
    }

    /**
     * True only when the check succeeds and the write buffer reports zero pending bytes.
     */
    private boolean myCheckBufferForWrite(int handleSession, byte channel, int writeSize) {
        boolean hasData = true;
        int[] writeSizeByte = new int[1];
        int checkRes = PPCS_APIs.PPCS_Check_Buffer(handleSession, channel, writeSizeByte, null);
        LogHelper.d("checkRes === " + checkRes + "  writeSizeByte[0]" + writeSizeByte[0] + "  writeSize" + writeSize);
        if (checkRes != 0 || writeSizeByte[0] != 0) {
            hasData = false;
        }
        if (!hasData) {
            LogHelper.d("writing === hasData = false");
        }
        return hasData;
    }

    private void decode(RealMediaHeader mHeader, byte[] pAVData, P2PVO p2pvo) {
        LogHelper.d("8888888888888888decode");
        // Runs on a ThreadReceiveAction thread. The did for listeners is cut from the thread name,
        // while the decoder key uses p2pvo.did.
        String did = Thread.currentThread().getName().replace("ThreadReceiveAction", "");
        LogHelper.d("=== did ===" + did);
        int[] arrDataSize = new int[1];

        int nCurStreamIOType = mHeader.getStreamIOType();
        LogHelper.d("nCurStreamIOType:" + nCurStreamIOType);
        int channel = mHeader.getChannel();
        String key = p2pvo.did + "_" + channel;

        if (nCurStreamIOType == ConstantsCore.SIO_TYPE.AUDIO) { // 音频流数据
            int c_location = m_locationList.indexOf(key);
            if (c_location > -1) {
                m_dataSizes[c_location] += arrDataSize[0];
            }
            updateAVListenerAudio(did, channel, pAVData, arrDataSize[0]);
            m_fifoAudio.addLast(pAVData, arrDataSize[0] + 32);
        } else if (nCurStreamIOType == ConstantsCore.SIO_TYPE.VIDEO) { // 视频流数据
            // Video uses one FIFODecode per did_channel, created on first use. Its thread is not
            // started; doVideoData runs here, on the caller's thread. Exceptions are logged and
            // the frame is dropped.
            FIFODecode decode = m_fifoMap.get(key);
            LogHelper.d("null != decode    m_fifoMap.size:" + m_fifoMap.size());
            if (null == decode) {
                LogHelper.d("null == decode");
                decode = new FIFODecode();
                m_fifoMap.put(key, decode);
            }
            try {
                decode.doVideoData(p2pvo, mHeader, pAVData, pAVData.length);
            } catch (Exception ex) {
                LogHelper.d("==================Exception:" + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }


    /**
     * 播放音频数据
     */
    class ThreadPlayAudio extends Thread {
        /**
         * pRaw holds 5120 bytes, and each 320-byte encoded chunk becomes 640 bytes of PCM in
         * bufTmp. One doAudioPlayer call can therefore play at most 8 chunks, or 2560 input bytes.
         */
        public static final int MAX_AUDIOBUF = 5 * 1024;
        public static final int ADPCM_ENCODE_BYTE_SIZE = 320;
        public static final int ADPCM_DECODE_BYTE_SIZE = 640;
        byte[] pRaw = new byte[MAX_AUDIOBUF];
        byte[] bufTmp = new byte[ADPCM_DECODE_BYTE_SIZE];
        RealMediaHeader stFrameHead = new RealMediaHeader();

        boolean bPlaying = false;

        @Override
        public void run() {
            // Clears stale frames before the loop, then polls the queue every millisecond.
            bPlaying = true;
            m_fifoAudio.removeAll();
            boolean isFirst = true;
            while (m_playAudio && bPlaying) {
                try {
                    Utils.sleepThread(1);
                    if (m_fifoAudio.isEmpty()) continue;

                    byte[] pAVData = m_fifoAudio.removeHead();
                    if (null == pAVData) continue;

                    // Frames are dropped, not kept, while playback is under control, or when
                    // neither live view nor playback is active.
                    if (m_isPlaybackFlag && m_isPlayControl) continue;

                    if (!m_isPlaybackFlag && !m_isStreamFlag) continue;

                    // isFirst stays true while initAudioDev returns false. It also returns false
                    // when the track already exists, so in that case the call repeats on every
                    // frame while playback still writes to the existing track.
                    if (isFirst) {
                        boolean bDevRun = initAudioDev(8000, 0, 1);
                        if (bDevRun) {
                            isFirst = false;
                            m_AudioTrack.play();
                            LogHelper.d("gooo oood");
                            m_AudioTrack.setVolume(0);
                        }
                        Log.e(TAG, "--initAudioDev(.)=" + bDevRun);
                    }
                    // The first 32 bytes are the media header holding the codec id; the rest is
                    // payload.
                    stFrameHead.setData(pAVData);
                    byte[] mediaData = new byte[pAVData.length - 32];
                    System.arraycopy(pAVData, 32, mediaData, 0, mediaData.length);

                    doAudioPlayer(stFrameHead.getCodec_id(), mediaData, mediaData.length);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            // The audio device is released when the loop ends, whichever way it ends.
            deinitAudioDev();
            Log.e(TAG, "---ThreadPlayAudio is exit.");
        }


        /**
         * Clears bPlaying and waits for run to finish, so on return the audio device has been
         * released.
         */
        public void stopPlay() {
            bPlaying = false; // 让线程退出循环
            if (isAlive()) {
                try {
                    join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * In playback, audio longer than 320 bytes is laid out as 320-byte chunks with 28 bytes
         * between them, and the chunks are packed together. Example: 668 bytes (320 + 28 + 320)
         * give chunks at 0 and 348 and 640 bytes out. The input must end on a whole chunk, or the
         * last copy throws. Live audio is returned as is.
         */
        private byte[] handlerAudioData(byte[] mediaData, int nDataLen) {
            if (m_isPlaybackFlag && nDataLen > 320) {
                outList.clear();
                int i = 0;
                while (i < nDataLen) {
                    byte[] bs = new byte[320];
                    System.arraycopy(mediaData, i, bs, 0, 320);
                    outList.add(bs);
                    i += 320 + 28;// 跳过每段之间的28字节
                }

                int size = outList.size();
                byte[] data = new byte[320 * size];
                for (int j = 0; j < size; j++) {
                    System.arraycopy(outList.get(j), 0, data, j * 320, 320);
                }
                return data;
            }

            return mediaData;
        }

        List<byte[]> outList = new ArrayList<byte[]>();

        /**
         * Only G.711A and G.711U are played; other codec ids are ignored.
         */
        private void doAudioPlayer(int nCodeID, byte[] mediaData, int nDataLen) {
            int nAudioPlayLen = 0;

            // 4: G711A, 5: G711U
            if (nCodeID == ConstantsCore.ZWP2P_CODECID.AUDIO_G711A || nCodeID == ConstantsCore.ZWP2P_CODECID.AUDIO_G711U) {
                mediaData = handlerAudioData(mediaData, nDataLen);
                nDataLen = mediaData.length;
                int[] arrIndex = new int[1];

                // Only whole 320-byte chunks are decoded and a shorter tail is dropped. Example:
                // 1000 bytes give 3 chunks and 1920 bytes of PCM.
                int loop = nDataLen / ADPCM_ENCODE_BYTE_SIZE;

                for (int i = 0; i < loop; i++) {
                    // Each chunk is moved to offset 0 because the decoder reads mediaData from its
                    // start. The move only overwrites chunks already decoded.
                    System.arraycopy(mediaData, i * ADPCM_ENCODE_BYTE_SIZE, mediaData, 0, ADPCM_ENCODE_BYTE_SIZE);
                    if (nCodeID == ConstantsCore.ZWP2P_CODECID.AUDIO_G711A) {
                        AdpcmCodec.G711A_AudioDecode(bufTmp, arrIndex, mediaData, ADPCM_ENCODE_BYTE_SIZE);
                    } else if (nCodeID == ConstantsCore.ZWP2P_CODECID.AUDIO_G711U) {
                        AdpcmCodec.G711U_AudioDecode(bufTmp, arrIndex, mediaData, ADPCM_ENCODE_BYTE_SIZE);
                    }
                    System.arraycopy(bufTmp, 0, pRaw, nAudioPlayLen, bufTmp.length);
                    nAudioPlayLen = nAudioPlayLen + bufTmp.length;
                }
                m_AudioTrack.write(pRaw, 0, nAudioPlayLen);
            }
        }
    }


    class FIFODecode extends Thread {
        int iMaxMainWidth = 1920;
        int iMaxMainHeight = 1080;

        RealMediaHeader m_header = new RealMediaHeader();
        private P2PVO m_p2p;

        private byte[] m_datas = new byte[MAX_SIZE_BUF];
        private int m_dataSize;
        boolean isRunning = false;
        int iCurrentFrameno = -1;
        boolean m_firstFrame = true; // 第一个帧是否为I帧。
        private int m_width;
        private int m_height;
        private int cutCount = 0;
        private int backCount = 0;


        public FIFODecode() {
            this.m_firstFrame = true;
            open();
        }

        /**
         * 添加一帧解码的数据。
         *
         * @param p2pvo
         * @param header
         * @param newData
         * @param nDataSize
         */
        public void addData(P2PVO p2pvo, RealMediaHeader header, byte[] newData, int nDataSize) {
            // Stores references to the caller's header and buffer, not copies. run decodes them on
            // its next pass, and clear then drops them.
            this.m_p2p = p2pvo;
            this.m_header = header;
            this.m_dataSize = nDataSize;
            this.m_datas = newData;
        }

        public void clear() {
            this.m_header = new RealMediaHeader();
            this.m_datas = null;
            this.m_dataSize = 0;
            this.m_p2p = null;
        }

        void clear_recv_data(byte[] mDestBuff) {
            for (int i = 0; i < mDestBuff.length; i++) {
                mDestBuff[i] = 0;
            }
        }

        @Override
        public void run() {
            byte[] data;
            // Each pass decodes the frame handed over by addData and clears it. With nothing
            // pending, it logs and keeps polling every millisecond.
            while (isRunning) {
                try {
                    Thread.sleep(1);
                    data = this.m_datas;
                    if (data != null) {
                        doVideoData(this.m_p2p, this.m_header, data,
                                m_dataSize);
                        this.clear();
                    } else {
                        Log.i(TAG, "decode,c_location=" + location + ",0002");
                        continue;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        public void open() {
            this.m_firstFrame = true;
            isRunning = true;
        }

        public void resetIFrame(boolean firstFrame) {
            this.m_firstFrame = firstFrame;
        }

        /**
         * Stops run at its next check and drops any pending frame.
         */
        public void close() {
            isRunning = false;
            clear();
        }

        /**
         * 处理视频对象
         */
        private void doVideoData(P2PVO p2pvo, RealMediaHeader mHeader,
                                 byte[] mDestBuff, int nDestLength) throws Exception {
            LogHelper.d("doVideoData");
            String did = p2pvo.did;
            int channel = mHeader.getChannel();
            // position comes from the first reserved header byte, made non-negative by Math.abs.
            int position = Math.abs(mHeader.getReserved()[0]);

            String key = did + "_" + channel;

            // c_location indexes the rate arrays, so the key must hold a slot. An index of -1
            // throws, and the caller logs the exception.
            int c_location = m_locationList.indexOf(key);
            int frameType = mHeader.getFrametype();
            int frameno = mHeader.getFrameno();

            // 重新统计接收流的速率
            int bandWidth = 0;
            // Rate in KB/s over windows of at least one second. The first frame starts a window
            // and later frames add their size. The frame that closes the window computes
            // bytes*1000/(1024*ms) and resets the window, without being counted itself. Example:
            // 512000 bytes in 1000 ms give 500. bandWidth is 0 on every other frame.
            if (m_lastTimeMillis[c_location] > 0) {
                long take = System.currentTimeMillis() - m_lastTimeMillis[c_location];
                if (take >= 1000) {
                    bandWidth = (int) (m_dataSizes[c_location] * 1000 / (1024 * take));
                    m_lastTimeMillis[c_location] = 0;
                    m_dataSizes[c_location] = 0;
                } else {
                    m_dataSizes[c_location] += nDestLength;
                }
            } else {
                m_lastTimeMillis[c_location] = System.currentTimeMillis();
                m_dataSizes[c_location] = nDestLength;
            }


            // 直播时丢弃上一次操作的数据
            if (m_isStreamFlag && !m_isPlaybackFlag) {
                // In live view only, the frame's position becomes p2pvo.curPosition and
                // m_isCurPosition is cleared.
                int curPosition = p2pvo.curPosition;
                if (m_isCurPosition && 0 != curPosition && position == curPosition) {
                    if (cutCount != 0 && cutCount <= 10) {
                        Log.i(TAG, "data for last operation Postion=" + position + ",curPosition=" + curPosition);
                        cutCount++;
                        return;
                    }
                }
                cutCount = 0;
                m_isCurPosition = false;
                p2pvo.curPosition = position;
            }

            // Paused playback drops frames before the first-frame check, so frame numbers are not
            // advanced.
            if (m_isPlaybackFlag && m_isPlaybackPause) {// 暂停
                return;
            }
            // 回放时丢弃上一次操作的数据
            int backPosition = p2pvo.backPosition;
            // In playback, a new position is stored in backPosition and ends the seek state begun
            // by PLAYBACK_START or PLAYBACK_SEEK.
            if (m_isPlaybackFlag) {
                if (m_isPlaybackSeek && backPosition == position) {
                    if (backCount != 0 && backCount <= 20) {
                        Log.e(TAG, "playback data for last operation Postion=" + position + ",m_backPosition=" + backPosition);
                        backCount++;
                        return;
                    }
                }
                if (backPosition != position) {
                    p2pvo.backPosition = position;
                    m_isPlaybackSeek = false;
                    backCount = 0;
                }
            }

            if ((bandWidth) > 0) {

                LogHelper.d("-----------------------------------------------------------" + "codeRate:" + bandWidth);

            }

            // Codec ids other than 0 and 1 are ignored here.
            int codecId = mHeader.getCodec_id();
            // 0: H264, 1: H265
            if (codecId == 0 || codecId == 1) {

                if (m_firstFrame && frameType != ConstantsCore.ZWP2P_FRAMETYPE.FRAMETYPE_I) {
                    LogHelper.d("clear not I frame data key=");
                    if (DEBUG) Log.i(TAG, "clear not I frame data key=" + key + ",framteType=" + frameType);
                    iCurrentFrameno = frameno - 1;
                } else {
                    m_firstFrame = false;
                    iCurrentFrameno = frameno;

                    // The loop body runs once, since len is set to 0 after the first decode. The
                    // decoder is chosen per did by isMcodec.
                    int len = mHeader.getMedia_length();
                    while (len > 0) {
                        if (isMcodec(did)) {
                            mediacodec(p2pvo, mHeader, mDestBuff, len, frameType, bandWidth, 0);
                        } else {
                            LogHelper.d("ffmpeg 方法");
                            ffmpeg(p2pvo, mHeader, mDestBuff, len, frameType, bandWidth, 0);
                        }
                        System.gc();
                        len = 0;
                    }
                }
            }
        }

        /**
         * The ffmpeg decoder instance is named by the key's slot index, so each slot keeps its own
         * decoder state. A frame whose size differs from its array length is dropped first. The
         * size call then fills arrDataSize with width and height; a zero means no picture yet, and
         * the frame is dropped.
         */
        private void ffmpeg(P2PVO p2pvo, RealMediaHeader mHeader, byte[] pAVData, int nFrameSize, int frameType, int bandWidth, int quality) {
            try {
                String did = p2pvo.did;
                int channel = mHeader.getChannel();
                byte position = mHeader.getReserved()[0];
                mHeader.getTv_sec();
                mHeader.getTv_msec();

                String key = did + "_" + channel;
                int index = m_locationList.indexOf(key);

                int[] arrDataSize = new int[4];

                if (nFrameSize != pAVData.length) {

                    LogHelper.d("==========================================================");
                    return;
                }
                LogHelper.d("=========================== FfmpegIF.DecodingSizeWithStringChannel " + " arrDataSize:" + arrDataSize[0] + "  pAVData.size:" + pAVData.length + "  nFrameSize:" + nFrameSize + "  frametype:" + frameType);
                FfmpegIF.DecodingSizeWithStringChannel(String.valueOf(index), arrDataSize, pAVData, nFrameSize, frameType);

                if (arrDataSize[0] <= 0 || arrDataSize[1] <= 0) {
                    return;
                }
                m_width = arrDataSize[0];
                m_height = arrDataSize[1];

                // I420 size is width*height*3/2, so 1920x1080 needs 3110400 bytes.
                int rawSize = m_width * m_height * 3 / 2;
                byte[] rawBuf = new byte[rawSize]; // 解码后的数据。

                // 视频预览
                if (!m_isPlaybackFlag) {
                    // In live view, a frame whose position differs from the channel's stored one
                    // is dropped and stores its position, so only the first frame after a change
                    // is skipped. Example: stored 0, then frames at 3, 3, 3 drop the first and
                    // deliver the next two.
                    Integer curPosition = p2pvo.curPositionMap.get(channel);
                    if (curPosition == null) {
                        curPosition = 0;
                        p2pvo.curPositionMap.put(channel, curPosition);
                    }
                    if (position != curPosition.intValue()) {
                        p2pvo.curPositionMap.put(channel, (int) position);
                        return;
                    }
                }
                if (!m_readList.isEmpty() && !m_readList.contains(key)) {
                    return;
                }
                LogHelper.d("=========================== FfmpegIF.DecodingNewYUVWithStringChannel");
                // Listeners get the compressed frame data first, then timestamp, position and
                // rate, then the YUV picture.
                if (FfmpegIF.DecodingNewYUVWithStringChannel(String.valueOf(index), rawBuf, rawSize, pAVData, nFrameSize, arrDataSize) <= 0) {
                    Log.e(TAG, "no decode data");
                    return;
                }
                updateAVListenerMoreVAInfo(did, channel, pAVData, nFrameSize, frameType, m_width, m_height, quality);
                updateMoreDataAVInfoDate(did, channel, mHeader.getTv_sec(), position, bandWidth);
                updateAVListenerMoreYUVFrame(did, channel, rawBuf, m_width, m_height);
            } catch (Exception ex) {
                Log.e(TAG, ex.toString(), ex);
                LogHelper.d("=============Exception" + ex.getMessage());
            }


        }

        /**
         * Uses the did's single ECMediaCodec, set up by ThreadReceiveStream. decodeOperate runs
         * before the position and m_readList checks, so the decoder sees every frame even when
         * nothing is delivered. A missing codec throws, and the exception is logged. Width and
         * height come from the decoded YuvVO.
         */
        private void mediacodec(P2PVO p2pvo, RealMediaHeader mHeader, byte[] pAVData, int nFrameSize, int frameType, int bandWidth, int quality) {
            try {
                String did = p2pvo.did;
                int channel = mHeader.getChannel();
                byte position = mHeader.getReserved()[0];
                mHeader.getTv_sec();
                mHeader.getTv_msec();

                String key = did + "_" + channel;

                YuvVO vo = m_mcodecMap.get(did).decodeOperate(pAVData, nFrameSize);
                if (null == vo) return;

                m_width = vo.getWidth();
                m_height = vo.getHeight();
                byte[] data = vo.getYuvDatas();

                // 视频预览
                if (!m_isPlaybackFlag) {
                    Integer curPosition = p2pvo.curPositionMap.get(channel);
                    if (curPosition == null) {
                        curPosition = 0;
                        p2pvo.curPositionMap.put(channel, curPosition);
                    }
                    if (position != curPosition.intValue()) {
                        p2pvo.curPositionMap.put(channel, (int) position);
                        return;
                    }
                }
                if (!m_readList.isEmpty() && !m_readList.contains(key)) return;
                updateAVListenerMoreVAInfo(did, channel, pAVData, nFrameSize, frameType, m_width, m_height, quality);
                updateMoreDataAVInfoDate(did, channel, mHeader.getTv_sec(), position, bandWidth);
                updateAVListenerMoreYUVFrame(did, channel, data, m_width, m_height);

            } catch (Exception ex) {
                Log.e(TAG, ex.toString(), ex);
            }
        }
    }


    /**
     * 读取码流数据并分发给音频缓存或视频解码
     */
    class ThreadReadStream extends Thread {
        /**
         * The thread is named ThreadReadStream followed by the did, which run recovers from the
         * name. Each pass parses a 32-byte media header from its buffer, then routes audio to
         * m_fifoAudio and video to FIFODecode.
         */
        private boolean isReadRun = true;
        byte[] mReadBuff = new byte[MAX_SIZE_READ];
        RealMediaHeader m_realHeader = new RealMediaHeader();

        public void run() {
            LogHelper.d("码流播放线程  ======================启动======================");
            String did = getName().replace("ThreadReadStream", "");
            int[] arrRecvIndex = new int[1];
            while (isReadRun) {
                try {
                    Thread.sleep(1);
                    // The loop stops first when deleteLocation has queued this did for closing,
                    // after closing its decoders. It also stops when the did has left m_didMap.
                    if (m_didCloseSet.remove(did)) {
                        isReadRun = false;
                        Log.i(TAG, "ThreadReadStream close stream,DID=" + did);
                        removeAllFIFO(did);
                        break;
                    }
                    P2PVO p2p = m_didMap.get(did);
                    if (null == p2p) {
                        isReadRun = false;
                        Log.i(TAG, "ThreadReadStream P2PVO is null,0006,DID=" + did);
                        break;
                    }
                    System.gc();

                    int handleSession = p2p.handleSession;

                    byte[] mDestBuff = new byte[P2PNewDev.MAX_SIZE_BUF];
                    arrRecvIndex[0] = 32;
                    LogHelper.d("666 handleSession：" + handleSession + "handleSession  mDestBuff.length:" + mDestBuff.length + "  tmp_iReadLength[0]:" + arrRecvIndex[0]);

                    int ret = 0;
                    LogHelper.d("666 ret：" + ret);


                    m_realHeader.setData(mDestBuff);

                    int nCurStreamIOType = m_realHeader.getStreamIOType();
                    arrRecvIndex[0] = m_realHeader.getMedia_length();
                    int channel = m_realHeader.getChannel();

                    String key = p2p.did + "_" + channel;
                    // A frame is taken only when its did_channel key holds a slot and its media
                    // length is above 0 and below MAX_SIZE_BUF. Outside playback, the sync code
                    // must also match.
                    if (m_locationList.indexOf(key) != -1 && (arrRecvIndex[0] > 0 && arrRecvIndex[0] < MAX_SIZE_BUF)) {

                        int nSyncCode = m_realHeader.getSync_code();
                        if (nSyncCode != ConstantsCore.AV_SYNC_CODE && !m_isPlaybackFlag) {
                            Log.i(TAG, "ThreadReadStream,no play back data,sync_code=" + nSyncCode);
                            continue;
                        }
                        if (nCurStreamIOType == ConstantsCore.SIO_TYPE.AUDIO)// 音频流
                        {
                            int c_location = m_locationList.indexOf(key);
                            if (c_location > -1) {
                                m_dataSizes[c_location] += arrRecvIndex[0];
                            }
                            updateAVListenerAudio(did, channel, mDestBuff, arrRecvIndex[0]);
                            // Audio is queued with its 32-byte header, so the queued length is the
                            // media length plus 32.
                            m_fifoAudio.addLast(mDestBuff, arrRecvIndex[0] + 32);
                        }
                        else if (nCurStreamIOType == ConstantsCore.SIO_TYPE.VIDEO)// 视频流
                        {
                            FIFODecode decode = m_fifoMap.get(key);
                            if (null == decode) {
                                decode = new FIFODecode();
                                m_fifoMap.put(key, decode);
                            }
                            // The video payload is moved in place from offset 32 to 0, then
                            // decoded on this thread.
                            System.arraycopy(mDestBuff, 32, mDestBuff, 0, arrRecvIndex[0]);
                            decode.doVideoData(p2p, m_realHeader, mDestBuff, arrRecvIndex[0]);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }


    }

    /**
     * 移除所有的FIFOcache
     *
     * @param did
     */
    private void removeAllFIFO(String did) {
        // Keys are collected first and removed after the loop, so m_fifoMap is not changed while
        // its key set is iterated. Matching uses contains, so any key holding the did text is
        // closed. The ECMediaCodec is removed only if isMcodec still holds for the did.
        List<String> removeList = new ArrayList<String>();
        for (String key : m_fifoMap.keySet()) {
            if (key.contains(did)) {
                removeList.add(key);
                m_fifoMap.get(key).close();
            }
        }

        for (String key : removeList) {
            m_fifoMap.remove(key);
        }

        if (isMcodec(did) && m_mcodecMap.containsKey(did)) {
            ECMediaCodec mcodec = m_mcodecMap.remove(did);
            mcodec.closeMcodec();
        }
    }


    /**
     * 判断是否使为Mcodec
     *
     * @param did
     * @return
     */
    private boolean isMcodec(String did) {
        // True only when the global switch is on, the API level is 23 or more, and the did's sixth
        // character is P or Q. Example: a did holding 'P' at index 5 uses ECMediaCodec. A did
        // shorter than six characters throws StringIndexOutOfBoundsException.
        return (ConstantsCore.isStartMcodec && sdkInt >= 23 && ("P".equals(did.substring(5, 6)) || "Q".equals(did.substring(5, 6))));
    }

    /**
     * An unknown did gives RESULT_5000. Otherwise PPCS_Check is called, even when the stored
     * handle is negative.
     */
    public int checkDevStatus(String did) {
        if (!m_didMap.containsKey(did)) {
            return RESULT_5000;
        }
        P2PVO p2pvo = m_didMap.get(did);
        return PPCS_APIs.PPCS_Check(p2pvo.handleSession, p2pvo.ppcsSession);
    }

    public int checkStatus(String did) {
        P2PVO p2pvo = m_didMap.get(did);
        int result = RESULT_5000;
        Log.e(TAG, "check status result1=-5000,did=" + did);
        // Unlike checkDevStatus, a negative handle also yields RESULT_5000 without calling
        // PPCS_Check.
        if (p2pvo != null && p2pvo.handleSession >= 0) {
            result = PPCS_APIs.PPCS_Check(p2pvo.handleSession, p2pvo.ppcsSession);
            LogHelper.d("check value:" + result + ",did=" + did);
            Log.e(TAG, "check status result2=" + result + ",did=" + did);
        }
        Log.e(TAG, "check status result3=" + result + ",did=" + did);
        return result;
    }

    /**
     * Tries a direct connect, then one through the server, and closes each session at once if it
     * opens. Returns 0 if either attempt succeeds, otherwise the server attempt's error code.
     */
    private int getCheckStatus(String did) {
        int handleSession = PPCS_APIs.PPCS_Connect(did, (byte) 39, 0);
        if (handleSession >= 0) {
            PPCS_APIs.PPCS_ForceClose(handleSession);
            return 0;
        }
        int serverSession = PPCS_APIs.PPCS_ConnectByServer(did, (byte) 127, 0, "YOUR_PPCS_INIT_STRING");
        if (serverSession >= 0) {
            PPCS_APIs.PPCS_ForceClose(serverSession);
            return 0;
        }
        return serverSession;
    }

    /**
     * 初始化接收缓存，并为新开启的did初始化解码器
     */
    class ThreadReceiveStream extends Thread {
        /**
         * Reused on each pass to gather the dids still marked false.
         */
        List<String> paramList = new ArrayList<String>();

        public void run() {
            LogHelper.d("接收音视频流的线程类  ======================启动======================");

            // Creates the 16 location slots, 16 pooled buffers and zeroed statistics; the set
            // calls in addLocation need these slots.
            for (int i = 0; i < 16; i++) {
                unusedReadBuffList.add(new byte[MAX_SIZE_BUF]); // 未使用的缓存
                m_locationList.add("");
                m_lastTimeMillis[i] = 0;
                m_dataSizes[i] = 0;
            }

            LogHelper.d("paramList.size:" + paramList.size());
            while (m_receiveStream) {
                try {
                    sleep(1);
                    if (m_didOpenMap.isEmpty()) continue;

                    // Dids are collected before they are marked, so the map is not written while
                    // its key set is iterated. Each newly opened did is marked true once. For
                    // ECMediaCodec dids, the codec is created if absent and initMcodec runs on
                    // every open.
                    paramList.clear();
                    for (String did : m_didOpenMap.keySet()) {
                        if (!m_didOpenMap.get(did)) {
                            paramList.add(did);
                        }
                    }

                    for (String did : paramList) {
                        m_didOpenMap.put(did, true);
                        Log.i(TAG, "ThreadReadStream data decode start,0005,DID=" + did);
                        if (isMcodec(did)) {
                            ECMediaCodec ecMediaCodec = m_mcodecMap.get(did);
                            if (null == ecMediaCodec) {
                                ecMediaCodec = new ECMediaCodec();
                                m_mcodecMap.put(did, ecMediaCodec);
                            }
                            ecMediaCodec.initMcodec();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "streamData," + e.toString(), e);
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * 接收设备发来的命令、音视频和文件数据
     */
    class ThreadReceiveAction extends Thread {
        public static final int MAX_AUDIOBUF = 5 * 1024;
        public static final int ADPCM_ENCODE_BYTE_SIZE = 320;
        public static final int ADPCM_DECODE_BYTE_SIZE = 640;
        /**
         * Each receive buffer is 400 KB, that is 409600 bytes.
         */
        private static final int ZWP2P_MAX_RECV_BUFFER_LENGTH = 400 * 1024; //400KB

        private String did;

        public ThreadReceiveAction(String device_did) {
            did = device_did;
        }

        /**
         * These three buffers are only zeroed by clear_recv_data; the loop reads into readBuff28
         * and readBuff.
         */
        byte[] mBodyBuff = new byte[ZWP2P_MAX_RECV_BUFFER_LENGTH];
        byte[] mDestBuff = new byte[ZWP2P_MAX_RECV_BUFFER_LENGTH];
        byte[] mReadBuff = new byte[ZWP2P_MAX_RECV_BUFFER_LENGTH];
        int m_head_len, m_body_len;


        private boolean isRun = true;
        int[] nRecvSize = new int[1];

        int nRecvSizeLength = nRecvSize.length;


        /**
         * All three buffers are indexed by mBodyBuff.length, which works because they share one
         * length.
         */
        void clear_recv_data() {
            m_head_len = 0;
            m_body_len = 0;
            for (int i = 0; i < mBodyBuff.length; i++) {
                mBodyBuff[i] = 0;
                mDestBuff[i] = 0;
                mReadBuff[i] = 0;
            }
        }


        byte[] pRaw = new byte[MAX_AUDIOBUF];
        byte[] bufTmp = new byte[ADPCM_DECODE_BYTE_SIZE];
        List<byte[]> outList = new ArrayList<byte[]>();

        /**
         * Decodes like ThreadPlayAudio.doAudioPlayer: each whole 320-byte chunk becomes 640 bytes
         * of PCM, at most 8 per call to fit pRaw. The result is written to the shared track, which
         * init must have created.
         */
        private void doAudioPlayer(int nCodeID, byte[] mediaData, int nDataLen, String did) throws Exception {
            int nAudioPlayLen = 0;

            // 4: G711A, 5: G711U
            if (nCodeID == ConstantsCore.ZWP2P_CODECID.AUDIO_G711A || nCodeID == ConstantsCore.ZWP2P_CODECID.AUDIO_G711U) {
                mediaData = handlerAudioData(mediaData, nDataLen);
                nDataLen = mediaData.length;
                int[] arrIndex = new int[1];

                int loop = nDataLen / ADPCM_ENCODE_BYTE_SIZE;

                for (int i = 0; i < loop; i++) {
                    System.arraycopy(mediaData, i * ADPCM_ENCODE_BYTE_SIZE, mediaData, 0, ADPCM_ENCODE_BYTE_SIZE);
                    if (nCodeID == ConstantsCore.ZWP2P_CODECID.AUDIO_G711A) {
                        LogHelper.d("********* ConstantsCore.ZWP2P_CODECID.AUDIO_G711A");
                        AdpcmCodec.G711A_AudioDecode(bufTmp, arrIndex, mediaData, ADPCM_ENCODE_BYTE_SIZE);
                    } else if (nCodeID == ConstantsCore.ZWP2P_CODECID.AUDIO_G711U) {
                        AdpcmCodec.G711U_AudioDecode(bufTmp, arrIndex, mediaData, ADPCM_ENCODE_BYTE_SIZE);
                    }
                    System.arraycopy(bufTmp, 0, pRaw, nAudioPlayLen, bufTmp.length);
                    nAudioPlayLen = nAudioPlayLen + bufTmp.length;
                }
                m_AudioTrack.write(pRaw, 0, nAudioPlayLen);
            }
        }


        /**
         * Looks up the handler class by name on each call and invokes its receiveCommand(String,
         * byte[]). Any failure is printed and the command is dropped. run uses this inner method,
         * not the outer one.
         */
        protected void receiveCommand(String did, byte[] in_pData) {
            try {
                Class<?> forName = Class.forName("com.jalnenor.devicemodule.utils.DevicesOperate");
                Method receiveCommand = forName.getMethod("receiveCommand", String.class, byte[].class);
                receiveCommand.invoke(forName, did, in_pData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * index holds the ending tag from header bytes 10-11; 0 marks a message's last piece, and
         * 10000 is the idle value set after each complete message. markingByte holds the previous
         * command piece's marker from bytes 8-9, and cmdBytes holds the command code from bytes
         * 14-15.
         */
        private int index[] = new int[]{10000};
        int[] markingByte = new int[1];

        byte[] cmdBytes = new byte[2];

        private int[] tmp_iReadLength28 = new int[1];
        private int[] tmp_iReadLength = new int[1];
        /**
         * dataType is 1 for command, 2 for media and 3 for file, set from the head string of the
         * current header.
         */
        private int[] dataType = new int[]{0};
        byte[] readBuff28 = new byte[ZWP2P_MAX_RECV_BUFFER_LENGTH];
        byte[] readBuff = new byte[ZWP2P_MAX_RECV_BUFFER_LENGTH];
        byte[] jsonBytes;
        /**
         * These accumulators persist across loop passes so that the pieces of one message join.
         * Each is reset to null after its message completes.
         */
        byte[] videoBytes, audioBytes, videoOrAudioHeadBytes, fileBytes;

        public void run() {
            LogHelper.d("run of 接收指令的线程类");
            P2PVO p2pvo = m_didMap.get(did);
            if (null == p2pvo) {
                return;
            }
            LogHelper.d("-------------------- while (isRun && p2pvo.isLoadThread) --------------------  isRun:" + isRun + "  p2pvo.isLoadThread:" + p2pvo.isLoadThread);
            // Runs until isLoadThread is cleared, the handle becomes RESULT_5000, or the handle
            // changes while waiting for data. Exceptions are logged and the loop continues.
            while (isRun && p2pvo.isLoadThread) {

                try {
                    int handleSession = p2pvo.handleSession;
                    if (handleSession == RESULT_5000) {
                        break;
                    }

                    tmp_iReadLength28[0] = 28;
                    // Waits for a whole 28-byte header. handleSession was read once at the start
                    // of the pass, so comparing it with p2pvo's current value detects a close or
                    // reconnect.
                    while (!myCheckBufferForRead(handleSession, (byte) 0, 28)) {
                        if (handleSession != p2pvo.handleSession) return; // link closed or reconnected: its new thread reads
                        sleep(1);
                    }
                    sleep(1);

                    int nRet;
                    nRet = PPCS_APIs.PPCS_Read(handleSession, (byte) 0, readBuff28, tmp_iReadLength28, 100);
                    LogHelper.d("**********  *********   ********* nRet:" + nRet);
                    if (nRet >= 0) {
                        // The length field is read at bytes 6-7. Zero or negative values skip the
                        // header without reading a body.
                        short lengthWillRead = PublicFunction.byteToShort(readBuff28, 4 + 2); // 将要读取的数据长度
                        LogHelper.d("============================= lengthWillRead =============================  " + lengthWillRead);
                        if (lengthWillRead <= 0) {
                            LogHelper.d("=============================数据处理 结束 地点=============================");
                            continue;
                        }

                        //得到命令 length
                        if (byteStartWith(CMD_HEAD_STRING, readBuff28) || byteStartWith(NVR_HEART_BEAT, readBuff28)) {
                            LogHelper.d("-------------------CMD_HEAD_STRING-------------------");
                            index[0] = PublicFunction.byteToShort(readBuff28, 10);
                            // The body length adds a 4-byte trailer for every type, plus a 16-byte
                            // media header for media or an 8-byte file header for files. Example:
                            // a 100-byte command body reads 104 bytes, and a 1000-byte media body
                            // reads 1020.
                            tmp_iReadLength[0] = 4 + lengthWillRead;
                            dataType[0] = 1;
                            cmdBytes[0] = readBuff28[14];
                            cmdBytes[1] = readBuff28[15];
                            LogHelper.d("index:" + index[0]);
                        } else if (byteStartWith(VIDEO_HEAD_STRING, readBuff28) || byteStartWith(TALK_BACK_HEAD_STRING, readBuff28)) {
                            LogHelper.d("-------------------VIDEO_HEAD_STRING----- --------------");
                            index[0] = PublicFunction.byteToShort(readBuff28, 10);
                            tmp_iReadLength[0] = 4 + lengthWillRead + 16;
                            dataType[0] = 2;
                        } else if (byteStartWith(FILE_HEAD_STRING, readBuff28)) {
                            LogHelper.d("-------------------FILE_HEAD_STRING----- --------------");
                            index[0] = PublicFunction.byteToShort(readBuff28, 10);
                            tmp_iReadLength[0] = 4 + lengthWillRead + 8;
                            dataType[0] = 3;
                        } else {
                            // Packets with any other head string are skipped.
                            continue;
                        }
                        LogHelper.d("第二次将要读取的数据长度：" + lengthWillRead + "   结束标识：" + index[0]);
                        int nRetTemp;
                        while (!myCheckBufferForRead(handleSession, (byte) 0, tmp_iReadLength[0])) {
                            if (handleSession != p2pvo.handleSession) return;
                            sleep(1);
                        }
                        LogHelper.d("第二个 while (myCheckBufferForRead");

                        nRetTemp = PPCS_APIs.PPCS_Read(handleSession, (byte) 0, readBuff, tmp_iReadLength, 100);
                        LogHelper.d("nRet2:" + nRetTemp);

                        if (nRetTemp != -5 && nRetTemp != -3 && nRetTemp >= 0) {
                            LogHelper.d("非视频头，非命令头");
                            if (dataType[0] == 2) {// 视频头或者音频头
                                LogHelper.d("正在处理视频流或者音频流");
                                // Byte 0 of the media header is the frame type: 1 to 3 are video
                                // pieces and 4 is talkback audio.
                                int headIORegionType = readBuff[0];
                                int headCodeID = readBuff[1];
                                if (headIORegionType == 1 || headIORegionType == 2 || headIORegionType == 3)// 视频头(I帧，P帧，B帧)
                                {
                                    videoOrAudioHeadBytes = null;
                                    // The payload after the 16-byte header, minus the trailer, is
                                    // appended. Example: a 1020-byte read adds 1000 bytes.
                                    videoBytes = addBytes(videoBytes, subByte(readBuff, 16, tmp_iReadLength[0] - 4 - 16));

                                    if (index[0] == 0) {

                                        // The header of the last piece describes the joined frame.
                                        videoOrAudioHeadBytes = subByte(readBuff, 0, 16);

                                        RealMediaHeader realMediaHeader = new RealMediaHeader();
                                        realMediaHeader.setDataX(videoOrAudioHeadBytes);

                                        // 直播时的音频数据，按320字节分段播放
                                        if (realMediaHeader.getCodec_id() == ConstantsCore.ZWP2P_CODECID.AUDIO_G711A) {
                                            LogHelper.d("got data got data got data got data ");
                                            if (!isNvrTalkback) {
                                                // Live G.711A is cut into 320-byte frames, each
                                                // played and then sent to listeners, and a shorter
                                                // tail is dropped. Example: 800 bytes play two
                                                // frames and drop 160.
                                                for (byte[] remain = videoBytes; remain.length >= 320; remain = subByte(remain, 320, remain.length - 320)) {
                                                    byte[] frame = subByte(remain, 0, 320);
                                                    doAudioPlayer(realMediaHeader.getCodec_id(), frame, frame.length, did);
                                                    LogHelper.d("nvr 直播时 声音数据 长度：" + frame.length);
                                                    mUpdateAVListenerAudio(did, 0, frame, frame.length);
                                                }
                                            }
                                            index[0] = 10000;
                                            jsonBytes = null;
                                            LogHelper.d("-------------------------------------------------------------------------jsonBytes = null;");
                                            cmdBytes[0] = 0;
                                            cmdBytes[1] = 0;
                                            videoBytes = null;
                                            videoOrAudioHeadBytes = null;
                                        }

                                        decode(realMediaHeader, videoBytes, p2pvo);
                                        LogHelper.d("=========== videoBytes.length" + videoBytes.length);
                                        LogHelper.d("=========== p2pvo.did" + p2pvo.did);
                                        LogHelper.d("else *** else");
                                        index[0] = 10000;
                                        jsonBytes = null;
                                        LogHelper.d("-------------------------------------------------------------------------jsonBytes = null;");
                                        cmdBytes[0] = 0;
                                        cmdBytes[1] = 0;
                                        videoBytes = null;
                                        videoOrAudioHeadBytes = null;
                                    }
                                    LogHelper.d("break");
                                    continue;
                                } else if (headIORegionType == 4) { // 对讲音频数据
                                    LogHelper.d("对讲数据跟踪： ");

                                    videoOrAudioHeadBytes = null;
                                    // Talkback pieces join in audioBytes, and the whole message is
                                    // played once its last piece arrives.
                                    audioBytes = addBytes(audioBytes, subByte(readBuff, 16, tmp_iReadLength[0] - 4 - 16));

                                    if (index[0] == 0) {
                                        videoOrAudioHeadBytes = subByte(readBuff, 0, 16);

                                        RealMediaHeader realMediaHeader = new RealMediaHeader();
                                        realMediaHeader.setDataX(videoOrAudioHeadBytes);

                                        if (realMediaHeader.getCodec_id() == ConstantsCore.ZWP2P_CODECID.AUDIO_G711A) {
                                            LogHelper.d("对讲数据跟踪：  g711a");
                                            LogHelper.d("对讲数据跟踪：  m_realHeader.getCodec_id():" + realMediaHeader.getCodec_id());
                                        }

                                        doAudioPlayer(realMediaHeader.getCodec_id(), audioBytes, audioBytes.length, did);

                                        index[0] = 10000;
                                        jsonBytes = null;
                                        LogHelper.d("-------------------------------------------------------------------------jsonBytes = null;");
                                        cmdBytes[0] = 0;
                                        cmdBytes[1] = 0;
                                        audioBytes = null;
                                        videoOrAudioHeadBytes = null;
                                    }
                                    LogHelper.d("break");
                                    continue;
                                } else {
                                    continue;
                                }
                            } else if (dataType[0] == 3) {
                                LogHelper.d("dataType[0] == 3");
                                // A piece whose first byte is 1 carries the file name, decoded
                                // with the platform charset. Its payload is also appended to
                                // fileBytes.
                                if (readBuff[0] == 1) {
                                    fileNameDownload = new String(subByte(readBuff, 8, tmp_iReadLength[0] - 4 - 8));
                                }
                                // The file payload starts after an 8-byte header and ends before
                                // the trailer.
                                fileBytes = addBytes(fileBytes, subByte(readBuff, 8, tmp_iReadLength[0] - 4 - 8));
                                LogHelper.d("-------------fileBytes" + fileBytes.length);
                                if (index[0] == 0) {
                                    LogHelper.d("index[0] == 0  -----------------------------------" + " readBuff[0]:" + readBuff[0] + "   " + readBuff[1] + "   " + readBuff[2] + "size:" + PublicFunction.byteToInt(readBuff, 4));

                                    // At the end of a message, the joined data is routed by its
                                    // leading marker. Video is appended to the H.264 file without
                                    // its 32-byte prefix, and audio goes to saveAudioData.
                                    if (byteStartWith(THIRD_HEAD_FLAG_TYPE_I_BYTE, fileBytes) || byteStartWith(THIRD_HEAD_FLAG_TYPE_P_BYTE, fileBytes)) {
                                        LogHelper.d("------------- writeByteBuffer ");
                                        writeByteBuffer(subByte(fileBytes, 32, fileBytes.length - 32), file.getPath());
                                    } else if (byteStartWith(THIRD_HEAD_FLAG_TYPE_A_BYTE, fileBytes)) {
                                        saveAudioData(fileBytes);
                                        LogHelper.d("-------nice:" + formatHexString(fileBytes, true));
                                        LogHelper.d("-------nice:fileBytes: size:" + fileBytes.length);
                                        LogHelper.d("-------nice:byteToInt:" + PublicFunction.byteToInt(fileBytes, 4));
                                    }
                                    // 文件传输结束，音频转码后合成mp4
                                    if (readBuff[0] == 4) {
                                        LogHelper.d("readBuff[1] == 100");
                                        // A last piece whose first byte is 4 ends the transfer,
                                        // and conversion and MP4 muxing start on a background
                                        // thread with the fixed file names.
                                        g711toAAC(rootPath, "noodle.g711a", "noodle.aac");
                                    }

                                    LogHelper.d("***********************   index[0] == 0");
                                    index[0] = 10000;
                                    LogHelper.d("-------------------------------------------------------------------------jsonBytes = null;");
                                    fileBytes = null;
                                }
                            } else if (dataType[0] == 1) {
                                LogHelper.d("dataType[0] == 1");
                                LogHelper.d("正在处理命令数据");

                                if (jsonBytes != null) {

                                    LogHelper.d("拼接json数据前，jsonBytes.length:" + jsonBytes.length);

                                }
                                int markingOld = markingByte[0];
                                // A changed marker means a new command has started, so any
                                // half-joined JSON from the earlier one is dropped.
                                markingByte[0] = PublicFunction.byteToShort(readBuff28, 8);
                                LogHelper.d("marking:" + markingByte[0] + "  markingOld" + markingOld);
                                if (markingOld != markingByte[0] && jsonBytes != null) {
                                    jsonBytes = null;
                                }


                                // 分包数据需要一直拼接，直到index[0]为0
                                jsonBytes = addBytes(jsonBytes, subByte(readBuff, 0, tmp_iReadLength[0] - 4));
                                if (index[0] == 0) {
                                    index[0] = 10000;
                                    LogHelper.d("抛出数据时 p2pvo.did" + p2pvo.did + "  jsonBytes.length" + jsonBytes.length);


                                    // The command code goes in front of the JSON. addBytes builds
                                    // a new array here, so zeroing cmdBytes afterwards does not
                                    // touch what was dispatched.
                                    receiveCommand(p2pvo.did, addBytes(cmdBytes, jsonBytes));
                                    jsonBytes = null;
                                    LogHelper.d("-------------------------------------------------------------------------jsonBytes = null;");
                                    cmdBytes[0] = 0;
                                    cmdBytes[1] = 0;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogHelper.d("------------e:" + e.getMessage());
                    Log.e(TAG, "---ThreadReceive is exit.");
                }
            }
            Log.e(TAG, "---ThreadReceive is exit.");
        }

        /**
         * Packs chunks like ThreadPlayAudio.handlerAudioData: in playback, 320-byte chunks spaced
         * 348 bytes apart are packed together, and other data is returned unchanged.
         */
        private byte[] handlerAudioData(byte[] mediaData, int nDataLen) {
            if (m_isPlaybackFlag && nDataLen > 320) {
                outList.clear();
                int i = 0;
                while (i < nDataLen) {
                    byte[] bs = new byte[320];
                    System.arraycopy(mediaData, i, bs, 0, 320);
                    outList.add(bs);
                    i += 320 + 28;// 跳过每段之间的28字节
                }

                int size = outList.size();
                byte[] data = new byte[320 * size];
                for (i = 0; i < size; i++) {
                    System.arraycopy(outList.get(i), 0, data, i * 320, 320);
                }
                return data;
            }

            return mediaData;
        }
    }

    /**
     * Encodes the G.711A file to AAC on a new thread, and muxes the MP4 only when
     * JNIAACEncode.encode returns 0. ThreadReceiveAction passes rootPath with noodle.g711a and
     * noodle.aac, the same files as audioFile and aacFile, so h264Convert2Mp4 finds them.
     */
    public void g711toAAC(final String filePath, String g711filename, String aacfilename) {

        final File file = new File(filePath, g711filename);
        final File file2 = new File(filePath, aacfilename);

        new Thread(new Runnable() {
            @Override
            public void run() {
                int encode = JNIAACEncode.encode(file.getAbsolutePath(), file2.getAbsolutePath());
                if (encode == 0) {
                    LogHelper.d("声音转码成功");
                    h264Convert2Mp4();
                } else {
                    LogHelper.d("声音转码失败");
                }
            }
        }).start();

    }


    /**
     * Must be set before a transfer ends, because h264Convert2Mp4 uses it in the output folder.
     */
    public void setDidForDownload(String didForDownload) {
        this.didForDownload = didForDownload;
    }

    /**
     * 传文件取音频字节数组
     */
    private void saveAudioData(byte[] fileBytes) {
        // Each audio frame is a 24-byte header, whose int at offset 4 gives the payload size,
        // followed by the payload, which is appended to audioFile. The method recurses on the rest
        // until fewer than 24 bytes remain. Example: 688 bytes holding two 320-byte frames write
        // 320 bytes twice and stop at 0. Write failures are printed and parsing continues.
        if (fileBytes.length < 24) {
            LogHelper.d("**************** too short ****************");
            return;
        }
        int length = 24 + PublicFunction.byteToInt(fileBytes, 4);
        byte[] pRaw = subByte(fileBytes, 0, length);
        byte[] newFileBytes = subByte(fileBytes, length, fileBytes.length - length);

        try {
            writeByteBuffer(subByte(pRaw, 24, pRaw.length - 24), audioFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveAudioData(newFileBytes);
    }

    /**
     * Opens in append mode, so successive calls concatenate onto the file.
     */
    private static void writeByteBuffer(byte[] buffer, String path) throws Exception {
        FileOutputStream fos = new FileOutputStream(path, true);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        bos.write(buffer);
        bos.close();
        fos.close();
    }

    /**
     * Copies length bytes from start into a new array. Out-of-range arguments throw from
     * arraycopy, and a negative length throws from the allocation.
     */
    public byte[] subByte(byte[] input, int start, int length) {
        byte[] out = new byte[length];
        System.arraycopy(input, start, out, 0, length);
        return out;
    }

    /**
     * Volume 0 mutes the shared track and 1 restores it; initAudioDev must have created the track.
     */
    public static void setMute(boolean isChecked) {
        if (isChecked) {
            LogHelper.d("gooo oood");
            m_AudioTrack.setVolume(0);
        } else {
            m_AudioTrack.setVolume(1);
        }
    }


    /**
     * Reads the H.264 and AAC files, builds an MP4 holding both tracks, and writes it under
     * external storage /screenshot/ldld/<account>/<didForDownload>/Video/.
     */
    public void h264Convert2Mp4() {
        try {
            H264TrackImpl h264Track = new H264TrackImpl(new FileDataSourceImpl(file.getPath()));
            AACTrackImpl aacTrack = new AACTrackImpl(new FileDataSourceImpl(aacFile.getPath()));

            Movie movie = new Movie();
            movie.addTrack(h264Track);
            movie.addTrack(aacTrack);

            Container mp4file = new DefaultMp4Builder().build(movie);

            String path = Environment.getExternalStorageDirectory()
                    .toString()
                    + "/screenshot/ldld/"
                    + CommonApplication.account +
                    File.separator
                    + didForDownload + "/Video/";
            if (!new File(path).exists()) {
                new File(path).mkdirs();
            }
            // The name drops the last four characters of fileNameDownload, so clip.264 becomes
            // clip.mp4. If the resolved file would lie outside the Video folder, an IOException is
            // thrown; the catch below prints it and the temporary files are kept.
            File mp4File = new File(path + fileNameDownload.substring(0, fileNameDownload.length() - 4) + ".mp4");
            String baseDir = new File(path).getCanonicalPath() + File.separator;
            if (!mp4File.getCanonicalPath().startsWith(baseDir)) {
                throw new IOException("Invalid file name: " + fileNameDownload);
            }

            FileChannel fc = new FileOutputStream(mp4File).getChannel();
            mp4file.writeContainer(fc);
            fc.close();

            // The temporary files are deleted only after the MP4 has been written.
            if (file.exists()) {
                file.delete();
            }
            if (audioFile.exists()) {
                audioFile.delete();
            }
            if (aacFile.exists()) {
                aacFile.delete();
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * For NVR talkback this also stops live G.711A playback in the receive thread. It starts or
     * stops a ThreadSendAudio as START_TALK and STOP_TALK do.
     */
    public void setNvrTalkback(boolean isNvrTalkback, String did) {
        this.isNvrTalkback = isNvrTalkback;
        //发送PCM音频数据
        if (isNvrTalkback) {
            m_sendAudio = true;
            m_threadSendAudio = new ThreadSendAudio();
            m_threadSendAudio.setName("ThreadSendAudio_" + did);
            m_threadSendAudio.start();
        } else {
            m_sendAudio = false;
        }
    }

    // 填写7字节的ADTS头
    private void addADTStoPacket(byte[] packet, int packetLen) {
        // Only the frame length varies. packetLen, which includes these 7 bytes, is split into 2
        // bits in byte 3, 8 bits in byte 4 and 3 bits at the top of byte 5, so it must stay below
        // 8192. Example: 300 gives bytes 3-5 of 64, 37 and 159.
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        packet[2] = (byte) 0x60;
        packet[3] = (byte) (64 + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }


    /**
     * 把手机录制的音频编码并发送给设备
     */
    class ThreadSendAudio extends Thread {
        /**
         * The recorder is created on the first pass at 8000 Hz, mono, 16-bit with the minimum
         * buffer size, and then reused.
         */
        private AudioRecord mAudioRecord;
        private byte[] buffer;
        int[] out_pOutLen = new int[1];
        private G711a.Result result;

        public void run() {
            LogHelper.d("发送对讲音频流的线程类  ======================启动======================");
            // The did comes from the name of whichever thread m_threadSendAudio refers to when run
            // starts.
            String did = m_threadSendAudio.getName().replace("ThreadSendAudio_", "");
            P2PVO p2p = m_didMap.get(did);
            boolean isFirst = true;
            while (m_sendAudio) {

                try {
                    if (isFirst) {
                        int bufferSizeInBytes = AudioRecord.getMinBufferSize(
                                8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT);
                        mAudioRecord = new AudioRecord(
                                MediaRecorder.AudioSource.MIC, 8000,
                                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT,
                                bufferSizeInBytes);
                        buffer = new byte[bufferSizeInBytes];
                        isFirst = false;
                    }
                    // While isSendAudio is false, the loop skips capture but keeps running.
                    if (!isSendAudio) continue;

                    mAudioRecord.startRecording();
                    mAudioRecord.read(buffer, 0, buffer.length);
                    byte[] newArr = new byte[buffer.length];

                    byte[] encode;
                    // Devices that Utils.isIpcDevice accepts get G711UCodec.fromPCM output. Others
                    // get G711.encode into half the bytes, one per 16-bit sample. Example: 640
                    // bytes of PCM become 320 encoded bytes.
                    if (Utils.isIpcDevice(did)) {
                        encode = G711UCodec.fromPCM(buffer);
                    } else {
                        encode = new byte[buffer.length / 2];
                        G711.encode(buffer, 0, buffer.length, encode);
                        LogHelper.d("对讲数据跟踪:此设备是nvr设备，对讲发送的音频数据格式是g711a");
                    }
                    // TalkHeader wraps the encoded audio and is told whether the device is an IPC;
                    // the packet goes out on channel 0. Exceptions are logged and the loop
                    // continues.
                    byte[] sendBuf = new TalkHeader().getData(encode, encode.length, Utils.isIpcDevice(did));
                    PPCS_APIs.PPCS_Write(p2p.handleSession, (byte) 0, sendBuf, sendBuf.length);
                    LogHelper.d("对讲数据跟踪：正在发送手机上录制的音频数据给设备");

                } catch (Exception e) {
                    Log.e(TAG, "ThreadSendAudio," + e.toString());
                }
            }
            // Runs once m_sendAudio is cleared.
            releaseAudio();
        }


        /**
         * Writes in_pData while PPCS_Check_Buffer returns 0, retrying after 1 ms whenever a write
         * returns -15. Returns a negative write or check code, otherwise 0.
         */
        int sendVoiceMediaStream(int nSessionHandle, byte[] in_pData, int in_nDataSize) throws Exception {

            int nRet;

            int n_write_buf_size;
            int sentDataLen = 0;
            int sendLength;
            byte[] pbSendData;

            while (true) {
                n_write_buf_size = PPCS_APIs.PPCS_Check_Buffer(nSessionHandle, (byte) 0, new int[]{0}, null);
                if (n_write_buf_size != 0) {
                    break;
                }
                LogHelper.d("n_write_buf_size:" + n_write_buf_size);
                sendLength = in_nDataSize - sentDataLen;
                pbSendData = new byte[sendLength];
                System.arraycopy(in_pData, sentDataLen, pbSendData, 0, pbSendData.length);
                nRet = PPCS_APIs.PPCS_Write(nSessionHandle, (byte) 0, pbSendData, pbSendData.length);
                if (nRet == -15) {                    //发送空间不够
                    sleep(1);
                    continue;
                }
                if (nRet < 0) {
                    return nRet;
                }
                sentDataLen += nRet;
                in_nDataSize -= nRet;
                if (sentDataLen >= in_nDataSize) {
                    break;
                }
            }

            if (n_write_buf_size < 0) {
                return n_write_buf_size;
            }
            return 0;
        }

        /**
         * stop is called only on an initialized recorder; release and nulling follow in every
         * case.
         */
        private void releaseAudio() {
            if (mAudioRecord != null) {
                if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    mAudioRecord.stop();
                }
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }
    }


    /**
     * 转16进制
     *
     * @param bytes
     * @return
     */
    public static String byteArrayToHex(byte[] bytes) {
        LogHelper.d("@@@@@@@@@@@@@@@@@@@@@@ start");
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            sb.append(" " + String.format("%02x", aByte));
        }
        LogHelper.d("@@@@@@@@@@@@@@@@@@@@@@ end");
        return sb.toString();
    }

    /**
     * Returns null for null or empty input. With autoTrim, a space follows each byte and the final
     * one is trimmed: {0x0A, 0xFF} gives "0a ff", or "0aff" without autoTrim.
     */
    public static String formatHexString(byte[] b, boolean autoTrim) {
        Log.d("goooood", "formatHexString");
        if (b == null || b.length < 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String temp;
        for (int i = 0; i < b.length; i++) {
            temp = Integer.toHexString(b[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            sb.append(temp);
            if (autoTrim) {
                sb.append(" ");
            }
        }
        Log.d("goooood", "return");
        return sb.toString().trim();
    }

    /**
     * A null data1 returns data2 itself, not a copy; otherwise a new array holds both. Example: 3
     * and 2 bytes give 5. A null data2 throws.
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        if (data1 == null) {
            return data2;
        }
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    /**
     * Dispatches by reflection like ThreadReceiveAction.receiveCommand, with an extra length log.
     * A null in_pData throws before the try.
     */
    protected void receiveCommand(String did, byte[] in_pData) {
        LogHelper.d("============================receiveCommand    in_pData.lenth:" + in_pData.length);
        try {
            Class<?> forName = Class.forName("com.jalnenor.devicemodule.utils.DevicesOperate");
            Method receiveCommand = forName.getMethod("receiveCommand", String.class, byte[].class);
            receiveCommand.invoke(forName, did, in_pData);
        } catch (Exception e) {
            LogHelper.d("-----------e:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 判断命令包头
     *
     * @param strCmdHead
     * @param pMsg
     */
    private boolean byteStartWith(String strCmdHead, byte[] pMsg) {
        // The head bytes use the platform charset. pMsg must be at least as long as head, or the
        // comparison throws.
        byte[] head = strCmdHead.getBytes();
        LogHelper.d("byteStartWith:" + formatHexString(head, true));
        for (int i = 0, ii = head.length; i < ii; i++) {
            if (head[i] != pMsg[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Byte-array form used for the file-transfer markers; the same length rule applies.
     */
    private boolean byteStartWith(byte[] head, byte[] pMsg) {
        for (int i = 0, ii = head.length; i < ii; i++) {
            if (head[i] != pMsg[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Per-device state shared by all threads: session handle and struct, listeners, position
     * bookkeeping for live and playback filtering, and the receive-thread guard. equals compares
     * only did, and returns false when this did is null.
     */
    class P2PVO implements Serializable {
        private static final long serialVersionUID = -4742548729710406686L;

        public P2PVO() {

        }

        public P2PVO(String did, int handleSession, st_PPCS_Session ppcs_Session) {
            super();
            this.did = did;
            this.handleSession = handleSession;
            this.ppcsSession = ppcs_Session;
        }

        /**
         * RESULT_5000 means no session; connectDev connects only while the value is negative.
         */
        public int handleSession = RESULT_5000; // 状态
        public st_PPCS_Session ppcsSession;
        public String did;

        /**
         * Keyed by did_channel, with one listener per key. Listeners under did_10000 or did_10001
         * receive every channel.
         */
        public Map<String, IAVListener> avListeners = new HashMap<String, IAVListener>();
        public boolean isStream = false;
        /**
         * Holds the last position per channel for the live-view filter in ffmpeg and mediacodec.
         * backPosition and curPosition serve doVideoData's playback and live checks.
         */
        public Map<Integer, Integer> curPositionMap = new HashMap<Integer, Integer>();
        public int backPosition = 0;

        public int curPosition = 0;

        public int quality = 0;

        public boolean isLoadThread = false;
        public Thread receiveThread = null;

        /**
         * 连接断开时调用
         */
        public void clearData() {
            // Keeps avListeners so registrations survive a reconnect; clear below also empties
            // them.
            this.handleSession = RESULT_5000;
            this.ppcsSession = null;
            this.isLoadThread = false;
        }

        /**
         * 断开并移除设备时调用
         */
        public void clear() {
            // Used by disconnectDev; once the listeners are gone, nothing further is delivered for
            // the did.
            this.handleSession = RESULT_5000;
            this.ppcsSession = null;
            this.isLoadThread = false;
            this.avListeners.clear();
        }

        @Override
        public String toString() {
            return "P2PVO [did=" + did + ", handleSession=" + handleSession + ", ppcsSession=" + ppcsSession + ", avListeners=" + avListeners + "]";
        }

        @Override
        public boolean equals(Object obj) {

            if (null == this.did || null == obj) {
                return false;
            }
            return did.equals(((P2PVO) obj).did);
        }
    }

    /**
     * 注册音视频接口到集合里面
     *
     * @param did
     * @param channel
     * @param listener
     */
    public void regAVListener(String did, int channel, IAVListener listener) {
        // An unknown did is ignored. An absent key takes the listener; a present key is replaced
        // only when the listener is not already registered under any key. Example: with L on D_0
        // and M on D_1, registering M on D_0 changes nothing.
        P2PNewDev.P2PVO p2pvo = m_didMap.get(did);
        if (null == p2pvo) {
            return;
        }
        String key = did + "_" + channel;
        Map<String, IAVListener> listeners = p2pvo.avListeners;
        synchronized (listeners) {
            if (!listeners.containsKey(key)) {
                listeners.put(key, listener);
            } else if (!listeners.containsValue(listener)) {
                listeners.put(key, listener);
            }
        }
    }

    public void unregAVListener(String did, int channel, IAVListener listener) {
        P2PNewDev.P2PVO p2pvo = m_didMap.get(did);
        if (null == p2pvo) {
            return;
        }
        String key = did + "_" + channel;
        Map<String, IAVListener> listeners = p2pvo.avListeners;
        synchronized (listeners) {
            // Removes the key when the listener is registered under any key, not only this one.
            // Example: with L on D_0 and M on D_1, unregistering M from D_0 removes L.
            if (listeners.containsKey(key) && listeners.containsValue(listener)) {
                listeners.remove(key);
            }
        }
    }

    /**
     * 发送音视频状态信息给ui界面进行处理
     *
     * @param did
     * @param channel
     * @param type
     * @param value
     * @param msg
     */
    public void updateAVListenerInfo(String did, int channel, int type,
                                     int value, String msg) {
        P2PNewDev.P2PVO p2pvo = m_didMap.get(did);
        if (null == p2pvo) {
            return;
        }
        Map<String, IAVListener> listeners = p2pvo.avListeners;
        synchronized (listeners) {
            try {
                Set<Entry<String, IAVListener>> entrys = listeners.entrySet();
                for (Entry<String, IAVListener> entry : entrys) {
                    String key = entry.getKey();
                    IAVListener listener = entry.getValue();
                    // Matching is a substring test on the key, against did_channel, did_10000 or
                    // did_10001. Channel -1 from connectDev matches only keys containing did_-1
                    // and the two catch-all channels, while channel 1 also matches did_12. A
                    // listener exception is logged and ends the loop, so later listeners miss that
                    // event.
                    if (key.contains(did + "_" + channel) ||
                            (key.contains(did + "_" + 10000)) ||
                            key.contains(did + "_" + 10001)) {
                        listener.updateAVInfo(did, channel, type, value, msg);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
    }


    public void updateAVListenerAudio(String did, int channel,
                                      byte[] frame, int size) {
        // Skips the 32-byte media header by copying size bytes from offset 32, so frame must hold
        // size + 32 bytes.
        byte[] newframe = new byte[size];
        System.arraycopy(frame, 32, newframe, 0, size);
        P2PNewDev.P2PVO p2pvo = m_didMap.get(did);
        if (null == p2pvo) {
            return;
        }
        Map<String, IAVListener> listeners = p2pvo.avListeners;
        synchronized (listeners) {
            try {
                Set<Entry<String, IAVListener>> entrys = listeners.entrySet();
                for (Entry<String, IAVListener> entry : entrys) {
                    String key = entry.getKey();
                    IAVListener listener = entry.getValue();
                    if (key.contains(did + "_" + channel) ||
                            (key.contains(did + "_" + 10000)) ||
                            key.contains(did + "_" + 10001)) {
                        listener.updateMoreAudio(did, channel, newframe, size);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * 直播更新音频数据
     *
     * @param did
     * @param channel
     * @param frame
     * @param size
     */
    public void mUpdateAVListenerAudio(String did, int channel,
                                       byte[] frame, int size) {
        // Passes frame unchanged; ThreadReceiveAction uses it for header-less 320-byte live
        // frames.
        P2PNewDev.P2PVO p2pvo = m_didMap.get(did);
        if (null == p2pvo) {
            return;
        }
        Map<String, IAVListener> listeners = p2pvo.avListeners;
        synchronized (listeners) {
            try {
                Set<Entry<String, IAVListener>> entrys = listeners.entrySet();
                for (Entry<String, IAVListener> entry : entrys) {
                    String key = entry.getKey();
                    IAVListener listener = entry.getValue();
                    if (key.contains(did + "_" + channel) ||
                            (key.contains(did + "_" + 10000)) ||
                            key.contains(did + "_" + 10001)) {
                        listener.updateMoreAudio(did, channel, frame, size);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    // 更新视频帧图片
    public void updateAVListenerMoreVFrame(String did, int channel, Bitmap bitmap) {
        // Delivers Bitmap frames, with the same key matching as updateAVListenerInfo.
        P2PNewDev.P2PVO p2pvo = m_didMap.get(did);
        if (null == p2pvo) {
            return;
        }
        Map<String, IAVListener> listeners = p2pvo.avListeners;
        synchronized (listeners) {
            try {
                Set<Entry<String, IAVListener>> entrys = listeners.entrySet();
                for (Entry<String, IAVListener> entry : entrys) {
                    String key = entry.getKey();
                    IAVListener listener = entry.getValue();
                    if (key.contains(did + "_" + channel) ||
                            (key.contains(did + "_" + 10000)) ||
                            key.contains(did + "_" + 10001)) {
                        listener.updateMoreVFrame(did, channel, bitmap);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Delivers decoded YUV frames with the same matching, and logs every key it checks.
     */
    public void updateAVListenerMoreYUVFrame(String did, int channel, byte[] data, int mWidth, int mHeigh) {
        LogHelper.d("+++++++++++++++++++++++++++++++++++++ updateMoreYUVFrame  +++++++++++++++++123");
        LogHelper.d("updateAVListenerMoreYUVFrame");
        P2PNewDev.P2PVO p2pvo = m_didMap.get(did);
        if (null == p2pvo) {
            return;
        }
        Map<String, IAVListener> listeners = p2pvo.avListeners;
        synchronized (listeners) {
            try {
                Set<Entry<String, IAVListener>> entrys = listeners.entrySet();
                for (Entry<String, IAVListener> entry : entrys) {
                    String key = entry.getKey();
                    LogHelper.d("+++++++++++++++++++++++++++++++++++++ updateMoreYUVFrame  +++++++++++++++++  entry.getKey()" + entry.getKey());
                    IAVListener listener = entry.getValue();

                    if (key.contains(did + "_" + channel) ||
                            (key.contains(did + "_" + 10000)) ||
                            key.contains(did + "_" + 10001)) {
                        LogHelper.d("+++++++++++++++++++++++++++++++++++++ updateMoreYUVFrame  channel:" + channel);
                        listener.updateMoreYUVFrame(did, channel, data, mWidth, mHeigh);
                    }


                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Delivers the compressed frame data with its type, size and quality, using the same matching.
     */
    public void updateAVListenerMoreVAInfo(String did, int channel, byte[] pAVData, int frameLen, int frameType, int nWidth, int nHeight, int quality) {
        P2PNewDev.P2PVO p2pvo = m_didMap.get(did);
        if (null == p2pvo) {
            return;
        }
        Map<String, IAVListener> listeners = p2pvo.avListeners;
        synchronized (listeners) {
            try {
                Set<Entry<String, IAVListener>> entrys = listeners.entrySet();
                for (Entry<String, IAVListener> entry : entrys) {
                    String key = entry.getKey();
                    IAVListener listener = entry.getValue();

                    if (key.contains(did + "_" + channel) ||
                            (key.contains(did + "_" + 10000)) ||
                            key.contains(did + "_" + 10001)) {
                        listener.updateMoreDataAVInfo(did, channel, pAVData, frameLen, frameType, nWidth, nHeight, quality);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Delivers the timestamp in seconds, the position byte and the rate in KB/s. The rate is 0
     * except on frames that close a one-second window.
     */
    public void updateMoreDataAVInfoDate(String did, int channel, int tv_sec, byte position, int nBandwidth) {
        P2PNewDev.P2PVO p2pvo = m_didMap.get(did);
        if (null == p2pvo) {
            return;
        }
        Map<String, IAVListener> listeners = p2pvo.avListeners;
        synchronized (listeners) {
            try {
                Set<Entry<String, IAVListener>> entrys = listeners.entrySet();
                for (Entry<String, IAVListener> entry : entrys) {
                    String key = entry.getKey();
                    IAVListener listener = entry.getValue();

                    if (key.contains(did + "_" + channel) ||
                            (key.contains(did + "_" + 10000)) ||
                            key.contains(did + "_" + 10001)) {
                        listener.updateMoreDataAVInfoDate(did, channel, tv_sec, position, nBandwidth);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
    }
}
