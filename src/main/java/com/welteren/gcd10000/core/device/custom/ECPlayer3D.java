/*
 * Abstract GL surface view that serves as the control base for one device's player: it subscribes
 * a caller-supplied receiver to the device reply broadcasts, turns numeric command codes into
 * DevicesManage calls for the inherited DID, writes incoming frames to an MP4 file through
 * AppCameraShooting, and opens or closes a talk session. Calls must come in order: setReceiver
 * before unregister; recordStart repeatedly with frames, then recordStop; setMode(true) before
 * setMode(false).
 */
package com.welteren.gcd10000.core.device.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;

import com.welteren.core.utils.PublicFunction;
import com.welteren.egl.ECGLSurfaceView;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.utils.Utils;
import com.seuic.jni.AppCameraShooting;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 播放控制器基类
 */
public abstract class ECPlayer3D extends ECGLSurfaceView {
    /**
     * True only between regFilter and unregister, so unregister acts once per registration.
     */
    private boolean isRegFilter = false;
    private BroadcastReceiver receiver;
    /**
     * Set once the MP4 writer has been initialised; all later frames are appended to that file
     * until recordStop.
     */
    private boolean isStartRecord = false;
    private Context context;

    public ECPlayer3D(Context context) {
        super(context);
        this.context = context;
    }

    public ECPlayer3D(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
        regFilter();
    }

    /**
     * Registers the receiver stored by setReceiver for every reply action below; the flag is set
     * first so unregister knows a registration exists.
     */
    protected void regFilter() {
        this.isRegFilter = true;
        IntentFilter ift = new IntentFilter();
        ift.addAction("com.welteren.gcd10000.TOO_MANY_CLIENT");
        ift.addAction("com.welteren.gcd10000.RET_AUTH");
        ift.addAction("com.welteren.gcd10000.GET_DEVICES_STATE");
        ift.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        ift.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        ift.addAction("com.welteren.gcd10000.RET_OPENSTREAM");
        ift.addAction("com.welteren.gcd10000.RET_CLOSESTREAM");
        ift.addAction("com.welteren.gcd10000.RET_GET_DEVICEQUALITY");
        ift.addAction("com.welteren.gcd10000.RET_SET_DEVICEQUALITY");
        ift.addAction("com.welteren.gcd10000.RET_AUDIOSTART");
        ift.addAction("com.welteren.gcd10000.RET_AUDIOSTOP");
        ift.addAction("com.welteren.gcd10000.RET_PTZ_CAP");
        ift.addAction("com.welteren.gcd10000.RET_PTZ_CRUISE");
        ift.addAction("com.welteren.gcd10000.RET_PTZ_NORMAL");
        ift.addAction("com.welteren.gcd10000.RET_PTZ_PRESET");
        ift.addAction("com.welteren.gcd10000.RET_PTZ_TRACK");

        ift.addAction("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH");
        ift.addAction("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_DAY");
        ift.addAction("com.welteren.gcd10000.RET_PLAYBACK_PAUSE");
        ift.addAction("com.welteren.gcd10000.RET_PLAYBACK_CLOSE");
        ift.addAction("com.welteren.gcd10000.RET_PLAYBACK_MANAGE_CHANNEL");
        ift.addAction("com.welteren.gcd10000.RET_PLAYBACK_SEEK");
        ift.addAction("com.welteren.gcd10000.RET_PLAYBACK_SPEED");
        ift.addAction("com.welteren.gcd10000.RET_PLAYBACK_START");
        // From Android 13 a registration flag is required, and the receiver is kept unexported so
        // only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, ift, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, ift);
        }
    }

    public void unregister() {
        // Does nothing if no receiver was set or it is already unregistered; clearing the flag
        // first makes a second call a no-op.
        if (context != null && receiver != null) {
            if (!isRegFilter) return;
            isRegFilter = false;
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Maps a command code to one DevicesManage request for this device, taking channel, quality
     * and PTZ arguments from the player entity; unknown codes are ignored.
     */
    public void player(int cmd, ECEntity.Player player) {
        switch (cmd) {
            case 100: {
                DevicesManage.getInstance().openVideoStream(DID, player.getChannel(), player.getQuality(), 0);
            }
            break;
            case 101: {
                DevicesManage.getInstance().closeVideoStream(DID, player.getChannel());
            }
            break;
            case 102: {
                DevicesManage.getInstance().openAudioStream(DID, player.getChannel());
            }
            break;
            case 103: {
                DevicesManage.getInstance().closeAudioStream(DID, player.getChannel());
            }
            break;
            case 206: {
                DevicesManage.getInstance().getDeviceImageQuality(DID, player.getChannel());
            }
            break;
            case 207: {
                // The channel string must be numeric here, or Integer.parseInt throws
                // NumberFormatException.
                DevicesManage.getInstance().setDeviceImageQuality(DID, Integer.parseInt(player.getChannel()), player.getQuality());
            }
            break;
            case 20105: {//设置清晰度
                // Same numeric channel rule as code 207.
                DevicesManage.getInstance().setHDQuality(DID, Integer.parseInt(player.getChannel()), player.getQuality());
            }
            break;
//===============================ptz=======================
            case 300: {
                DevicesManage.getInstance().ptzCap(DID, player.getChannel());
            }
            break;
            case 301: {
                DevicesManage.getInstance().ptzNormal(DID, player.getChannel(), player.getCmd(), player.getSpeed(), player.getLasttime());
            }
            break;
            case 303: {
                DevicesManage.getInstance().ptzTrack(DID, player.getChannel(), player.getCmd(), player.getId());
            }
            break;
            case 304: {
                DevicesManage.getInstance().ptzCruise(DID, player.getChannel(), player.getCmd(), player.getCruiseId(), player.getPresetId(), player.getSpeed(), player.getLasttime());
            }
            break;
            case 320: {//不带预置位的云台
                DevicesManage.getInstance().ptzControl(DID, player.getChannel(), player.getCmd(), player.getSpeed(), player.getLasttime(), player.getAction());
            }
            break;
            case 302: {
                DevicesManage.getInstance().ptzPreset(DID, player.getChannel(), player.getCmd(), player.getId());
            }
            break;
        }
    }

    /**
     * Maps a playback command code to a DevicesManage call; pause and seek values are sent as
     * strings.
     */
    public void playback(int cmd, ECEntity.Playback pBack) {
        switch (cmd) {
            case 402: {// 开启录像回放
                DevicesManage.getInstance().playbackStart(DID, pBack.getChannel(), pBack.getRecordType(),
                        pBack.getStartTime(), pBack.getEndTime(), pBack.getIchannel());
            }
            break;
            case 407: {// 录像暂停回放
                DevicesManage.getInstance().playbackPause(DID, String.valueOf(pBack.getPause()));
            }
            break;
            case 403: {//录像快慢设置
                DevicesManage.getInstance().playbackSpeed(DID, pBack.getSpeed());
            }
            break;
            case 405: {//辑像定点播放
                DevicesManage.getInstance().playbackSeek(DID, String.valueOf(pBack.getTime()));
            }
            break;
            case 406: {
                DevicesManage.getInstance().playbackClose(DID, pBack.getIchannel());
            }
            break;
            case 20103: {
                // Codes 20103 and 20104 ignore the entity and only pass false or true to
                // playAudioClose.
                DevicesManage.getInstance().playAudioClose(false);
            }
            break;
            case 20104: {
                DevicesManage.getInstance().playAudioClose(true);
            }
            break;
        }
    }

    /**
     * 开始录像
     */

    public void recordStart(ECEntity.Record record) {
        // A frame counts as a key frame when its iAVflag is 1, and that flag is passed to the
        // packer.
        boolean key = record.getiAVflag() == 1;
        // Until recording starts, non-key frames are dropped, so the file always begins with a key
        // frame.
        if (!isStartRecord && record.getiAVflag() != 1) {
            return;
        }
        if (!isStartRecord) {
            // First key frame: create a new file and initialise the writer with a 90000 time
            // scale.
            record.setPath(createFile());
            int fps;
            // The frame rate is chosen by pixel count: 1920x1080 gives 2,073,600 > 1,048,576, so
            // 20 fps; 1280x720 gives 921,600, so 10 fps.
            if (record.getWidth() * record.getHeight() > 1024 * 1024) {
                fps = 20;
            } else fps = 10;
            AppCameraShooting.mp4init(record.getPath(), 1, record.getWidth(), record.getHeight(), 90000, fps);
        }
        isStartRecord = true;
        AppCameraShooting.mp4packVideo(record.getData(), record.getDataSize(), key == true ? 1 : 0);
    }

    private String createFile() {
        // The timestamp goes down to milliseconds, so each start gets its own file name.
        String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(new Date());
        String path = Utils.getImageOrVideoPath(context, "Video", DID);
        PublicFunction.createPath(path);
        path = path + "mov_" + time + ".mp4";
        File file = new File(path);
        // A leftover file with the same name is removed so the writer starts from an empty file.
        if (file.exists()) {
            file.delete();
        }
        return path;
    }

    /**
     * Closes the MP4 only if a recording is open; the next recordStart again waits for a key frame
     * and makes a new file.
     */
    public void recordStop() {
        if (isStartRecord) {
            AppCameraShooting.mp4close();
            isStartRecord = false;
        }
    }

    /**
     * Tracks whether startTalk has been sent without a matching stopTalk.
     */
    boolean isModeFirst = false;

    /**
     * Opening starts the talk session once, then sends "start" on every call; closing sends
     * "stop", then ends the session only if one was started.
     */
    public void setMode(boolean isOpen) {
        if (isOpen) {
            if (!isModeFirst) {
                isModeFirst = true;
                DevicesManage.getInstance().startTalk(DID);
            }
            DevicesManage.getInstance().speak(DID, "start");
        } else {
            DevicesManage.getInstance().speak(DID, "stop");
            if (isModeFirst) {
                isModeFirst = false;
                DevicesManage.getInstance().stopTalk(DID);
            }
        }
    }
}
