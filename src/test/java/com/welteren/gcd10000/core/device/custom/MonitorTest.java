package com.welteren.gcd10000.core.device.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.jalnenor.devicemodule.DeviceApplication;
import com.welteren.gcd10000.core.global.DevicesManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Live video of a stand-in camera: media packets joined, decoded and handed to the view's renderer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class MonitorTest {
    static final String IPC = "LDIPCCN-000001-AAAAA";

    private final BlockingQueue<Bundle> states = new LinkedBlockingQueue<>();

    /**
     * TRAMPOLINE delivers on the posting thread, so the queue is filled without running the main
     * looper.
     */
    @Subscribe(thread = EventThread.TRAMPOLINE, tags = {@Tag("com.welteren.gcd10000.GET_DEVICES_STATE")})
    public void onState(Bundle bundle) {
        states.add(bundle);
    }

    @Test
    public void liveFramesReachTheRenderer() throws Exception {
        // The subscriber is registered only for the status check; finally unregisters it even when
        // the check fails.
        RxBus.get().register(this);
        try {
            DevicesManage.getInstance().checkStatus(IPC);
            // After 15 s without a reply, poll gives null and getString throws, failing the test.
            assertEquals("1", states.poll(15, TimeUnit.SECONDS).getString("status"));
        } finally {
            RxBus.get().unregister(this);
        }
        Monitor monitor = new Monitor(RuntimeEnvironment.getApplication());
        monitor.setDID(IPC);
        monitor.setMchannel(0);
        // The listener is registered before the stream opens, so the first frames are not missed.
        DevicesManage.getInstance().regAVListener(IPC, 0, monitor);
        DevicesManage.getInstance().openVideoStream(IPC, "0", "3", 0);
        long end = System.currentTimeMillis() + 15000;
        while (monitor.mRenderer.getY() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The stream is closed before the asserts, so a failing one does not leave it open.
        DevicesManage.getInstance().closeVideoStream(IPC, "0");
        assertNotNull("no picture", monitor.mRenderer.getY());
        assertEquals(320, monitor.m_width);
        assertEquals(240, monitor.m_height);
        // The Y plane has one byte per pixel: 320 × 240 = 76800.
        assertEquals(320 * 240, monitor.mRenderer.getY().length);
    }
}
