/*
 * Keeps the application context in a static field and sets up the file, logging and push helpers
 * when the process starts. It also forwards every lifecycle callback it overrides to AppJoint,
 * each after the matching superclass call.
 */
package com.jalnenor.ice

import ando.file.core.FileOperator

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.res.Configuration

import com.jalnenor.ice.util.JUtil
import com.jalnenor.photoemodule.about_push.AiPN.AiPNDataCenter
import com.welteren.gcd10000.core.utils.LogHelper

import io.github.prototypez.appjoint.AppJoint

class AppApplication : Application(){
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: Context

    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the other setup calls so that the push configuration below, and any code
        // they trigger, can use it.
        appContext = applicationContext
        FileOperator.init(this, false)
        LogHelper.d("JUtil\uff1a" + JUtil.getFcmToken())
        LogHelper.d("AppAplication AppAplication")
        AiPNDataCenter.getInstance().configAiPNSDK(appContext)
        // Runs last, so AppJoint starts only after the local setup has finished.
        AppJoint.get().onCreate()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // The framework calls this before onCreate, so AppJoint gets the base context first.
        AppJoint.get().attachBaseContext(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppJoint.get().onConfigurationChanged(newConfig);
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppJoint.get().onLowMemory();
    }

    override fun onTerminate() {
        super.onTerminate()
        AppJoint.get().onTerminate();
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppJoint.get().onTrimMemory(level);
    }

}
