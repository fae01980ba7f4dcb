package com.welteren.gcd10000.core.device.custom;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;

/**
 * 音频监控抽象类
 */
public abstract class AudioMonitor extends BaseMonitor {

    // 是否开始说话
    private volatile boolean isStartTalk = false;
    // 采集线程是否在运行
    private boolean isTalkThread = false;

    private AudioRecord mAudioRecord;
    private byte[] buffer;

    public AudioMonitor(Context context) {
        super(context);
    }

    public AudioMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * A call with true starts the capture thread unless it is running; a running one goes on, and
     * one that is ending starts it again, so only one thread holds mAudioRecord and buffer.
     */
    public synchronized void setStartTalk(boolean startTalk) {
        isStartTalk = startTalk;
        if (isStartTalk && !isTalkThread) {
            isTalkThread = true;
            init();
        }
    }

    private void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isfirst=true;
                while (isStartTalk) {
                    try {
                        Thread.sleep(20);
                        int readSize = 0;
                        // The recorder and buffer are built once per thread, on the first pass.
                        // They are sized by the platform minimum buffer for 8 kHz mono 16-bit PCM.
                        if (isfirst) {
                            int bufSize = AudioRecord.getMinBufferSize(8000,
                                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT);
                            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                                    8000,
                                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT,
                                    bufSize);
                            buffer = new byte[bufSize];
                            isfirst = false;
                        }
                        // This runs on every pass, not just the first, so each loop iteration
                        // restarts recording before it reads.
                        mAudioRecord.startRecording();
                        readSize = mAudioRecord.read(buffer, 0,
                                buffer.length);

                        // The bytes are squared one at a time as signed values. For example, bytes
                        // 3 and -4 give 9 + 16 = 25, and the sum is taken over the whole buffer,
                        // not only readSize.
                        int v = 0;
                        // 将 buffer 内容取出，进行平方和运算
                        for (int i = 0; i < buffer.length; i++) {
                            v += buffer[i] * buffer[i];
                        }
                        // 平方和除以读取的数据长度，得到音量大小。
                        float  mean  = (float)v / (float)readSize;
                        Log.e("TAG", "音量现在大小---->>>" + mean);
                    } catch (Exception e) {
                        // 忽略单次采集失败，继续循环
                    }
                }

                // This is reached only after isStartTalk turns false. stop() (of a recorder that
                // initialized) comes before release(), and the field is nulled so a later thread
                // starts fresh.
                releaseAudio();
                synchronized (AudioMonitor.this) {
                    isTalkThread = false;
                    if (isStartTalk) setStartTalk(true);
                }
            }
        }).start();
    }

    /**
     * 释放音频资源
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
