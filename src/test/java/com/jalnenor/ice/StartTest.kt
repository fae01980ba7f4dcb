/*
 * Checks the cold start. The application object must be AppApplication and the one
 * CommonApplication holds. SplashActivity must hand on to LoginActivity and finish. LoginActivity
 * must show its privacy dialog until the dialog is agreed to once.
 */
package com.jalnenor.ice

import android.widget.TextView
import com.jalnenor.commonlibrary.CommonApplication
import com.jalnenor.ice.ui.LoginActivity
import com.jalnenor.ice.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsThroughSplashToLoginWithPrivacyDialogOnce() {
        assertTrue(RuntimeEnvironment.getApplication() is AppApplication)
        assertTrue(CommonApplication.application === RuntimeEnvironment.getApplication())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The start is awaited by polling rather than read at once.
        TestBackend.waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        Robolectric.buildActivity(LoginActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Tapping tv_agree must dismiss the dialog.
        dialog.view<TextView>(R.id.tv_agree).performClick()
        assertFalse(dialog.isShowing)

        Robolectric.buildActivity(LoginActivity::class.java).setup()
        // A second LoginActivity must show no new dialog: the latest dialog is still the one
        // agreed to, so the agreement is remembered.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }
}
