/*
 * Exercises the Me tab of MainActivity. Each test selects the tab, taps one row in the fragment's
 * view, and follows the started intent with open, which checks the target class and builds that
 * screen through TestBackend.start. The logout tests check that screens finish and that stored
 * credentials stop working. The others check what the opened screens show, from a snapshot file on
 * disk to the manifest's versionName.
 */
package com.jalnenor.ice

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalnenor.commonlibrary.CommonApplication
import com.jalnenor.commonlibrary.utils.SharedPreferencesUtils
import com.jalnenor.devicemodule.utils.Dutil
import com.jalnenor.ice.TestBackend.waitFor
import com.jalnenor.ice.ui.LoginActivity
import com.jalnenor.minmodule.ui.StatementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import com.jalnenor.minmodule.R as M

@RunWith(RobolectricTestRunner::class)
class MeTabTest {
    @After
    fun close() = TestBackend.closeAll()

    /**
     * Points Config.BASE_URL at the shared server for each test instance. The returned server is
     * not needed here.
     */
    init {
        TestBackend.use()
    }

    private fun <T : Activity> Activity.open(clazz: Class<T>): T {
        // The start may follow a network answer, so it is polled for. The class name is asserted
        // before building, so a tap that opened another screen fails here.
        waitFor { shadowOf(this).peekNextStartedActivity() != null }
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(clazz.name, intent.component!!.className)
        return TestBackend.start(clazz, intent)
    }

    /** The main screen on its Me tab. */
    private fun me(main: MainActivity = TestBackend.start(MainActivity::class.java)): MainActivity {
        // click reads meFragment's view, so the Me tab must be selected before any row is tapped.
        main.view<BottomNavigationView>(R.id.bt_navigation).selectedItemId = R.id.navigation_me
        return main
    }

    /**
     * requireView and the !! fail the test if the tab's page or the row is missing.
     */
    private fun MainActivity.click(id: Int) = meFragment!!.requireView().findViewById<View>(id)!!.performClick()

    @Test
    fun logOutThenFreshStartStaysOnLogin() {
        TestBackend.register("13700000001", "abc123")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.view<EditText>(R.id.number_edit).setText("13700000001")
        login.view<EditText>(R.id.pasw_edit).setText("abc123")
        login.view<Button>(R.id.bt_login).performClick()
        val main = me(login.open(MainActivity::class.java))
        main.click(M.id.ll_account_manage)
        val manage = main.open(com.jalnenor.minmodule.ui.AccManageActivity::class.java)
        manage.view<Button>(M.id.bt_login_out).performClick()
        manage.open(LoginActivity::class.java)
        // Logging out must finish both screens that lie below the new LoginActivity.
        assertTrue(main.isFinishing && manage.isFinishing)

        // A new LoginActivity gets one second of real time on its looper and must start nothing.
        // That means it must not log in by itself after the logout.
        val fresh = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 1000
        while (System.currentTimeMillis() < end) shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(shadowOf(fresh).peekNextStartedActivity())
    }

    @Test
    fun logOutRowForgetsCredentialsAndOpensLogin() {
        // Stores credentials as if a user had logged in before. After tv_logout, the password must
        // read back empty.
        val sp = SharedPreferencesUtils(RuntimeEnvironment.getApplication()).apply { username = "13700000003"; pwd = "abc123" }
        val main = me()
        main.click(M.id.tv_logout)
        main.open(LoginActivity::class.java)
        assertTrue(main.isFinishing)
        assertEquals("", sp.pwd)
    }

    @Test
    fun fileListShowsSnapshotUnderItsDate() {
        // The account is set before the snapshot directory is computed and before the file list is
        // built.
        CommonApplication.account = "13700000002"
        val dir = Dutil.getImageOrVideoPath(RuntimeEnvironment.getApplication(), "Image", "LDIPCCN-000001-AAAAA")
        val shot = File(dir, "2024_03_05_10_00_00_000.jpg").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1)) }
        // The file name and the last-modified time name the same minute, so the list is expected
        // to hold exactly one date heading followed by the file name.
        shot.setLastModified(SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-05 10:00")!!.time)
        // The storage permissions are granted before the file screen opens, so it can read the
        // directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = me()
        main.click(M.id.ll_file_manage)
        val files = main.open(com.jalnenor.minmodule.ui.FileManageActivity::class.java).view<LinearLayout>(M.id.ll_files)
        assertEquals(listOf("2024-03-05", shot.name), (0 until files.childCount).map { (files.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun aboutShowsManifestVersion() {
        val main = me()
        main.click(M.id.ll_about)
        // versionName is read from the manifest source, relative to the working directory. The
        // test compares the screen with whatever that file holds.
        val version = Regex("versionName=\"(.*?)\"").find(File("src/main/AndroidManifest.xml").readText())!!.groupValues[1]
        assertEquals(version, main.open(com.jalnenor.minmodule.ui.AboutActivity::class.java).view<TextView>(M.id.tv_version).text.toString())
    }

    @Test
    fun localSettingsOpensWithItsTitleAndBackArrow() {
        val main = me()
        main.click(M.id.ll_local_setting)
        val local = main.open(com.jalnenor.minmodule.ui.LocalSettingActivity::class.java)
        // center_tv is the shared title bar's title, and tapping life_img, its back arrow, must
        // finish the screen.
        assertEquals("本地配置", local.view<TextView>(com.jalnenor.commonlibrary.R.id.center_tv).text.toString())
        local.view<View>(com.jalnenor.commonlibrary.R.id.life_img).performClick()
        assertTrue(local.isFinishing)
    }

    @Test
    fun helpOpensStatement() {
        val main = me()
        main.click(M.id.ll_help)
        // Passes only if the help screen opens and its statement row starts StatementActivity.
        // open asserts each class on the way.
        main.open(com.jalnenor.minmodule.ui.HelpActivity::class.java).apply { view<View>(M.id.ll_statement).performClick() }
            .open(StatementActivity::class.java)
    }
}
