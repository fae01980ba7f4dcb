/*
 * Drives the main screen under Robolectric against the shared TestBackend server. Each test
 * registers an account and logs in through LoginActivity, or starts MainActivity directly, then
 * adds devices on the server. It then polls with waitFor until the device list's rendered rows
 * match. Rows are read by laying out the RecyclerView by hand, so the checks see what the adapter
 * bound to views. Activities started through TestBackend.start are ended in close after every
 * test.
 */
package com.jalnenor.ice

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalnenor.commonlibrary.CommonApplication
import com.jalnenor.devicemodule.ui.AddDeviceModesActivity
import com.jalnenor.devicemodule.ui.fragment.DeviceFragment
import com.jalnenor.devicemodule.ui.fragment.DeviceInfoFragment
import com.jalnenor.ice.TestBackend.waitFor
import com.jalnenor.ice.ui.LoginActivity
import com.jalnenor.minmodule.ui.MeFragment
import com.jalnenor.photoemodule.ui.MsgFragment
import com.p2p.pppp_api.StandInDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalnenor.deviemodule.R as D

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Runs after every test, so screens from one test are destroyed before the next test adds its
     * devices.
     */
    @After
    fun close() = TestBackend.closeAll()

    /**
     * JUnit builds a fresh instance for each test method, so this points Config.BASE_URL at the
     * shared server again before each test body runs.
     */
    private val server = TestBackend.use()

    /** Logs in through the login screen and opens the main screen it starts. */
    private fun main(account: String): MainActivity {
        // The same password is typed below. RulesTest shows that abc123 passes
        // ZhengZheUtil.checkPas.
        TestBackend.register(account, "abc123")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.view<EditText>(R.id.number_edit).setText(account)
        login.view<EditText>(R.id.pasw_edit).setText("abc123")
        login.view<Button>(R.id.bt_login).performClick()
        // The login answer arrives from another thread, so the started intent is awaited by
        // polling. nextStartedActivity then consumes that intent, and MainActivity is built from
        // it.
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        return TestBackend.start(MainActivity::class.java, shadowOf(login).nextStartedActivity)
    }

    private fun MainActivity.rows(): List<String> {
        val list = view<RecyclerView>(D.id.cluld_device_list)
        // The RecyclerView binds rows only when measured and laid out. The tall 1000x4000 box lets
        // these tests see every row at once.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map {
            // Each row reads as name, one space, then the status text, e.g. "Door" + " " + "在线
            // 通道号：0". The !! fails the test if a row lacks either view.
            list.getChildAt(it).findViewById<TextView>(D.id.device_name_tx)!!.text.toString() + " " +
                list.getChildAt(it).findViewById<TextView>(D.id.number_text)!!.text
        }
    }

    @Test
    fun listsDevicesOnlineWithChannelOrOfflineAndPullToRefreshReloads() {
        // Only Door's serial is registered with StandInDevice, so Door is expected with the 在线
        // text and Yard with 离线.
        StandInDevice.register("LDNVRCN-000007-ABCDE", "admin", "pw7", 4)
        server.addDevice("13900000001", "LDNVRCN-000007-ABCDE", "Door", "admin", "pw7")
        server.addDevice("13900000001", "LDIPCCN-000008-XXXXX", "Yard", "admin", "pw8")
        val main = main("13900000001")
        // The rows are compared as a set because their order is not checked.
        waitFor { main.rows().toSet() == setOf("Door 在线  通道号：0", "Yard 离线  通道号：0") }

        // Gate exists only on the server, so it can appear only after the list reloads.
        // autoRefresh plays the pull-down on the SmartRefreshLayout.
        server.addDevice("13900000001", "LDIPCCN-000009-XXXXX", "Gate", "admin", "pw9")
        // The <fragment> tag gives the fragment's root view its own (absent) id.
        (main.deviceFragment!!.childFragmentManager.findFragmentByTag("divceInfoFragment")!!.view as SmartRefreshLayout).autoRefresh()
        // The size of 3 also guards against the reload duplicating rows.
        waitFor { main.rows().size == 3 && "Gate 离线  通道号：0" in main.rows() }
    }

    @Test
    fun returnFromLiveViewReloadsWithBothReachableDevicesOnline() {
        StandInDevice.register("LDNVRCN-000010-ABCDE", "admin", "pw10", 4)
        StandInDevice.register("LDIPCCN-000011-ABCDE", "admin", "pw11", 1)
        server.addDevice("13900000007", "LDNVRCN-000010-ABCDE", "Hall", "admin", "pw10")
        server.addDevice("13900000007", "LDIPCCN-000011-ABCDE", "Door", "admin", "pw11")
        val main = main("13900000007")
        val online = setOf("Hall 在线  通道号：0", "Door 在线  通道号：0")
        waitFor { main.rows().toSet() == online }
        val list = main.deviceFragment!!.childFragmentManager.findFragmentByTag("divceInfoFragment") as DeviceInfoFragment
        repeat(10) { // both devices answer each login step of a reload at about the same moment
            val before = list.itemCloudList.toList()
            // Each pass plays a return from live view. The first wait holds until no element of
            // itemCloudList is the same object (===) as one from before, which proves the list was
            // rebuilt. Then both rows must read online again.
            list.onActivityResult(list.GO_LIVE_ACTIVITY, Activity.RESULT_CANCELED, null)
            waitFor { list.itemCloudList.size == 2 && list.itemCloudList.none { row -> before.any { it === row } } }
            waitFor { main.rows().toSet() == online }
        }
    }

    @Test
    fun deletesOfflineDevice() {
        StandInDevice.register("LDIPCCN-000007-ABCDE", "admin", "pw7", 1)
        // door holds the id the server gave Door. The settings tap on an online row must start an
        // activity with that id as the deviceId extra.
        val door = server.addDevice("13900000004", "LDIPCCN-000007-ABCDE", "Door", "admin", "pw7")
        server.addDevice("13900000004", "LDIPCCN-000008-XXXXX", "Yard", "admin", "pw8")
        val main = main("13900000004")
        waitFor { main.rows().toSet() == setOf("Door 在线  通道号：0", "Yard 离线  通道号：0") }

        val list = main.view<RecyclerView>(D.id.cluld_device_list)
        list.getChildAt(main.rows().indexOf("Door 在线  通道号：0")).findViewById<View>(D.id.setting)!!.performClick()
        assertEquals(door.toInt(), shadowOf(main).nextStartedActivity.getIntExtra("deviceId", 0))
        // For the offline Yard row, the settings tap shows a confirm dialog instead. Its positive
        // button deletes Yard, leaving only Door.
        list.getChildAt(main.rows().indexOf("Yard 离线  通道号：0")).findViewById<View>(D.id.setting)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { main.rows() == listOf("Door 在线  通道号：0") }
    }
    @Test
    fun scrollingWhileAnOfflineDeviceIsDeletedKeepsTheList() {
        (10..21).forEach { server.addDevice("13900000006", "LDIPCCN-0000$it-XXXXX", "Cam$it", "admin", "pw") }
        val main = main("13900000006")
        waitFor { main.rows().size == 12 }
        val list = main.view<RecyclerView>(D.id.cluld_device_list)
        list.layout(0, 0, 1000, 300) // a phone's screen holds a few rows
        list.getChildAt(0).findViewById<View>(D.id.setting)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        list.scrollBy(0, 1000) // before the server answers
        // Exactly one row must go, even though scrolling recycled rows between the tap and the
        // server's answer.
        waitFor { main.rows().size == 11 }
    }

    @Test
    fun tabsSwitchBetweenDevicesMessagesAndMe() {
        val main = main("13900000002")
        val nav = main.view<BottomNavigationView>(R.id.bt_navigation)
        val pager = main.view<androidx.viewpager2.widget.ViewPager2>(R.id.viewpage2)
        assertTrue(main.deviceFragment is DeviceFragment)
        // Setting selectedItemId runs the nav's selection listener, which must move the ViewPager2
        // to page 0, 1 or 2 for devices, messages or me.
        nav.selectedItemId = R.id.navigation_msg
        assertEquals(1, pager.currentItem)
        assertTrue(main.msgFragment!!.isVisible)
        nav.selectedItemId = R.id.navigation_me
        assertEquals(2, pager.currentItem)
        assertTrue(main.meFragment is MeFragment && main.meFragment!!.isVisible)
        nav.selectedItemId = R.id.navigation_device
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun withoutDevicesShowsAddButton() {
        val main = main("13900000003")
        // With no devices, the add panel appears once the list answer arrives, and the device list
        // panel stays gone.
        waitFor { main.view<View>(D.id.ll_addDeviceFragment).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.view<View>(D.id.ll_divceInfoFragment).visibility)
        main.view<Button>(D.id.btn_add_device).performClick()
        assertEquals(AddDeviceModesActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun expiredTokenGivesServersMessage() {
        server.addDevice("13900000005", "LDIPCCN-000008-XXXXX", "Yard", "admin", "pw8")
        // The token is one the backend rejects. MainActivity starts without a login, the server's
        // expiry message must reach the log, and the screen shows the add panel even though Yard
        // exists on the server.
        CommonApplication.Authorization = "expired"
        val main = TestBackend.start(MainActivity::class.java)
        waitFor { ShadowLog.getLogs().any { "登录已过期，请重新登录" in it.msg } }
        assertEquals(View.VISIBLE, main.view<View>(D.id.ll_addDeviceFragment).visibility)
    }
}
