/*
 * GL video view that sends live-view, PTZ, quality, playback and talk commands for the device in
 * DID to DevicesManage, and listens for the device's reply broadcasts through a receiver the
 * caller supplies. It also records the stream to an mp4: raw video frames and G.711A audio are
 * appended to fixed files in external storage. recordStop encodes the audio to AAC and muxes it
 * with the H.264 data on a background thread, then deletes the raw files. isStartRecord and
 * isConverting order these steps, so frames are written only between a start frame and recordStop,
 * and a new recording waits until conversion ends.
 */
package com.welteren.gcd10000.core.device.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;

import com.ixrora.JNIAACEncode;
import com.coremedia.iso.boxes.Container;
import com.welteren.core.utils.PublicFunction;
import com.welteren.egl.ECGLPlaneSurfaceView;
import com.welteren.gcd10000.core.device.P2PNewDev;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.utils.LogHelper;
import com.welteren.gcd10000.core.utils.Utils;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义视频控件
 */
public abstract class ECPlayer extends ECGLPlaneSurfaceView {

    private File testfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test.aac");
    private File test2file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test2.g711a");
    private File testfilePcm = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test.pcm");
    /**
     * Raw and intermediate files that every recording appends to or reads. Each ECPlayer instance
     * uses these same paths in the external storage root.
     */
    private File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/noodle.h264");
    private File audioFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/noodle.g711a");
    private File mp4File = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/noodle1.mp4");
    private File aacFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/noodle.aac");
    /**
     * Target of the current recording. createFile sets it at the first frame and h264Convert2Mp4
     * reads it. It is not cleared on stop, so the conversion gets the path of the recording that
     * just ended.
     */
    private String mMp4FilePath;
    /**
     * Same directory as audioFile and aacFile, so the names recordStop passes to g711toAAC resolve
     * to those two files.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";


    private Context context;
    private BroadcastReceiver receiver;
    /**
     * Guards unregister, so unregisterReceiver runs only after a registration and at most once per
     * registration.
     */
    private boolean isRegFilter = false;
    private boolean isStartRecord = false;
    /** True while the last recording's raw files are turned into its mp4; a new one waits. */
    private volatile boolean isConverting = false;

    public ECPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public ECPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ECPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Registers the receiver at once. Pair this with unregister to remove it.
     */
    public void setReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
        regFilter();
    }

    /**
     * 广播过滤器
     */
    protected void regFilter() {
        isRegFilter = true;
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.welteren.gcd10000.TOO_MANY_CLIENT");
        intentFilter.addAction("com.welteren.gcd10000.RET_AUTH");
        intentFilter.addAction("com.welteren.gcd10000.GET_DEVICES_STATE");
        intentFilter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        intentFilter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        intentFilter.addAction("com.welteren.gcd10000.RET_OPENSTREAM");
        intentFilter.addAction("com.welteren.gcd10000.RET_CLOSESTREAM");
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_DEVICEQUALITY");
        intentFilter.addAction("com.welteren.gcd10000.RET_SET_DEVICEQUALITY");
        intentFilter.addAction("com.welteren.gcd10000.RET_AUDIOSTART");
        intentFilter.addAction("com.welteren.gcd10000.RET_AUDIOSTOP");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_CAP");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_CRUISE");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_NORMAL");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_PRESET");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_TRACK");
        intentFilter.addAction("com.welteren.gcd10000.RET_START_TALK");
        intentFilter.addAction("com.welteren.gcd10000.RET_SPEAK");
        intentFilter.addAction("com.welteren.gcd10000.RET_STOP_TALK");
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH");
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_DAY");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_PAUSE");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_CLOSE");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_MANAGE_CHANNEL");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_SEEK");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_SPEED");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_START");

        // Registers with the Context given to the constructor. The receiver then gets only
        // broadcasts whose action is one of those above.
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 取消广播
     */
    public void unregister() {
        if (context != null && receiver != null) {
            // Without this check, a second call, or a call before setReceiver, would make
            // unregisterReceiver throw IllegalArgumentException for a receiver that is not
            // registered.
            if (!isRegFilter) return;
            isRegFilter = false;
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 播放控制
     */
    public void player(int cmd, ECEntity.Player player) {
        // Codes 100 to 103 open and close the video and audio streams, 300 to 304 and 320 are PTZ
        // calls, 206 and 207 get and set image quality, and 20105 sets HD quality. Any other code
        // does nothing. Each case reads only the Player getters it needs, so the caller must first
        // fill them with the matching ECEntity.Player method.
        switch (cmd) {
            case 100:
                DevicesManage.getInstance().openVideoStream(DID, player.getChannel(), player.getQuality(), 0);
                break;
            case 101:
                DevicesManage.getInstance().closeVideoStream(DID, player.getChannel());
                break;
            case 102:
                DevicesManage.getInstance().openAudioStream(DID, player.getChannel());
                break;
            case 103:
                DevicesManage.getInstance().closeAudioStream(DID, player.getChannel());
                break;
            case 300:
                DevicesManage.getInstance().ptzCap(DID, player.getChannel());
                break;
            case 320:
                DevicesManage.getInstance().ptzControl(DID, player.getChannel(), player.getCmd(), player.getSpeed(), player.getLasttime(), player.getAction());
                break;
            case 304:
                DevicesManage.getInstance().ptzCruise(DID, player.getChannel(), player.getCmd(), player.getCruiseId(), player.getPresetId(), player.getSpeed(), player.getLasttime());
                break;
            case 302:
                DevicesManage.getInstance().ptzPreset(DID, player.getChannel(), player.getCmd(), player.getId());
                break;
            case 303:
                DevicesManage.getInstance().ptzTrack(DID, player.getChannel(), player.getCmd(), player.getId());
                break;
            case 301:
                DevicesManage.getInstance().ptzNormal(DID, player.getChannel(), player.getCmd(), player.getSpeed(), player.getLasttime());
                break;
            case 207:
                DevicesManage.getInstance().setDeviceImageQuality(DID, Integer.parseInt(player.getChannel()), player.getQuality());
                break;
            case 206:
                DevicesManage.getInstance().getDeviceImageQuality(DID, player.getChannel());
                break;
            case 20105:
                DevicesManage.getInstance().setHDQuality(DID, Integer.parseInt(player.getChannel()), player.getQuality());
                break;

        }
    }

    /**
     * 回放控制
     */
    public void playback(int cmd, ECEntity.Playback playback) {
        // Codes are 402 start, 406 close, 403 speed, 405 seek and 407 pause. 20103 and 20104 call
        // playAudioClose with false and true. Any other code is ignored.
        switch (cmd) {
            case 402:
                DevicesManage.getInstance().playbackStart(DID, playback.getChannel(), playback.getRecordType(), playback.getStartTime(), playback.getEndTime(), playback.getIchannel());
                break;
            case 406:
                DevicesManage.getInstance().playbackClose(DID, playback.getIchannel());
                break;
            case 403:
                DevicesManage.getInstance().playbackSpeed(DID, playback.getSpeed());
                break;
            case 405:
                DevicesManage.getInstance().playbackSeek(DID, String.valueOf(playback.getTime()));
                break;
            case 407:
                DevicesManage.getInstance().playbackPause(DID, String.valueOf(playback.getPause()));
                break;
            case 20103:
                DevicesManage.getInstance().playAudioClose(false);
                break;
            case 20104:
                DevicesManage.getInstance().playAudioClose(true);
                break;
        }
    }

    /**
     * 开始录像
     */
    public void recordStart(ECEntity.Record entity) {

        // Recording starts only at a frame with iAVflag 1, once the last recording is converted.
        // After that, every frame passed here is appended, whatever its flag.
        if (entity.getiAVflag() == 1 && !isConverting || isStartRecord) {
            // The test above groups as (flag is 1 and not converting) or already recording. For
            // example, a flag-0 frame before recording is dropped, a flag-1 frame during
            // conversion is dropped, and once recording has begun a frame with any flag goes
            // through.
            if (!isStartRecord) {
                mMp4FilePath = createFile();
                LogHelper.d("mMp4FilePath:" + mMp4FilePath);
                entity.setPath(mMp4FilePath);
                int image_len = entity.getWidth() * entity.getHeight();
                LogHelper.d("entity.getPath()" + entity.getPath());
            }

            try {
                // Appends the whole frame to the raw H.264 file. A failed write is logged and that
                // frame is lost.
                writeByteBuffer(entity.getData(), file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even if the write failed. From here on, recordAudio writes audio too.
            isStartRecord = true;


        }
    }

    /**
     * Builds the path as the device's Video folder + "mov_" + a millisecond timestamp + ".mp4",
     * joined with no separator added. Any file already there with that name is deleted, so the mp4
     * is written fresh.
     */
    private String createFile() {
        String imageName = "mov_";
        SimpleDateFormat sdfile = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        String nowtime = sdfile.format(new Date());
        String path = Utils.getImageOrVideoPath(context, "Video", DID);
        PublicFunction.createPath(path);
        String name = path + imageName + nowtime + ".mp4";

        File fileDir = new File(name);
        if (fileDir.exists()) {
            fileDir.delete();
        }
        return name;
    }

    public void recordAudio(ECEntity.Record entity) {
        // Audio is kept only while a recording runs. Audio that arrives before the first start
        // frame or after recordStop is dropped.
        if (!isStartRecord) return;
        LogHelper.d("AppCameraShooting.mp4packAudio");
        try {
            writeByteBuffer(entity.getData(), audioFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 停止录像
     */
    public void recordStop() {

        // Conversion runs on a background thread, and isStartRecord is cleared at once. A new
        // recording starts only after it finishes, as both use the same raw files.
        if (isStartRecord) {
            LogHelper.d("recordStop");
            // Set before the thread starts, so recordStart refuses a start frame that arrives
            // during conversion.
            isConverting = true;
            // Reads rootPath/noodle.g711a, which is audioFile, and writes rootPath/noodle.aac,
            // which is aacFile.
            g711toAAC(rootPath, "noodle.g711a", "noodle.aac");
            Log.i("ECPlayer", "record stop");
            isStartRecord = false;

        }
    }


    /**
     * True while a talk session opened by startTalk has not been closed by stopTalk.
     */
    boolean isModeFirst = false;

    /**
     * 设置双向对讲
     */
    public void setMode(boolean state) {
        // For IPC devices, the first true opens the session once and every true sends speak start.
        // False sends speak stop and then closes the session if one is open. So true, true, false
        // gives startTalk, start, start, stop, stopTalk. Other devices get speakNvr and
        // setNvrTalkback with the state on every call.
        if (Utils.isIpcDevice(DID)) {
            if (state) {
                if (!isModeFirst) {
                    isModeFirst = true;
                    DevicesManage.getInstance().startTalk(DID);
                }
                DevicesManage.getInstance().speak(DID, "start");
                LogHelper.d("--- DID:" + DID);
            } else {
                DevicesManage.getInstance().speak(DID, "stop");
                if (isModeFirst) {
                    isModeFirst = false;
                    DevicesManage.getInstance().stopTalk(DID);
                    LogHelper.d("--- DID:" + DID);
                }
            }
        } else {
            LogHelper.d("case 4 case 4 case 4 case 4 case 4 case 4 case 4 " + DID + "   " + state);
            DevicesManage.getInstance().speakNvr(DID, state);
            P2PNewDev.getInstance().setNvrTalkback(state, DID);
        }

    }

    private static void writeByteBuffer(byte[] data, String fileName) throws Exception {
        // Opens in append mode, so each call adds to the file. The file keeps growing across
        // frames until h264Convert2Mp4 deletes it.
        FileOutputStream out = new FileOutputStream(fileName, true);
        BufferedOutputStream b;
        b = new BufferedOutputStream(out);
        b.write(data);
        b.close();
        out.close();
    }


    public void g711toAAC(final String cachePath, final String inFilename, final String outAacname) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the caller's thread. The mp4 is built whether encoding returned 0 or
                // not.
                JNIAACEncode.init(1);
                File in = new File(cachePath, inFilename);
                File out = new File(cachePath, outAacname);
                int ret = JNIAACEncode.encode(in.getAbsolutePath(), out.getAbsolutePath());
                if (ret == 0) {
                    LogHelper.d("声音转码成功");
                    h264Convert2Mp4();
                } else {
                    LogHelper.d("声音转码失败");
                    h264Convert2Mp4();
                }
                // Cleared only after the mp4 step returns. Only then can recordStart begin a new
                // recording.
                isConverting = false;
            }
        }).start();

    }


    public void h264Convert2Mp4() {

        try {
            // Parses the raw file as an H.264 track. The AAC track is added only when aacFile
            // exists, so without it the mp4 has video only.
            H264TrackImpl h264Track = new H264TrackImpl(new FileDataSourceImpl(file.getPath()));
            Movie movie = new Movie();

            if (aacFile.exists()) {
                movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(aacFile.getPath())));
            }

            movie.addTrack(h264Track);
            // DefaultMp4Builder lays the tracks out in one container. It is written through the
            // FileChannel to the path from createFile.
            Container out = new DefaultMp4Builder().build(movie);
            File file1 = new File(mMp4FilePath);
            FileOutputStream fos = new FileOutputStream(file1);
            FileChannel fc = fos.getChannel();
            out.writeContainer(fc);
            fc.close();


            // writeByteBuffer appends, so if these raw files were left in place the next recording
            // would start with this one's data. They are removed only after the mp4 has been
            // written.
            if (file.exists()) {
                file.delete();
            }
            if (audioFile.exists()) {
                audioFile.delete();
            }
            if (aacFile.exists()) {
                aacFile.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.d("io Exception:" + e.toString());
        }
    }
}
