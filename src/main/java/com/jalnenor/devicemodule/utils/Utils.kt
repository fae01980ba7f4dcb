package com.jalnenor.devicemodule.utils

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.text.Editable

object Utils {
    /**
     * 获取已连接的WiFi名称
     */
    fun getConnectWifiSsid(activity: Activity): String? {
        val wifiMgr: WifiManager = activity.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo: WifiInfo = wifiMgr.connectionInfo
        // The name usually comes wrapped in double quotes.
        return wifiInfo.ssid
    }

    fun String.toEditable(): Editable =  Editable.Factory.getInstance().newEditable(this)
    @JvmName("editableOf") fun toEditable(text: String): Editable = text.toEditable()


    /**
     * Example: getNumbers(3) gives ["1", "2", "3"]. A max below 1 gives an empty list.
     */
    fun getNumbers(max: Int): List<String> = mutableListOf<String>().apply {
        (1..max).forEach { add("$it") }
    }


    inline fun <R> notNull(vararg args: Any?, block: () -> R) {
        // The block runs only when no argument is null. With no arguments it always runs.
        if (args.filterNotNull().count() == args.size) block()
    }

    fun <T: Any> ifLet(vararg elements: T?, closure: (List<T>) -> Unit) {
        if (elements.all { it != null }) {
            // The closure receives the same values, in order, typed as non-null.
            closure(elements.filterNotNull())
        }
    }

    fun isIpcDevice(didString: String): Boolean {
        return didString.startsWith("LDIPCCN")
    }


}
