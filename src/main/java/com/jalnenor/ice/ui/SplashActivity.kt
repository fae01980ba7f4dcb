/*
 * Shows a full-screen splash, then opens LoginActivity. initData records the entry time and starts
 * a worker thread that sleeps MAX_WAIT_TIME before calling forwardToNextActivity. That method is
 * synchronized and guarded by isgoto, so only the first call navigates. It tops the stay up to
 * MIN_WAIT_TIME, then hops to the UI thread to start the login screen and finish this one.
 */
package com.jalnenor.ice.ui

import android.view.Window
import android.view.WindowManager
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.ice.R

class SplashActivity : BaseActivity() {
    override fun getContentLayoutID(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
    }

    override fun innerBar(): Boolean {
        return false
    }

    override fun initData() {
        enterTime=System.currentTimeMillis();
        delayToForward()
    }

    var enterTime:Long=0;
    override fun setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
    private fun delayToForward() {
        Thread {
            // After this 4000 ms sleep, timeDiff in forwardToNextActivity is about 4000, which is
            // not below 2000, so no extra sleep follows.
            Thread.sleep(MAX_WAIT_TIME.toLong())
            forwardToNextActivity(false)
        }.start()

    }
    var isgoto = false

    @Synchronized
    @Throws(InterruptedException::class)
    fun forwardToNextActivity(hasNewVersion: Boolean) {
        // A second call returns here, so the login screen is started at most once.
        if (isgoto)
            return
        isgoto = true
        val timeDiff = System.currentTimeMillis() - enterTime
        // keep the splash visible for at least MIN_WAIT_TIME
        if (timeDiff < MIN_WAIT_TIME) {
            Thread.sleep(MIN_WAIT_TIME - timeDiff)
        }
        // Needed because this method runs on the worker thread, while starting and finishing
        // activities must happen on the main thread.
        runOnUiThread {
            startActivity(LoginActivity::class.java)
            finish()
        }
    }
    companion object{
        private const val TAG = "SplashActivity"

        const val MAX_WAIT_TIME = 4000
        const val MIN_WAIT_TIME = 2000

    }
}
