/*
 * Drives the device settings menu and the screens it opens through Robolectric, with a
 * StandInDevice and the TestBackend server behind them, and checks what each screen shows, saves
 * and sends. Before each test, device() registers a fresh device and account, logs in and
 * connects, so menu() can open DeviceSettingActivity with the same extras the device list passes.
 * The helpers find rows of the rv_setting list by the text in tv_setting_name, scrolling until the
 * row is attached, and read dialogs through ShadowDialog's latest dialog. Screens a test opens are
 * ended in closeAll(), which tests may also call early to check what closing does.
 */
package com.jalnenor.devicemodule

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.jalnenor.commonlibrary.CommonApplication
import com.jalnenor.commonlibrary.net.RetrofitClient
import com.jalnenor.devicemodule.api.DeviceApi
import com.jalnenor.devicemodule.custom.NumberProgressBar
import com.jalnenor.devicemodule.ui.AlertActivity
import com.jalnenor.devicemodule.ui.DeviceSettingActivity
import com.jalnenor.devicemodule.ui.DidQrActivity
import com.jalnenor.devicemodule.ui.EmailSettingActivity
import com.jalnenor.devicemodule.ui.FTPSettingActivity
import com.jalnenor.devicemodule.ui.TrumpetTimeActivity
import com.jalnenor.devicemodule.ui.UpdateDevicePwdActivity
import com.jalnenor.devicemodule.ui.VideoSettingActivity
import com.jalnenor.deviemodule.R
import com.jalnenor.ice.TestBackend
import com.jalnenor.ice.TestBackend.waitFor
import com.jalnenor.ice.view
import com.p2p.pppp_api.StandInDevice
import com.suke.widget.SwitchButton
import com.welteren.gcd10000.core.device.P2PNewDev
import com.welteren.gcd10000.core.global.DevicesManage
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The camera settings menu and its screens, opened as the device list opens them, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CameraSettingsTest {
    /**
     * A per-test server from TestBackend; addDevice ties the device to the account on it.
     */
    private val server = TestBackend.use()
    /**
     * A random six-digit middle part gives each test its own DID, so devices from earlier tests do
     * not collide with this one.
     */
    private val did = "LDIPCCN-%06d-HNINE".format((100000..999999).random())
    private lateinit var device: StandInDevice
    private lateinit var deviceId: String

    @Before
    fun device() {
        // Registers the device with user "admin", password "123456" and one channel; device()
        // later connects to it and the server entry uses the same login.
        device = StandInDevice.register(did, "admin", "123456", 1)
        // "139" followed by eight random digits makes a new account per test.
        val account = "139%08d".format((0..99999999).random())
        TestBackend.register(account, "abc123")
        // The Authorization from the login is stored globally, and both the settings screens and
        // serverDevices() call the server with it.
        CommonApplication.Authorization = TestBackend.api.userLogin(account, "abc123").blockingFirst().data!!.Authorization!!
        CommonApplication.account = account
        deviceId = server.addDevice(account, did, "Door", "admin", "123456")
        // A negative return from connectDevice means the connection could not be started, and no
        // test here can run without it.
        assertTrue(DevicesManage.getInstance().connectDevice(did) >= 0)
    }

    /** DeviceSettingActivity with the extras DeviceInfoFragment puts. */
    private fun menu(): DeviceSettingActivity = open(
        Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity::class.java)
        .putExtra("did", did).putExtra("deviceId", deviceId.toInt()).putExtra("alias", "Door")
        .putExtra("userName", "admin").putExtra("pwd", "123456").putExtra("channelNumber", "0"))

    /**
     * The cast is unchecked because the class comes from the intent's component name at run time;
     * a wrong T fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        TestBackend.start(Class.forName(intent.component!!.className) as Class<T>, intent)

    /** Ends the screens a test opened, so their bus subscribers and streams don't reach the next test. */
    @After
    fun closeAll() = TestBackend.closeAll()

    /** Taps the menu row and opens the screen it starts. */
    private fun <T : Activity> DeviceSettingActivity.openRow(name: String): T {
        // The tap only records the started intent; open() is what brings that screen up.
        row(name).performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so each row tap must be
        // read only once.
        return open(shadowOf(this).nextStartedActivity)
    }

    /** The row shown with this name, scrolling the list through its rows to find it. */
    private fun Activity.row(name: String): View {
        // Rows are recycled, so only the rows attached at this moment can be searched.
        val rv = view<RecyclerView>(R.id.rv_setting)
        var at = 0
        // waitFor keeps going until the row is attached, and each failed try scrolls one step
        // further.
        waitFor {
            // The position counter wraps with itemCount + 1; with 5 items it scrolls 0, 1, 2, 3,
            // 4, 5, 0 and so on, so the list is searched again until the row shows up.
            rv.children().any { it.name() == name } || false.also { rv.scrollToPosition(at++ % (rv.adapter!!.itemCount + 1)) }
        }
        // The row is looked up again after the wait, because the scrolling may have attached it at
        // a different child index.
        return rv.children().first { it.name() == name }
    }

    private fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }
    /**
     * Throws straight away when the id is missing, so a test fails at the view it could not find.
     */
    private fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!
    /**
     * Null for children without a name TextView, such as headers, which row() then skips.
     */
    private fun View.name() = findViewById<TextView>(R.id.tv_setting_name)?.text?.toString()
    private fun Activity.value(name: String) = row(name).view<TextView>(R.id.tv_setting_value).text.toString()
    private fun Activity.edit(name: String, text: String) = row(name).view<EditText>(R.id.et).setText(text)

    /** Picks a row of the XPopup list shown last. */
    private fun choose(text: String) {
        // Uses the first ListView in the dialog and clicks the index whose adapter item equals the
        // text; a missing text throws NoSuchElementException.
        val list = all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().first()
        list.performItemClick(null, (0 until list.count).first { list.adapter.getItem(it) == text }, 0)
    }

    /** The rows the XPopup list shown last offers. */
    private fun offered(): List<Any> = all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().first()
        .let { list -> (0 until list.count).map { list.adapter.getItem(it) } }

    /**
     * Depth-first and pre-order: the view comes first, then each child's subtree in child order.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.children()?.flatMap { all(it) } ?: emptyList())

    /** Taps the clickable view that holds the text. */
    private fun tap(root: View, text: String) {
        // Labels are often not clickable themselves, so the loop goes up to the nearest clickable
        // ancestor and taps that.
        var v: View = all(root).first { it is TextView && it.text.toString() == text }
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    /**
     * Waits until the getter stops throwing, which happens once the screen has filled the property
     * from the device's reply.
     */
    private fun loaded(bean: () -> Any) = waitFor { runCatching(bean).isSuccess }

    /**
     * Reads the account's device list from the server with the stored Authorization.
     */
    private fun serverDevices() = RetrofitClient.getInstance().createServiceApi(DeviceApi::class.java).getDeviceInfo()
        .blockingFirst().data.orEmpty() // no list at all once the account has no device

    @Test
    fun menuShowsDeviceQrAndSavesUserConfig() {
        val menu = menu()
        // The header shows alias, user name, password and DID in that order, taken from the extras
        // menu() passes.
        assertEquals(listOf("Door", "admin", "123456", did), listOf(R.id.tv_alias, R.id.tv_user_name, R.id.tv_pwd, R.id.tv_did)
            .map { menu.view<TextView>(it).text.toString() })
        // The QR row must pass the DID on to the screen it starts.
        menu.view<View>(R.id.rl_qr).performClick()
        assertEquals(did, shadowOf(menu).nextStartedActivity.getStringExtra("did"))

        loaded { menu.userManagerConfigBean }
        // The bean is changed directly and then saved with right_img, so the test goes through the
        // screen's save path without its controls.
        menu.userManagerConfigBean.defaultUser = 1
        menu.view<View>(R.id.right_img).performClick()
        // A second menu loads the config from the device again, which shows the save reached the
        // device.
        val again = menu()
        // runCatching covers the time before the new screen's bean is set.
        waitFor { runCatching { again.userManagerConfigBean.defaultUser == 1 }.getOrDefault(false) }
    }

    /** Opens the menu of a device that offers firmware and taps the upgrade button. */
    private fun upgrade(): DeviceSettingActivity {
        // With firmware on offer, the menu shows a dialog whose message is the offered version,
        // and its positive button starts the upgrade.
        device.offerFirmware("1.0.1")
        val menu = menu()
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals("1.0.1", ShadowDialog.getLatestDialog().view<TextView>(android.R.id.message).text)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return menu
    }

    @Test
    fun upgradeProgressFollowsTheDeviceTo100() {
        val menu = upgrade()
        val progress = ShadowDialog.getLatestDialog()
        val bar = progress.view<NumberProgressBar>(R.id.pcv)
        // Starts with 0 so that the set also covers the bar's value before any report.
        val seen = sortedSetOf(0)
        // At most 20 rounds, each moving the main looper 1 s ahead and then pausing 200 ms of real
        // time so the device side can report between polls.
        for (i in 0 until 20) {
            if (bar.progress == 100) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
            seen.add(bar.progress)
        }
        assertTrue(seen.toString(), seen.all { it % 25 == 0 } && seen.last() == 100) // the device's quarters, not a local count
        // When progress reaches 100 the screen's polling loop must be cancelled as well.
        assertTrue(menu.getUpgradePercentLoop.isCancelled)
        assertFalse(progress.isShowing)
        assertEquals("升级成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun closingTheMenuEndsTheUpgradeLoop() {
        val menu = upgrade()
        // Closing the menu before the upgrade finishes must cancel the polling loop too.
        closeAll()
        assertTrue(menu.getUpgradePercentLoop.isCancelled)
    }

    /** A device that never answers: each screen ignores the taps that need its reply. */
    @Test
    fun tapsBeforeTheDeviceRepliesAreIgnored() {
        // This DID is never registered here, so no device answers the screens opened for it.
        fun <T : Activity> screen(type: Class<T>): T = open(Intent(RuntimeEnvironment.getApplication(), type)
            .putExtra("did", "LDIPCCN-000000-QUIET").putExtra("channelNumber", "0"))
        screen(DeviceSettingActivity::class.java).view<View>(R.id.right_img).performClick()
        screen(AlertActivity::class.java).run { view<SwitchButton>(R.id.sb).toggle(); view<View>(R.id.bt_confirm).performClick() }
        screen(FTPSettingActivity::class.java).run { view<SwitchButton>(R.id.sb).toggle(); view<View>(R.id.right_tv).performClick() }
        screen(VideoSettingActivity::class.java).run { tap(window.decorView, "辅码流一"); row("分辨率").performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the switches turn over, then tell their screens
        // A null toast means none of the taps got far enough to report a result.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteRemovesTheDeviceOnTheServer() {
        val menu = menu()
        menu.view<View>(R.id.tv_delete_device).performClick()
        // The menu finishes only after the delete is done, so the server is checked after that.
        waitFor { menu.isFinishing }
        assertTrue(serverDevices().none { it.did == did })
    }

    // Legacy graphics keep a bitmap's pixels; NATIVE mode's own sandbox would load the native stand-ins twice.
    @Test
    fun qrCodeDecodesToTheDid() {
        val qr = open<DidQrActivity>(Intent(RuntimeEnvironment.getApplication(), DidQrActivity::class.java).putExtra("did", did))
        val bitmap: Bitmap = (qr.view<ImageView>(R.id.iv_qr).drawable as BitmapDrawable).bitmap
        // getPixels fills a row-major ARGB array, which RGBLuminanceSource reads with the same
        // width.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // The screen shows the plain code, so the reader is told so (its finder misreads about 1 in 100 DIDs)
        assertEquals(did, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.PURE_BARCODE to true)).text)
    }

    private fun passwordScreen(new: String, confirm: String): UpdateDevicePwdActivity {
        val screen = menu().openRow<UpdateDevicePwdActivity>("修改密码")
        screen.view<EditText>(R.id.et_new_pwd).setText(new)
        screen.view<EditText>(R.id.et_confirm_pwd).setText(confirm)
        screen.view<View>(R.id.btn_confirm).performClick()
        return screen
    }

    @Test
    fun passwordChangeReachesDeviceAndServer() {
        val screen = passwordScreen("654321", "654321")
        waitFor { screen.isFinishing }
        // 124 is the result code this screen returns to its caller with the new password.
        assertEquals(124, shadowOf(screen).resultCode)
        assertEquals("654321", shadowOf(screen).resultIntent.getStringExtra("newPwd"))
        // The server entry for this DID must now hold the new password too.
        assertEquals("654321", serverDevices().first { it.did == did }.pwd)
        // Closing the screens frees the device link before the fresh logins below.
        closeAll()
        // The old password must now fail on the device and the new one succeed.
        assertEquals(listOf("fail", "ok"), listOf("123456", "654321").map { login(it) })
    }

    /** The device's answer to a login with this password, as the device list logs in. */
    private fun login(password: String): String {
        // Replies stays registered only for this one login, so later bus events cannot reach a
        // finished test.
        val replies = Replies()
        RxBus.get().register(replies)
        try {
            DevicesManage.getInstance().getRandom(did)
            // Verification needs the random value that getRandom's reply brings in, so it waits up
            // to 10 s for that reply first.
            DevicesManage.getInstance().verification(did, "admin", password, replies.random.poll(10, TimeUnit.SECONDS))
            // Fails with a NullPointerException when no auth reply comes within 10 s.
            return replies.auth.poll(10, TimeUnit.SECONDS)!!
        } finally {
            RxBus.get().unregister(replies)
        }
    }

    /**
     * Bus subscribers that pass the device's replies to the waiting test thread through blocking
     * queues.
     */
    class Replies {
        val random = LinkedBlockingQueue<String>()
        val auth = LinkedBlockingQueue<String>()

        /**
         * TRAMPOLINE runs the handler on the thread that posts, so add() hands the value across
         * threads without the main looper.
         */
        @Subscribe(thread = EventThread.TRAMPOLINE, tags = [Tag("com.welteren.gcd10000.GET_random")])
        fun random(b: Bundle) = random.add(b.getString("random"))

        @Subscribe(thread = EventThread.TRAMPOLINE, tags = [Tag("com.welteren.gcd10000.RET_AUTH")])
        fun auth(b: Bundle) = auth.add(b.getString("result"))
    }

    @Test
    fun differentNewAndConfirmPasswordsAreToldOff() {
        val screen = passwordScreen("654321", "654322")
        assertEquals("新密码和确认密码不一致，请检查", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun videoSettingsShowMainAndSubStream() {
        val video = menu().openRow<VideoSettingActivity>("视频设置")
        // The main stream's resolution appears once the device's video config has loaded.
        waitFor { video.value("分辨率") == "320*240" }
        assertEquals(listOf("主码流", "H264", "8", "可变码率", "中等"),
            listOf("码流类型", "视频编码", "帧率（fps)", "码率控制", "画质").map { video.value(it) })
        video.row("分辨率").performClick()
        // The resolution list offers only what the chosen stream supports, written with spaces
        // around the "*".
        assertEquals(listOf("320 * 240"), offered())
        // Switching to the sub-stream loads its own settings, which the next rows show.
        tap(video.window.decorView, "辅码流一")
        waitFor { video.value("分辨率") == "160*120" }
        assertEquals(listOf("辅码流一", "恒定码率", "低"),
            listOf("码流类型", "码率控制", "画质").map { video.value(it) })
        video.row("分辨率").performClick()
        assertEquals(listOf("160 * 120"), offered())
    }

    private fun Activity.switch(name: String) = row(name).view<SwitchButton>(R.id.sb)

    @Test
    fun motionAlarmIsSavedAndShownAgain() {
        val alert = menu().openRow<AlertActivity>("报警设置")
        loaded { alert.alertSettingBean }
        // The master switch comes first; the alarm rows take input only once the alarm is on.
        alert.view<SwitchButton>(R.id.sb).toggle()
        alert.switch("触发邮件").toggle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the switch turns over, then tells the screen
        alert.row("灵敏度").performClick()
        choose("高")
        alert.row("侦测区域").performClick()
        val area = ShadowDialog.getLatestDialog()
        // tv_all selects every cell of the area grid before tv_confirm closes the dialog.
        area.view<View>(R.id.tv_all).performClick()
        area.view<View>(R.id.tv_confirm).performClick()
        alert.view<View>(R.id.bt_confirm).performClick()

        val again = menu().openRow<AlertActivity>("报警设置")
        // A second screen reads the settings back from the device; this waits until the saved
        // enable flag arrives.
        waitFor { runCatching { again.alertSettingBean.alarmBase.enable }.getOrDefault(false) }
        assertTrue(again.switch("触发邮件").isChecked)
        assertEquals("高", again.value("灵敏度"))
        // After selecting all cells, the area comes back as 12 entries of 0xFFFF followed by 20
        // zeros.
        assertEquals(List(12) { 0xFFFF } + List(20) { 0 }, again.alertSettingBean.alarmArea)
    }

    /** The alarm screen with its rows shown and the detection-area dialog open. */
    private fun areaDialog(): AlertActivity {
        val alert = menu().openRow<AlertActivity>("报警设置")
        loaded { alert.alertSettingBean }
        alert.view<SwitchButton>(R.id.sb).toggle()
        // Gives the switch time to turn over and tell the screen before the area row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        alert.row("侦测区域").performClick()
        return alert
    }

    @Test
    fun aTapSelectsAnAreaCell() {
        val alert = areaDialog()
        val grid = ShadowDialog.getLatestDialog().view<RecyclerView>(R.id.rv)
        // The grid is filled after the dialog opens, so the wait ensures a first cell exists to
        // tap.
        waitFor { grid.childCount > 0 }
        val cell = grid.getChildAt(0)
        // The tap lands in the middle of the first cell, in grid coordinates.
        val x = cell.left + cell.width / 2f
        val y = cell.top + cell.height / 2f
        val down = SystemClock.uptimeMillis()
        // A real down/up pair is sent instead of performClick, so the grid's own touch handling
        // decides the selection.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a finger's tap: the grid draws frames meanwhile
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Only the first cell is selected, and the second stays clear.
        assertEquals(listOf(true, false), alert.areaList.take(2))
        closeAll()
    }

    @Test
    fun areaDialogVideoEndsWithTheScreen() {
        val alert = areaDialog()
        @Suppress("UNCHECKED_CAST")
        fun listeners() = (P2PNewDev.m_didMap as Map<String, Any>)[did]!!.let { vo ->
            vo.javaClass.getField("avListeners").apply { isAccessible = true }.get(vo) as Map<String, Any?> }
        // The area dialog's video registers the alarm screen as a listener on the device.
        assertTrue(alert in listeners().values)
        closeAll()
        // closeAll must take every listener off the device, not just the alarm screen.
        assertTrue(listeners().isEmpty())
    }

    @Test
    fun emailIsSavedAndShownAgain() {
        val email = menu().openRow<EmailSettingActivity>("邮件设置")
        // The !! keeps the wait going while the bean is still null.
        loaded { email.emailSettingBean!! }
        email.view<SwitchButton>(R.id.sb).toggle()
        email.edit("SMTP服务器", "smtp.example.com")
        email.row("邮件加密").performClick()
        choose("SSL")
        // Of these rows, only the SMTP port must use number input.
        assertEquals(listOf("SMTP端口"), listOf("SMTP端口", "SMTP服务器", "发件人地址", "发件人密码", "收件人地址1", "主题", "内容")
            .filter { email.row(it).view<EditText>(R.id.et).inputType == InputType.TYPE_CLASS_NUMBER })
        email.view<View>(R.id.right_tv).performClick()

        val again = menu().openRow<EmailSettingActivity>("邮件设置")
        // The reopened screen's switch turns on only once the saved settings have come back from
        // the device.
        waitFor { again.view<SwitchButton>(R.id.sb).isChecked }
        assertEquals("SSL", again.value("邮件加密"))
        assertEquals("smtp.example.com", again.row("SMTP服务器").view<EditText>(R.id.et).text.toString())
    }

    @Test
    fun ftpIsSavedAndShownAgain() {
        val ftp = menu().openRow<FTPSettingActivity>("FTP设置")
        loaded { ftp.ftpSettingBean }
        ftp.view<SwitchButton>(R.id.sb).toggle()
        ftp.edit("服务器", "ftp.example.com")
        ftp.row("被动模式").performClick()
        choose("关闭")
        ftp.view<View>(R.id.right_tv).performClick()

        val again = menu().openRow<FTPSettingActivity>("FTP设置")
        waitFor { again.view<SwitchButton>(R.id.sb).isChecked }
        assertEquals("关闭", again.value("被动模式"))
        assertEquals("ftp.example.com", again.row("服务器").view<EditText>(R.id.et).text.toString())
    }

    /** Job 8: each other screen of the menu opens and shows its rows; their choices act on the screen only. */
    @Test
    fun otherScreensOpenFromTheMenu() {
        val menu = menu()
        // Each label is tapped in turn and its started screen opened; associateWith keeps the
        // label as the key.
        val screens = listOf("音频设置", "报警声音", "人形跟踪", "报警抓图", "录像设置", "定时抓拍", "OSD设置", "SD卡设置",
            "镜像设置", "夜视设置", "图像配置", "时间设置", "系统设置", "设备信息", "云升级", "云台步长")
            .associateWith { menu.openRow<Activity>(it) }
        screens.values.forEach { screen ->
            val rv = screen.findViewById<RecyclerView>(R.id.rv_setting) ?: return@forEach
            // Turns the master switch on where there is one, so rows that show only when it is on
            // are included.
            screen.findViewById<SwitchButton>(R.id.sb)?.run { if (!isChecked) toggle() }
            // Waits until each screen has filled its list.
            waitFor { rv.childCount > 0 }
        }
        val trumpet = screens.getValue("报警声音").let { sound ->
            sound.row("鸣号时长").performClick()
            open<TrumpetTimeActivity>(shadowOf(sound).nextStartedActivity)
        }
        trumpet.row("20s").performClick()
        // Choosing 20s shows its tick and hides the tick on 5s, without any save being asserted.
        waitFor { trumpet.row("20s").view<View>(R.id.iv).visibility == View.VISIBLE }
        assertEquals(View.GONE, trumpet.row("5s").view<View>(R.id.iv).visibility)
        val time = screens.getValue("时间设置")
        tap(time.window.decorView, "夏令时")
        // Tapping the DST entry shows rl_dst and hides wv.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.rl_dst, R.id.wv).map { time.view<View>(it).visibility })
    }
}
