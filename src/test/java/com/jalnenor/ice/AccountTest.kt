/*
 * Exercises login, registration, password reset and the privacy dialog against a test server under
 * Robolectric. Each test gets its own server through TestBackend.use and registers accounts
 * directly, then drives LoginActivity or RegisterActivity by filling fields and clicking buttons.
 * Results are read from the next started activity, the latest toast, stored preferences, and the
 * server's recorded request lines and verification codes.
 */
package com.jalnenor.ice

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.jalnenor.commonlibrary.CommonApplication
import com.jalnenor.commonlibrary.utils.SharedPreferencesUtils
import com.jalnenor.ice.TestBackend.waitFor
import com.jalnenor.ice.ui.LoginActivity
import com.jalnenor.ice.ui.RegisterActivity
import com.jalnenor.ice.widget.LineEditText
import com.jalnenor.minmodule.ui.PrivacyPolicyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * The server this test talks to, whose code and requestLines lookups show what the screens
     * sent.
     */
    private val server = TestBackend.use()
    /**
     * sp reads and writes the same shared preferences the login screen uses, so saved credentials
     * can be set up front and checked afterwards.
     */
    private val sp = SharedPreferencesUtils(RuntimeEnvironment.getApplication())

    /**
     * Login and registration answer asynchronously, so this waits for a started activity. The wait
     * uses peek so the intent stays in place for nextStartedActivity.
     */
    private fun started(activity: Activity): Intent {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private fun login(account: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.view<EditText>(R.id.number_edit).setText(account)
        activity.view<EditText>(R.id.pasw_edit).setText(password)
        activity.view<Button>(R.id.bt_login).performClick()
        return activity
    }

    private fun form(atype: Int): RegisterActivity = Robolectric.buildActivity(RegisterActivity::class.java,
        Intent().putExtra(RegisterActivity.ATYPE, atype)).setup().get()

    /**
     * LineEditText wraps its own EditText, so the text goes to editText.
     */
    private fun RegisterActivity.type(id: Int, text: String) = view<LineEditText>(id).editText.setText(text)

    @Test
    fun logInStoresAccountAndOpensMain() {
        TestBackend.register("13800000001", "abc123")
        val activity = login("13800000001", "abc123")
        assertEquals(MainActivity::class.java.name, started(activity).component!!.className)
        assertEquals("13800000001", CommonApplication.account)
        assertTrue(CommonApplication.Authorization.isNotEmpty())
        // A successful login also keeps the password in shared preferences.
        assertEquals("abc123", sp.pwd)
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        TestBackend.register("13800000002", "abc123")
        login("13800000002", "abc999")
        waitFor { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
    }

    @Test
    fun emptyLoginFieldIsToldOff() {
        login("", "abc123")
        // Empty input is refused before any request is made, so the toast is already there without
        // waiting.
        assertEquals("账号或者密码 不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logsInAutomaticallyWithSavedCredentials() {
        // The saved name and password are written before the screen starts, so LoginActivity logs
        // in without a tap.
        TestBackend.register("user3@example.com".also { sp.username = it }, "abc123".also { sp.pwd = it })
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, started(activity).component!!.className)
    }

    @Test
    fun registersWithEmailCode() {
        val activity = form(RegisterActivity.AR)
        activity.type(R.id.edit_pone, "user4@example.com")
        activity.view<LineEditText>(R.id.edit_msg).msgText.performClick()
        // Waiting for the server's code for this address and type 2 shows the request reached the
        // server before the code is typed in.
        waitFor { server.code("user4@example.com", 2) != null }
        // After a code is requested, the send button turns into a countdown starting at 300s.
        assertEquals("300s", activity.view<LineEditText>(R.id.edit_msg).msgText.text.toString())
        activity.type(R.id.edit_msg, server.code("user4@example.com", 2))
        activity.type(R.id.edit_pas, "abc123")
        activity.type(R.id.edit_pas_agin, "abc123")
        activity.view<Button>(R.id.register_bt).performClick()
        assertEquals(LoginActivity::class.java.name, started(activity).component!!.className)
        assertEquals(200, TestBackend.api.userLogin("user4@example.com", "abc123").blockingFirst().code)
        assertTrue(server.requestLines.none { "abc123" in it }) // passwords go in the body, not the URL
    }

    @Test
    fun emptyRegisterFieldIsToldOff() {
        form(RegisterActivity.AR).view<Button>(R.id.register_bt).performClick()
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun resetsForgottenPassword() {
        TestBackend.register("13800000005", "abc123")
        val activity = form(RegisterActivity.AF)
        activity.type(R.id.edit_pone, "13800000005")
        activity.view<LineEditText>(R.id.edit_msg).msgText.performClick()
        waitFor { server.code("13800000005", 1) != null }
        // A wrong code goes first so the failure toast can be checked before the right one.
        activity.type(R.id.edit_msg, "1")
        activity.type(R.id.edit_pas, "new456")
        activity.type(R.id.edit_pas_agin, "new456")
        activity.view<Button>(R.id.register_bt).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "重置失败：验证码错误" }
        Thread.sleep(600) // the button takes one click per 600 ms
        activity.type(R.id.edit_msg, server.code("13800000005", 1))
        activity.view<Button>(R.id.register_bt).performClick()
        assertEquals(LoginActivity::class.java.name, started(activity).component!!.className)
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast())
        // Logging in with the new password shows the reset changed it on the server.
        assertEquals(MainActivity::class.java.name, started(login("13800000005", "new456")).component!!.className)
        assertTrue(server.requestLines.none { "new456" in it })
    }

    @Test
    fun privacyDialogLinksOpenPagesAndCancelCloses() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The privacy dialog is showing as soon as LoginActivity is set up.
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.view<TextView>(R.id.tv_content)
        val spans = (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java)
        // spans[0] starts the page whose WebView loads the bundled user agreement.
        spans[0].onClick(content)
        val page = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, started(activity)).setup().get()
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(page.view<WebView>(R.id.webView)).lastLoadedUrl)
        spans[1].onClick(content)
        assertEquals(PrivacyPolicyActivity::class.java.name, started(activity).component!!.className)
        // Both pages must be present among the app's assets.
        assertTrue(activity.assets.list("")!!.toList().containsAll(listOf("user_agreement.html", "privacy_policy.html")))

        // Cancelling the dialog finishes the login screen.
        dialog.view<TextView>(R.id.tv_cancel).performClick()
        assertTrue(activity.isFinishing)
    }
}
