/*
 * Reacts to tab switches on the TabLayout of LivePlaybackActivity by resetting the device's P2P
 * connection. Position 0 closes playback for activity.didStr, resets the connection state, hides
 * the TimeView, and then calls activity.startFlow two seconds later. Position 1 shows the TimeView
 * at once and runs the same reset after one second. It does not close playback or restart the
 * flow.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.custom.TimeView
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
import com.welteren.gcd10000.core.device.P2PNewDev
import com.welteren.gcd10000.core.global.DevicesManage
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LivePlaybackTabListener(private val activity:LivePlaybackActivity):TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
        LogHelper.d("onTabReselected")
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        LogHelper.d("onTabUnselected")
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        LogHelper.d("onTabSelected:" + tab?.position)
        // A null tab, or any position other than 0 or 1, falls through with no action.
        when (tab?.position) {
            0 -> {
                // didStr must be non-null here or the !! throws. IPC devices close playback with
                // playbackClose and other devices with playbackClose_N, both passing 0.
                if (Utils.isIpcDevice(activity.didStr!!))
                    DevicesManage.getInstance().playbackClose(activity.didStr, 0)
                else
                    DevicesManage.getInstance().playbackClose_N(activity.didStr, 0)
                DevicesManage.getInstance().breakConnect()
                P2PNewDev.clearSession()
                P2PNewDev.getM_didMap().clear()
                DevicesManage.getInstance().checkStatus(activity.didStr)
                activity.findViewById<TimeView>(R.id.time_view).visibility = View.GONE
                // Restart the live stream after the connection has been reset
                activity.launch(Dispatchers.Default) {
                    delay(2000)
                    // The inner launch moves startFlow onto the main thread, while the outer
                    // coroutine only does the waiting on Dispatchers.Default.
                    launch(Dispatchers.Main) {
                        activity.startFlow()
                    }
                }
            }
            1 -> {
                // The TimeView appears immediately, while the reset below waits one second. Unlike
                // position 0, playback is not closed and startFlow is not called.
                activity.findViewById<TimeView>(R.id.time_view).visibility = View.VISIBLE
                activity.launch(Dispatchers.Default) {
                    delay(1000)
                    launch(Dispatchers.Main) {
                        LogHelper.d("asdf")
                        DevicesManage.getInstance().breakConnect()
                        P2PNewDev.clearSession()
                        P2PNewDev.getM_didMap().clear()
                        DevicesManage.getInstance().checkStatus(activity.didStr)
                    }
                }

            }
        }
    }
}
