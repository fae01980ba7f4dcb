/*
 * Opens the live view and playback screens as the device list does, and checks the frames,
 * snapshots, recordings and recording lists they show. open() first connects through checkStatus
 * and waits for the online report on the bus. It then starts the screen with the extras a list row
 * passes. The frame tests skip the screens: emptyChannel() registers a one-channel device and
 * listens on a channel it does not stream, and send() writes fragments straight into the device's
 * side of the PPCS link found by reflection. This lets the tests check how frames are joined,
 * gated and decoded. waitFor and idle move the main looper ahead and also sleep in real time, so
 * the background stream threads keep up.
 */
package com.jalnenor.devicemodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.custom.TimeIntervalVO
import com.jalnenor.devicemodule.custom.TimeView
import com.jalnenor.ice.TestBackend
import com.jalnenor.ice.view
import com.p2p.pppp_api.PPCS_APIs
import com.p2p.pppp_api.StandInDevice
import com.welteren.gcd10000.core.P2PInterface.IAVListener
import com.welteren.gcd10000.core.device.P2PNewDev
import com.welteren.gcd10000.core.device.custom.Monitor
import com.welteren.gcd10000.core.global.DevicesManage
import org.jcodec.codecs.h264.H264Encoder
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.Collections
import java.util.Random

/** Live view and playback screens, opened as the device list opens them, against the stand-in devices. */
@RunWith(RobolectricTestRunner::class)
class LivePlaybackTest {
    /**
     * Synchronized because TRAMPOLINE delivery runs onState on whichever thread posts the state
     * event.
     */
    private val online = Collections.synchronizedSet(HashSet<String>())
    /**
     * Teardown actions that emptyChannel adds, run after the screens are closed.
     */
    private val closing = ArrayList<() -> Unit>()

    /** Screens and streams left open would keep the machine decoding through the tests that follow. */
    @After
    fun close() {
        TestBackend.closeAll()
        closing.forEach { it() }
    }

    @Subscribe(thread = EventThread.TRAMPOLINE, tags = [Tag("com.welteren.gcd10000.GET_DEVICES_STATE")])
    fun onState(bundle: Bundle) {
        // Only status "1" counts as online; any other status is ignored.
        if (bundle.getString("status") == "1") online.add(bundle.getString("DID"))
    }

    /** Checks the device as the device list does and waits until it reports online. */
    private fun connect(did: String) {
        // The test object is registered only while it waits, so state events from later tests do
        // not reach it.
        RxBus.get().register(this)
        try {
            DevicesManage.getInstance().checkStatus(did)
            waitFor { did in online }
        } finally {
            RxBus.get().unregister(this)
        }
    }

    /** The device list checks the device, then a row opens the screen with these extras. */
    private fun <T : Activity> open(cls: Class<T>, did: String, channel: String = "0"): T {
        connect(did)
        // Set for the screens opened here, which may read the account when they start.
        com.jalnenor.commonlibrary.CommonApplication.account = "13700000008" // set at log-in
        val intent = Intent().putExtra("did", did).putExtra("device_name", "cam").putExtra("channelNumber", channel)
        return TestBackend.start(cls, intent)
    }

    /**
     * Moves the fake main-looper clock and lets the same real time pass, so both posted UI work
     * and the stream threads move forward.
     */
    private fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(ms)
    }

    private fun waitFor(condition: () -> Boolean) {
        // 60 s of real time, with 50 ms idle steps between checks.
        val end = System.currentTimeMillis() + 60000 // the machine may be busy
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle(50)
        }
    }

    /**
     * Returns the first shown TextView in depth-first order whose text matches, so hidden copies
     * of a label are skipped.
     */
    private fun find(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the item with this label (the item view holds the click listener). */
    private fun click(a: Activity, text: String) {
        var v = find(a.window.decorView, text)
        // Goes up to the first ancestor with a click listener; the !! fails the test when no such
        // view exists.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        idle(700) // the click proxy takes one tap per 600 ms
    }

    /**
     * Lists the screen's image or video folder for this DID, ignoring empty files and returning an
     * empty list when the folder is missing.
     */
    private fun files(a: Activity, type: String, did: String) =
        File(com.jalnenor.devicemodule.utils.Dutil.getImageOrVideoPath(a, type, did)).listFiles()?.filter { it.length() > 0 } ?: listOf()

    @Test
    fun ipcLiveShowsVideoAndSavesSnapshotAndRecording() {
        val a = open(LivePlaybackActivity::class.java, IPC)
        val monitor = a.view<Monitor>(R.id.monitor_view)
        // The Monitor gets its size from the first decoded frame.
        waitFor { monitor.m_width > 0 }
        assertEquals(320, monitor.m_width)
        assertEquals(240, monitor.m_height)

        click(a, "拍照")
        // Exactly one non-empty JPEG must have been written by the snapshot.
        val jpeg = files(a, "Image", IPC).single { it.name.endsWith(".jpg") }
        val picture = jpeg.inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(320, picture.width)
        // The stand-in's picture: a dark field with a light bar across it, one row's brightness sorted.
        val row = IntArray(320).also { picture.getPixels(it, 0, 320, 0, 120, 320, 1) }
            .map { Color.red(it) + Color.green(it) + Color.blue(it) }.sorted()
        // Requires the brightest pixel to exceed the median by more than 300, out of a sum range
        // of 0 to 765.
        assertTrue("field ${row[160]}, bar ${row.last()}", row.last() - row[160] > 300)

        click(a, "录像")
        waitFor { File(Environment.getExternalStorageDirectory(), "noodle.h264").length() > 0 } // from the next I frame on
        click(a, "录像")
        // Stopping turns the recording into an MP4 in the video folder.
        waitFor { files(a, "Video", IPC).any { it.name.endsWith(".mp4") } }
    }

    @Test
    fun ipcPlaybackListsTheDaysRecordingsInTheTimeView() {
        val a = open(LivePlaybackActivity::class.java, IPC)
        // Tab 1 switches the screen to playback.
        a.view<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val timeView = a.view<TimeView>(R.id.time_view)
        // recordList is private to TimeView, so it is read by reflection.
        val field = TimeView::class.java.getDeclaredField("recordList").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val shown = { field.get(timeView) as List<TimeIntervalVO> }
        waitFor { shown().isNotEmpty() }
        // The stand-in records 00:00-00:20 and 00:40-01:00 every day.
        assertEquals(listOf(0L to 1200L, 2400L to 3600L), shown().map { it.startTime to it.endTime })
        assertEquals(View.VISIBLE, timeView.visibility)
        val monitor = a.view<Monitor>(R.id.monitor_view)
        waitFor { monitor.m_width == 320 } // playback frames
    }

    @Test
    fun nvrChannelSwitchReopensTheStreamOnTheChosenChannel() {
        val a = open(NvrLivePlaybackActivity::class.java, NVR)
        val monitor = a.view<Monitor>(R.id.monitor_view)
        waitFor { monitor.m_width > 0 }
        // The NVR reports four channels, and the test waits for their names before opening the
        // chooser.
        waitFor { a.channelListMap.size == 4 }
        a.view<View>(R.id.right_tv).performClick()
        idle(100)
        val row = find(ShadowDialog.getLatestDialog().window!!.decorView, a.channelListMap[2]!!)!!
        (row.parent as ListView).run { performItemClick(row, indexOfChild(row), 0) }
        // The switch is complete once the screen and the Monitor both point at channel 2 and a
        // frame has arrived there.
        waitFor { a.channelNumber == "2" && monitor.mchannel == 2 && monitor.m_width > 0 }
        assertEquals(a.channelListMap[2], a.view<TextView>(R.id.right_tv).text.toString())
        val vo = (P2PNewDev.m_didMap as Map<String, Any>)[NVR]!!
        val listeners = vo.javaClass.getField("avListeners").apply { isAccessible = true }.get(vo) as Map<*, *>
        // Listener keys combine the DID and the channel with "_".
        assertFalse("${NVR}_0" in listeners) // the old channel's listener went with its stream
    }

    @Test
    fun nvrPlaybackListsTheChosenChannelsRecordings() {
        val a = open(NvrLivePlaybackActivity::class.java, NVR, "2")
        a.view<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        // Records come back from the device after the tab switch, so the test waits for a
        // non-empty list.
        waitFor { !a.recordListArray.isNullOrEmpty() }
        // Every record must belong to channel 2, the channel the screen was opened with.
        assertEquals(listOf("2", "2"), a.recordListArray!!.map { it.channel })
    }

    /** What P2PNewDev hands on: (frame type, width) per decoded frame, on a channel the stand-in doesn't stream. */
    private class Frames : IAVListener {
        val seen = Collections.synchronizedList(ArrayList<Pair<Int, Int>>())
        override fun updateMoreDataAVInfo(did: String?, channel: Int, data: ByteArray?, size: Int, frameType: Int, width: Int, height: Int, quality: Int) {
            seen.add(frameType to width)
        }
        override fun updateAVInfo(did: String?, channel: Int, type: Int, value: Int, msg: String?) {}
        override fun updateMoreAudio(did: String?, channel: Int, pcm: ByteArray?, size: Int) {}
        override fun updateMoreDataAVInfoDate(did: String?, channel: Int, tvSec: Int, position: Byte, bandwidth: Int) {}
        override fun updateMoreVFrame(did: String?, channel: Int, bmp: Bitmap?) {}
        override fun updateMoreYUVFrame(did: String?, channel: Int, yuv: ByteArray?, width: Int, height: Int) {}
    }

    /** Opens channel [channel] of a 1-channel camera (so the device sends nothing on it) and listens there. */
    private fun emptyChannel(did: String, channel: Int): Frames {
        StandInDevice.register(did, "admin", "123456", 1)
        connect(did)
        val frames = Frames()
        DevicesManage.getInstance().playbackClose(did, channel)
        // The listener is registered before the stream opens, so no frame from send() arrives
        // before it is listening.
        DevicesManage.getInstance().regAVListener(did, channel, frames)
        DevicesManage.getInstance().openVideoStream(did, "$channel", "3", 0)
        // The stream is closed in close() after the test, even when an assertion fails first.
        closing.add { DevicesManage.getInstance().closeVideoStream(did, "$channel") }
        return frames
    }

    /** A [width]x240 H.264 I frame (SPS, PPS, IDR) of a noise picture: several fragments long. */
    private fun iFrame(width: Int = 320): ByteArray {
        val picture = Picture.create(width, 240, ColorSpace.YUV420J)
        // Seed 1 gives the same noise, and so the same encoded frame, on every run.
        val random = Random(1)
        for (p in 0..2) random.nextBytes(picture.getPlaneData(p))
        // The output buffer holds 320 × 240 × 3 bytes, which is 230400.
        val out = H264Encoder.createH264Encoder().encodeFrame(picture, ByteBuffer.allocate(320 * 240 * 3)).data
        // Copies only the encoder's filled bytes from position to limit.
        return ByteArray(out.remaining()).also { out.get(it) }
    }

    /** Writes a media frame on the device's side of the link, cut as the link cuts it, skipping fragment [drop]. */
    private fun send(did: String, channel: Int, type: Int, frame: ByteArray, drop: Int = -1) {
        // The device's session handle points to its link in the PPCS_APIs links map.
        val vo = (P2PNewDev.m_didMap as Map<String, Any>)[did]!!
        val handle = vo.javaClass.getField("handleSession").apply { isAccessible = true }.getInt(vo)
        val link = PPCS_APIs::class.java.getDeclaredField("links").apply { isAccessible = true }
            .let { (it.get(null) as Map<*, *>)[handle]!! }
        val toApp = link.javaClass.getDeclaredField("toApp").apply { isAccessible = true }.get(link)
        val write = toApp.javaClass.getDeclaredMethod("write", ByteArray::class.java).apply { isAccessible = true }
        // Rounds up to whole 1200-byte fragments: a 3700-byte frame gives (3700 + 1199) / 1200 =
        // 4, the last holding 100 bytes.
        val count = (frame.size + 1199) / 1200
        for (i in 0 until count) {
            // Leaving one fragment out lets a test check that a frame with a gap is not decoded.
            if (i == drop) continue
            val length = minOf(1200, frame.size - i * 1200)
            // 28 bytes of link header, then 16 bytes of frame header, the payload and a 4-byte
            // trailer.
            val b = ByteBuffer.allocate(28 + 16 + length + 4).order(ByteOrder.LITTLE_ENDIAN)
            // The header's length field holds this fragment's payload size, and the next field
            // counts down the fragments still to come, reaching 0 on the last.
            b.put("\$niB".toByteArray()).putShort(18767).putShort(length.toShort()).putShort(7).putShort((count - 1 - i).toShort())
                .put(ByteArray(16)).put(type.toByte()).put(0).put(channel.toByte()).put(0).putInt(frame.size).putInt(0).putInt(0)
                .put(frame, i * 1200, length).putInt(0)
            write.invoke(toApp, b.array())
        }
    }

    @Test
    fun aFrameLargerThanOneFragmentIsJoinedBeforeDecoding() {
        val frames = emptyChannel("LDIPCCN-000002-JOINS", 3)
        val frame = iFrame()
        // The frame must span more than three fragments for the joining to be tested.
        assertTrue(frame.size > 3 * 1200)
        send("LDIPCCN-000002-JOINS", 3, 1, frame, drop = 1) // a lost fragment: the frame is not decoded
        send("LDIPCCN-000002-JOINS", 3, 1, frame)
        waitFor { frames.seen.isNotEmpty() }
        idle(300)
        // Only the complete second copy is decoded, as one type-1 frame of width 320.
        assertEquals(listOf(1 to 320), frames.seen.toList())
    }

    @Test
    fun framesBeforeTheFirstIFrameAreNotDecoded() {
        val frames = emptyChannel("LDIPCCN-000003-IWAIT", 2)
        val frame = iFrame() // decodable on its own, whatever the header says
        // Type 2 before any type 1 is dropped, even though the bytes would decode.
        send("LDIPCCN-000003-IWAIT", 2, 2, frame)
        send("LDIPCCN-000003-IWAIT", 2, 1, frame)
        send("LDIPCCN-000003-IWAIT", 2, 2, frame)
        waitFor { frames.seen.size >= 2 }
        idle(300)
        // Once the type-1 frame has come through, later type-2 frames are decoded too.
        assertEquals(listOf(1 to 320, 2 to 320), frames.seen.toList())
    }

    /** A stream whose width alone changes: the view takes the new size. */
    @Test
    fun aWidthChangeReachesTheView() {
        emptyChannel("LDIPCCN-000004-WIDTH", 1)
        // A bare Monitor registered as the listener, with no screen around it.
        val monitor = Monitor(RuntimeEnvironment.getApplication()).apply { setDID("LDIPCCN-000004-WIDTH"); setMchannel(1) }
        DevicesManage.getInstance().regAVListener("LDIPCCN-000004-WIDTH", 1, monitor)
        send("LDIPCCN-000004-WIDTH", 1, 1, iFrame())
        waitFor { monitor.m_width == 320 }
        send("LDIPCCN-000004-WIDTH", 1, 1, iFrame(352))
        // 352 × 240 × 3 / 2 = 126720 bytes is a full YUV 4:2:0 frame at the new width, so the wait
        // ends once the buffer has been resized.
        waitFor { monitor.m_yuvDatas.size == 352 * 240 * 3 / 2 }
        assertEquals(352, monitor.m_width)
        assertEquals(240, monitor.m_height)
    }

    companion object {
        /**
         * The IPC and NVR devices the screens above connect to; only the frame tests register
         * their own devices.
         */
        const val IPC = "LDIPCCN-000001-AAAAA"
        const val NVR = "LDNVRCN-000001-AAAAA"
    }
}
