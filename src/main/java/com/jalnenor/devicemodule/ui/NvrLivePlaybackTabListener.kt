/*
 * Reacts to switching between the live tab (position 0) and the playback tab (position 1) of
 * NvrLivePlaybackActivity. Selecting live closes playback, resets the P2P connection and restarts
 * the live flow after 2000 ms. Selecting playback shows the time view and resets the connection
 * after 1000 ms without starting any stream. Reselect and unselect events are only logged.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.custom.TimeView
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
import com.jalnenor.deviemodule.R
import com.welteren.gcd10000.core.device.P2PNewDev
import com.welteren.gcd10000.core.global.DevicesManage
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NvrLivePlaybackTabListener internal constructor(
    private val activity: NvrLivePlaybackActivity
) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
        LogHelper.d("onTabReselected")
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        LogHelper.d("onTabUnselected")
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        LogHelper.d("onTabSelected:${tab?.position}")
        // A null tab or any position other than 0 or 1 matches no branch, so only the log line
        // above runs.
        when (tab?.position) {
            //直播
            0 -> {
                // Live mode shows the title bar's right text, which playback mode hides.
                activity.findViewById<TitleBar>(R.id.tb_title).hideRightTV(false)
                // IPC devices close playback with a fixed channel 0; other devices use
                // playbackClose_N with channelNumber converted by toInt(), so channelNumber must
                // be non-null.
                if (Utils.isIpcDevice(activity.didStr!!)) {
                    DevicesManage.getInstance()
                        .playbackClose(activity.didStr, 0)
                } else {
                    DevicesManage.getInstance().playbackClose_N(activity.didStr, activity.channelNumber!!.toInt())
                }
                // This is the same reset as a quality change: disconnect, clear the session and
                // device map, then recheck the device status.
                DevicesManage.getInstance().breakConnect()
                P2PNewDev.clearSession()
                P2PNewDev.m_didMap.clear()
                DevicesManage.getInstance().checkStatus(activity.didStr)
                val timeView = activity.findViewById<TimeView>(R.id.time_view)
                timeView.visibility = View.GONE
                // startFlow runs on the main thread 2000 ms after the reset has been issued.
                activity.launch(Dispatchers.Default) {
                    delay(2000)
                    launch(Dispatchers.Main) {
                        activity.startFlow()
                    }
                }
            }
            //回放
            1 -> {
                activity.findViewById<TitleBar>(R.id.tb_title).hideRightTV(true)
                val timeView = activity.findViewById<TimeView>(R.id.time_view)
                timeView.visibility = View.VISIBLE
                // Unlike the live branch, the reset here waits 1000 ms and no startFlow call
                // follows it.
                activity.launch(Dispatchers.Default) {
                    delay(1000)
                    launch(Dispatchers.Main) {
                        LogHelper.d("asdf")
                        DevicesManage.getInstance().breakConnect()
                        P2PNewDev.clearSession()
                        P2PNewDev.m_didMap.clear()
                        DevicesManage.getInstance().checkStatus(activity.didStr)
                    }
                }
            }
        }
    }
}
