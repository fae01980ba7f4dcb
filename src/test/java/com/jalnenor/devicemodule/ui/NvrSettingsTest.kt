/*
 * Drives the NVR settings menu activity and each screen it opens under Robolectric, with every
 * test registering its own 4-channel device under a fresh id and connecting it before any screen
 * starts. The helpers share one flow: menu starts the settings activity, fromMenu waits for four
 * channels, taps a group and a row and returns the started Intent, and open builds that Intent
 * into its activity. Screens are read through items and rows, which lay out the rv_setting
 * RecyclerView by hand and map each row name to its shown or edited value. A save is checked by
 * opening the same Intent again and waiting until the device's answer shows the new value.
 */
package com.jalnenor.devicemodule.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.jalnenor.commonlibrary.CommonApplication
import com.jalnenor.commonlibrary.net.RetrofitClient
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.api.DeviceApi
import com.jalnenor.devicemodule.utils.SerializableMap
import com.jalnenor.ice.TestBackend
import com.jalnenor.ice.TestBackend.waitFor
import com.jalnenor.ice.view
import com.p2p.pppp_api.StandInDevice
import com.welteren.gcd10000.core.global.DevicesManage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The NVR settings menu and the screens it opens, against a fresh 4-channel stand-in NVR per test. */
@RunWith(RobolectricTestRunner::class)
class NvrSettingsTest {
    /**
     * count lives in the companion object, and JUnit builds a new instance for each test, so the
     * first test gets LDNVRCN-000101-AAAAA and the next LDNVRCN-000102-AAAAA, which keeps each
     * test's device apart.
     */
    private val did = "LDNVRCN-%06d-AAAAA".format(++count)
    /**
     * The user name and password here match the extras that menu passes, and 4 is the channel
     * count that fromMenu and the channel-list assertions wait for.
     */
    private val nvr = StandInDevice.register(did, "admin", "123456", 4)

    /**
     * Connecting in the initializer means each test starts with a connected device, and a negative
     * result fails the test before any screen is built.
     */
    init {
        assertTrue(DevicesManage.getInstance().connectDevice(did) >= 0)
    }

    /**
     * Closing all screens after each test keeps one test's screens and any polling they started
     * from running into the next.
     */
    @After
    fun close() = TestBackend.closeAll()

    /** Opens the menu with the extras the device list's settings icon puts. */
    private fun menu(deviceId: Int = 1, of: String = did): NvrDeviceSettingActivity = TestBackend.start(
        NvrDeviceSettingActivity::class.java, Intent().putExtra("did", of).putExtra("deviceId", deviceId)
            .putExtra("alias", "Hall").putExtra("userName", "admin").putExtra("pwd", "123456").putExtra("channelNumber", "0")
    )

    /** Taps a group of the menu, then one of its rows, once the channel list is in; gives what it started. */
    private fun fromMenu(group: String, row: String, menu: NvrDeviceSettingActivity = menu()): Intent {
        // A row tap made before the channel list arrives starts nothing, as
        // channelScreenIsNotOpenedBeforeTheChannelListArrives checks, so this wait has to come
        // first.
        waitFor { menu.channelListMapx.intStrMap.size == 4 }
        tap(menu, group)
        tap(menu, row)
        // nextStartedActivity removes the intent from the shadow's queue, so a second call returns
        // the next one or null.
        return shadowOf(menu).nextStartedActivity
    }

    /**
     * The class is loaded at runtime from the intent's component name, so the cast to Class<T> is
     * unchecked and a wrong T only fails once the result is used as that type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    private fun items(a: Activity): List<View> {
        val rv = a.view<RecyclerView>(R.id.rv_setting)
        // The list has no window size of its own here, so it is measured and laid out by hand into
        // a 1000 by 5000 box. Without this it would have no children, and only rows that fit in
        // that height are returned.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 5000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * The !! turns a missing id into a NullPointerException at the lookup itself.
     */
    private fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!

    private fun name(v: View) = v.view<TextView>(R.id.tv_setting_name).text.toString()

    /**
     * first throws NoSuchElementException when no row has that name, for example a row of a group
     * that has not been expanded.
     */
    private fun tap(a: Activity, name: String) = items(a).first { name(it) == name }.performClick()

    /** Row name to the value it shows (its text field for editable rows). */
    private fun rows(a: Activity): Map<String, String> = items(a).associate { v ->
        val et = v.view<EditText>(R.id.et)
        // Editable rows keep their value in the EditText, and the value TextView is read only when
        // that EditText is not VISIBLE. associate keeps the last row if two rows share a name.
        name(v) to (if (et.visibility == View.VISIBLE) et.text else v.view<TextView>(R.id.tv_setting_value).text).toString()
    }

    /**
     * Only the named row is waited for, so the other rows are whatever they hold at that moment.
     */
    private fun awaitRows(a: Activity, name: String): Map<String, String> {
        waitFor { rows(a).containsKey(name) }
        return rows(a)
    }

    /** Picks an entry of the XPopup list on screen. */
    private fun pick(text: String) {
        // The latest dialog's whole view tree is searched, and the !! fails the test when it holds
        // no ListView.
        val list = listIn(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Items are matched by equality, so the text must equal an adapter item exactly, and first
        // throws if none does.
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it) == text }
        list.performItemClick(null, i, i.toLong())
    }

    /**
     * Depth-first: a ListView returns itself, a ViewGroup returns the first match among its
     * children in order, and any other view gives null.
     */
    private fun listIn(v: View): ListView? = v as? ListView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }

    @Test
    fun menuGroupsExpandAndPassTheChannelListOn() {
        val menu = menu()
        assertEquals(did, menu.view<TextView>(R.id.tv_did).text)
        waitFor { menu.channelListMapx.intStrMap.size == 4 }
        tap(menu, "录像设置")
        // Tapping 录像设置 inserts its rows 录像计划 and 编码设置 right after it, and every other group stays
        // collapsed.
        assertEquals(listOf("图像设置", "录像设置", "录像计划", "编码设置", "设备管理", "系统设置", "高级设置"), items(menu).map { name(it) })
        tap(menu, "编码设置")
        val started = shadowOf(menu).nextStartedActivity
        assertEquals(NvrEncodingSettingActivity::class.java.name, started.component!!.className)
        assertEquals(did, started.getStringExtra("did"))
        // The channel list travels as a SerializableMap extra holding one entry per channel, from
        // 0 to CH1 through 3 to CH4.
        assertEquals(mapOf(0 to "CH1", 1 to "CH2", 2 to "CH3", 3 to "CH4"), (started.extras!!.get("map") as SerializableMap).intStrMap)
    }

    @Test
    fun channelScreenIsNotOpenedBeforeTheChannelListArrives() {
        // This id is never registered, so the channel list stays empty and the row tap must not
        // start a screen.
        val menu = menu(of = "LDNVRCN-999999-ZZZZZ") // answers nothing
        tap(menu, "录像设置")
        tap(menu, "编码设置")
        assertNull(shadowOf(menu).nextStartedActivity)
    }

    @Test
    fun userConfigIsSavedBackToTheDevice() {
        val menu = menu()
        // Reading userManagerConfigBean fails until the device's answer sets it, so the read is
        // wrapped in runCatching.
        waitFor { runCatching { menu.userManagerConfigBean }.isSuccess }
        menu.userManagerConfigBean.defaultUser = 1
        // right_img writes the edited config back, and a fresh menu then reads it from the device.
        menu.view<View>(R.id.right_img).performClick()
        val again = menu()
        // getOrDefault(false) keeps polling while the new menu's bean is still unset.
        waitFor { runCatching { again.userManagerConfigBean.defaultUser == 1 }.getOrDefault(false) }
        assertEquals("admin", again.userManagerConfigBean.UserNo[0].UserName)
    }

    /** Taps 固件升级; gives the dialog the device's answer shows. */
    private fun checkFirmware(menu: NvrDeviceSettingActivity): AlertDialog {
        tap(menu, "高级设置")
        tap(menu, "固件升级")
        // The dialog appears only after the device answers the firmware query, so it cannot be
        // read before this wait.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Accepts the firmware the device offers; gives the progress dialog. */
    private fun upgrade(offer: AlertDialog): Dialog {
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return ShadowDialog.getLatestDialog()
    }

    /** Lets one second of the polling loop pass and the device answer. */
    private fun tick() {
        // idleFor moves the main looper's clock one second so a delayed poll runs. The short sleep
        // lets the answer arrive off the main thread, and the final idle runs whatever that answer
        // posted back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun firmwareUpgradeShowsProgressUntilTheDeviceIsDone() {
        // The offered version 1.0.1 is what the offer dialog shows as its message.
        nvr.offerFirmware("1.0.1")
        val menu = menu()
        val offer = checkFirmware(menu)
        assertEquals("1.0.1", offer.view<TextView>(android.R.id.message).text)
        val progress = upgrade(offer)
        val bar = progress.view<ProgressBar>(R.id.pcv)
        // The loop allows up to 20 one-second steps and stops early once the screen cancels
        // getUpgradePercentLoop.
        for (i in 0 until 20) {
            if (menu.getUpgradePercentLoop.isCancelled) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(menu.getUpgradePercentLoop.isCancelled) // the device reported 100 (after 4 queries)
        assertEquals(100, bar.progress)
        assertFalse(progress.isShowing)
        assertEquals("升级成功", ShadowToast.getTextOfLatestToast())
        // A second check finds nothing newer, so it ends in the 已经是最新版本 toast instead of a dialog.
        tap(menu, "固件升级")
        waitFor { ShadowToast.getTextOfLatestToast() == "已经是最新版本" }
    }

    @Test
    fun upgradeTheDeviceNeverFinishesEndsAsFailed() {
        nvr.offerFirmware("1.0.1")
        val progress = upgrade(checkFirmware(menu()))
        nvr.offerFirmware(null) // the device's upgrade stays at 0 percent
        // The 400 one-second ticks bound the wait, and the loop breaks on either result toast so
        // the assertion can then require 升级失败.
        for (i in 0 until 400) {
            if (ShadowToast.getTextOfLatestToast() in listOf("升级成功", "升级失败")) break
            tick()
        }
        assertEquals("升级失败", ShadowToast.getTextOfLatestToast())
        assertEquals(0, progress.view<ProgressBar>(R.id.pcv).progress)
        assertFalse(progress.isShowing)
    }

    @Test
    fun upgradePollingEndsWithTheScreen() {
        nvr.offerFirmware("1.0.1")
        val menu = menu()
        upgrade(checkFirmware(menu))
        nvr.offerFirmware(null)
        // Three ticks leave the polling loop running before the screens are closed.
        repeat(3) { tick() }
        // Closing here rather than in close checks that the loop is cancelled because the screen
        // goes away, since no result ever arrives.
        TestBackend.closeAll()
        assertTrue(menu.getUpgradePercentLoop.isCancelled)
    }

    @Test
    fun savingBeforeTheDeviceAnswersIsIgnored() {
        val silent = "LDNVRCN-999999-ZZZZZ" // answers nothing
        // Saving on the menu of a device that never answers must neither crash nor toast.
        menu(of = silent).view<View>(R.id.right_img).performClick()
        val intent = Intent().putExtra("did", silent).putExtra("map", SerializableMap().apply { intStrMap[0] = "CH1" })
        // Each screen is built straight from an intent with a one-channel map, so no answer ever
        // fills its data, and its confirm button must leave it open.
        for (screen in listOf(NvrChannelNameActivity::class.java, NvrEncodingSettingActivity::class.java,
            NvrRecordPlanActivity::class.java, NvrSystemMaintenanceActivity::class.java)) {
            val a = Robolectric.buildActivity(screen, intent).setup().get()
            a.view<View>(R.id.bt_confirm).performClick()
            assertFalse(a.isFinishing)
        }
        // The absence of any toast shows that none of the confirm clicks reported success or
        // failure.
        assertNull(ShadowToast.getTextOfLatestToast())
        val plan = Robolectric.buildActivity(NvrRecordPlanActivity::class.java, intent).setup().get()
        // rb_move still works with no plan received and sets planType to 1.
        plan.view<RadioButton>(R.id.rb_move).performClick()
        assertEquals(1, plan.planType) // the plan, once in, is shown as the motion plan
    }

    @Test
    fun deleteRemovesTheDeviceOnTheServerAndCloses() {
        // use gives this test its own server. The account registered and logged in next supplies
        // the Authorization that the delete call and the later device query carry.
        val server = TestBackend.use()
        TestBackend.register("13800000101", "abc123")
        CommonApplication.Authorization = TestBackend.api.userLogin("13800000101", "abc123").blockingFirst().data!!.Authorization!!
        // addDevice returns the server's id for the device, which is passed to the menu as
        // deviceId so that delete names this record.
        val id = server.addDevice("13800000101", did, "Hall", "admin", "123456")
        val menu = menu(id.toInt())
        menu.view<View>(R.id.tv_delete_device).performClick()
        waitFor { menu.isFinishing }
        val api = RetrofitClient.getInstance().createServiceApi(DeviceApi::class.java)
        // A null or empty device list for the account shows the server no longer holds the device.
        assertTrue(api.getDeviceInfo().blockingFirst().data.isNullOrEmpty())
    }

    @Test
    fun channelNameIsEditedAndSaved() {
        val intent = fromMenu("图像设置", "通道名称")
        val screen = open<NvrChannelNameActivity>(intent)
        // Channel 0 starts named CH1, the same name the menu's channel list carried.
        assertEquals("CH1", awaitRows(screen, "通道标题")["通道标题"])
        items(screen).first { name(it) == "通道标题" }.view<EditText>(R.id.et).setText("Gate")
        screen.view<View>(R.id.bt_confirm).performClick()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        // A reopened screen reads the name back from the device, so Gate there proves the save
        // reached it.
        waitFor { rows(open<NvrChannelNameActivity>(intent))["通道标题"] == "Gate" }
    }

    @Test
    fun encodingQualityIsChosenAndSaved() {
        val intent = fromMenu("录像设置", "编码设置")
        val screen = open<NvrEncodingSettingActivity>(intent)
        // The device starts at quality 3, and the picker then sets 5 in the row before anything is
        // saved.
        assertEquals("3", awaitRows(screen, "画质")["画质"])
        tap(screen, "画质")
        pick("5")
        assertEquals("5", rows(screen)["画质"])
        screen.view<View>(R.id.bt_confirm).performClick()
        val again = open<NvrEncodingSettingActivity>(intent)
        waitFor { rows(again)["画质"] == "5" }
    }

    @Test
    fun recordPlanCellIsToggledAndSaved() {
        val intent = fromMenu("录像设置", "录像计划")
        val screen = open<NvrRecordPlanActivity>(intent)
        waitFor { runCatching { screen.tableData }.isSuccess }
        assertEquals(1, screen.tableData.columns[2].datas[10]) // Tuesday 05:00 records (start value)
        // The click names column 2 and row 10, so one tap flips just that cell from 1 to 0.
        screen.tableData.onItemClickListener.onClick(screen.tableData.columns[2], "1", 1, 2, 10)
        assertEquals(0, screen.tableData.columns[2].datas[10])
        screen.view<View>(R.id.bt_confirm).performClick()
        val again = open<NvrRecordPlanActivity>(intent)
        waitFor { runCatching { again.tableData.columns[2].datas[10] == 0 }.getOrDefault(false) }
        // The next slot, 11, which is 05:30, still holds 1, so the save changed only the tapped
        // cell.
        assertEquals(1, again.tableData.columns[2].datas[11])
        // A slot index times 30 minutes gives its time: 10 × 30 = 300 minutes, which is 05:00.
        assertEquals("05:00", HalfHourSequenceFormat().format(10))
        assertEquals("二", WeekdaySequenceFormat().format(2))
    }

    @Test
    fun diskShowsTheFirstDisk() {
        // 状态 is the row waited for, and the other rows are read in the same pass.
        val rows = awaitRows(open<NvrDiskManageActivity>(fromMenu("设备管理", "硬盘管理")), "状态")
        assertEquals("0", rows["NO"])
        assertEquals("976G", rows["总容量"])
        assertEquals("存在并加载上", rows["状态"])
    }

    @Test
    fun diskScreenOfARecorderWithoutDiskShowsNoRows() {
        // With hasDisk false the device answers with no disk entry.
        nvr.hasDisk = false
        // The thread's handler is swapped so an exception thrown in a subscriber is collected
        // instead of lost, and finally puts it back even when an assertion fails.
        val crashes = ArrayList<Throwable>() // a subscriber's exception goes to the thread, as on the phone
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            val screen = open<NvrDiskManageActivity>(fromMenu("设备管理", "硬盘管理"))
            waitFor { runCatching { screen.nvrDiskManageBean }.isSuccess }
            assertTrue(rows(screen).isEmpty())
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        // No crash may have been recorded while the screen loaded its empty answer.
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun resolutionsNumberedOutOfOrderAreOffered() {
        // The device lists Num 2 (1280x720) before Num 0 (320x240), so the screen cannot rely on
        // entries being ordered by Num.
        DevicesManage.getInstance().setNvrPrimaryStringParam(did, "{\"Channel\":[{\"channel\":0,\"Res\":[{\"Num\":2,"
            + "\"ResolutionHight\":720,\"ResolutionWidth\":1280},{\"Num\":0,\"ResolutionHight\":240,\"ResolutionWidth\":320}]}]}")
        val screen = open<NvrEncodingSettingActivity>(fromMenu("录像设置", "编码设置"))
        // The row shows 320x240, the entry with Num 0, even though it comes second in the list.
        assertEquals("320x240", awaitRows(screen, "分辨率")["分辨率"])
        tap(screen, "分辨率")
        pick("1280x720")
        assertEquals("1280x720", rows(screen)["分辨率"])
    }

    @Test
    fun deviceInfoShowsTheDevice() {
        val rows = awaitRows(open<NvrDeviceInfoActivity>(fromMenu("系统设置", "设备信息")), "DNS")
        assertEquals("NVR", rows["设备型号"])
        assertEquals("1.0.0", rows["固件版本"])
        assertEquals("127.0.0.1", rows["IP地址"])
    }

    @Test
    fun maintenancePlanIsChosenWeeklyThenMonthlyAndSaved() {
        val intent = fromMenu("高级设置", "系统维护")
        val screen = open<NvrSystemMaintenanceActivity>(intent)
        // Maintenance starts at 禁用, and picking 每周 makes the 周计划 row lead to the weekly screen.
        assertEquals("禁用", awaitRows(screen, "维护模式")["维护模式"])
        tap(screen, "维护模式")
        pick("每周")
        tap(screen, "周计划")
        val toWeek = shadowOf(screen).nextStartedActivity
        val week = open<WeeklyPlanActivity>(toWeek)
        tap(week, "周三")
        week.view<View>(R.id.bt_confirm).performClick()
        // receiveResult hands the week screen's result code and intent to the maintenance screen,
        // which otherwise would not get them between separately built activities.
        shadowOf(screen).receiveResult(toWeek, shadowOf(week).resultCode, shadowOf(week).resultIntent)
        assertEquals("周三", rows(screen)["周计划"])
        screen.view<View>(R.id.bt_confirm).performClick()
        val again = open<NvrSystemMaintenanceActivity>(intent)
        assertEquals("周三", awaitRows(again, "周计划")["周计划"])

        // Switching the reopened screen to 每月 checks that a monthly day is chosen and saved the
        // same way.
        tap(again, "维护模式")
        pick("每月")
        tap(again, "月计划")
        val toMonth = shadowOf(again).nextStartedActivity
        val month = open<MonthlyPlanActivity>(toMonth)
        tap(month, "15")
        month.view<View>(R.id.bt_confirm).performClick()
        shadowOf(again).receiveResult(toMonth, shadowOf(month).resultCode, shadowOf(month).resultIntent)
        again.view<View>(R.id.bt_confirm).performClick()
        assertEquals("15", awaitRows(open<NvrSystemMaintenanceActivity>(intent), "月计划")["月计划"])
    }

    @Test
    fun factoryResetPutsTheSettingsBack() {
        // Channel 0 is renamed on the device first, and the menu is seen to show Gate, so the
        // reset has something to undo.
        DevicesManage.getInstance().setNvrPreviewSetting(did, "{\"Channel\":[{\"channel\":0,\"ChnName\":\"Gate\"}]}")
        val menu = menu()
        waitFor { menu.channelListMapx.intStrMap[0] == "Gate" }
        // The menu that showed Gate is reused, since its channel list has already arrived.
        val intent = fromMenu("高级设置", "出厂设置", menu)
        open<NvrFactorySettingsActivity>(intent).view<View>(R.id.ll_factory).performClick()
        assertEquals("恢复出厂成功", ShadowToast.getTextOfLatestToast())
        val names = open<NvrChannelNameActivity>(fromMenu("图像设置", "通道名称"))
        // After the reset, channel 0's name is back to CH1.
        waitFor { rows(names)["通道标题"] == "CH1" }
    }

    /**
     * count is shared by every instance and never reset, so ids stay distinct across all tests run
     * in one JVM.
     */
    companion object {
        private var count = 100
    }
}
