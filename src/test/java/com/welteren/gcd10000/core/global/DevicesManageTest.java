package com.welteren.gcd10000.core.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.jalnenor.devicemodule.Bean.EmailSettingBean;
import com.jalnenor.devicemodule.DeviceApplication;
import com.welteren.gcd10000.core.device.P2PNewDev;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The device layer as DeviceApplication starts it, against the stand-in devices (StandInDevice).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class DevicesManageTest {
    static final String IPC = "LDIPCCN-000001-AAAAA";
    static final String NVR = "LDNVRCN-000001-AAAAA";

    private final BlockingQueue<Bundle> states = new LinkedBlockingQueue<>();
    private final BlockingQueue<Bundle> randoms = new LinkedBlockingQueue<>();
    private final BlockingQueue<Bundle> auths = new LinkedBlockingQueue<>();
    private final BlockingQueue<Bundle> emails = new LinkedBlockingQueue<>();

    /**
     * TRAMPOLINE delivers on the posting thread, so the queues fill without the main looper
     * running.
     */
    @Subscribe(thread = EventThread.TRAMPOLINE, tags = {@Tag("com.welteren.gcd10000.GET_DEVICES_STATE")})
    public void onState(Bundle bundle) {
        states.add(bundle);
    }

    @Subscribe(thread = EventThread.TRAMPOLINE, tags = {@Tag("com.welteren.gcd10000.GET_random")})
    public void onRandom(Bundle bundle) {
        randoms.add(bundle);
    }

    @Subscribe(thread = EventThread.TRAMPOLINE, tags = {@Tag("com.welteren.gcd10000.RET_AUTH")})
    public void onAuth(Bundle bundle) {
        auths.add(bundle);
    }

    @Subscribe(thread = EventThread.TRAMPOLINE, tags = {@Tag("com.welteren.gcd10000.RET_GET_EMAIL_SETTING")})
    public void onEmail(Bundle bundle) {
        emails.add(bundle);
    }

    @Before
    public void register() {
        RxBus.get().register(this);
    }

    @After
    public void unregister() {
        RxBus.get().unregister(this);
    }

    /**
     * A reply missing after 15 s fails the test instead of blocking it.
     */
    static Bundle next(BlockingQueue<Bundle> queue) throws InterruptedException {
        Bundle bundle = queue.poll(15, TimeUnit.SECONDS);
        assertNotNull("no reply", bundle);
        return bundle;
    }

    /** checkStatus connects and posts the DID's status: "1" for a device that answers. */
    private void online(String did) throws InterruptedException {
        DevicesManage.getInstance().checkStatus(did);
        Bundle state = next(states);
        assertEquals(did, state.getString("DID"));
        assertEquals("1", state.getString("status"));
    }

    @Test
    public void checkStatusPostsOnlineOrOffline() throws Exception {
        online(IPC);
        DevicesManage.getInstance().checkStatus("LDIPCCN-999999-ZZZZZ");
        Bundle state = next(states);
        assertEquals("LDIPCCN-999999-ZZZZZ", state.getString("DID"));
        assertEquals("0", state.getString("status"));
    }

    @Test
    public void loginNeedsTheDevicePassword() throws Exception {
        online(NVR);
        DevicesManage.getInstance().getRandom(NVR);
        // Verification uses the random just returned by getRandom, so each login waits for its own
        // random.
        DevicesManage.getInstance().verification(NVR, "admin", "123456", next(randoms).getString("random"));
        Bundle auth = next(auths);
        assertEquals(NVR, auth.getString("DID"));
        assertEquals("ok", auth.getString("result"));

        DevicesManage.getInstance().getRandom(NVR);
        DevicesManage.getInstance().verification(NVR, "admin", "654321", next(randoms).getString("random"));
        assertEquals("fail", next(auths).getString("result"));
    }

    /** After a reconnect (as checkStatus does when the link checks bad) only the new link's thread reads. */
    @Test
    public void reconnectEndsTheOldReceiveThread() throws Exception {
        online(IPC);
        DevicesManage.getInstance().reconnectDev(IPC);
        online(IPC);
        long end = System.currentTimeMillis() + 5000;
        // The old thread may take time to end, so the test waits for it up to 5 s.
        while (receiveThreads(IPC) > 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, receiveThreads(IPC));
    }

    /**
     * The thread name carries the DID, so other devices' receive threads are not counted.
     */
    private static long receiveThreads(String did) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getEnclosingClass() == P2PNewDev.class && t.getName().equals("ThreadReceiveAction" + did))
                .count();
    }

    /** A setting longer than a fragment (1200 bytes) goes out in pieces and comes back whole, multi-byte text too. */
    @Test
    public void longSettingIsSplitAndJoined() throws Exception {
        online(IPC);
        StringBuilder text = new StringBuilder();
        // At least 3000 characters, so at least 3000 bytes: more than two 1200-byte fragments,
        // with multi-byte characters among them.
        while (text.length() < 3000) {
            text.append("camera 摄像机 ").append(text.length()).append(' ');
        }
        // The text has no quotes or backslashes, so it goes into the JSON unescaped.
        DevicesManage.getInstance().setEmailSetting(IPC, "{\"email\":{\"enable\":true,\"email_context\":\"" + text + "\"}}");
        DevicesManage.getInstance().getEmailSetting(IPC);
        EmailSettingBean bean = (EmailSettingBean) next(emails).getSerializable("emailSettingBean");
        assertEquals(text.toString(), bean.getEmail().getEmail_context());
        assertEquals(Boolean.TRUE, bean.getEmail().getEnable());
    }
}
