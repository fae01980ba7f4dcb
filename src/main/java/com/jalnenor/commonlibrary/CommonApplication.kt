/*
 * Keeps the application context in a companion field from onCreate onward; account and
 * Authorization are lateinit companion fields not assigned here, so reading them unassigned
 * throws.
 */
package com.jalnenor.commonlibrary

import android.app.Application
import android.content.Context

import com.jalnenor.commonlibrary.utils.LogUtil

class CommonApplication : Application(){

    val TAG = "CommonApplication"

    override fun onCreate() {
        super.onCreate()
        LogUtil.td(TAG, "CommonApplication")
        application = applicationContext
    }

    companion object {
        lateinit var application: Context //全局的应用Context，可通过CommonApplication.application获取
        lateinit var account: String
        lateinit var Authorization: String
    }
}
