/*
 * Handles clicks on the live-view control items, choosing an action by the item's R.id.tv label
 * text rather than by its position. Each branch works through the activity held by NvrLiveAdapter,
 * and the sound and quality branches also call P2PNewDev and DevicesManage. The quality branch
 * runs the same connection reset that the live tab in NvrLivePlaybackTabListener uses, then
 * restarts the flow.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import android.widget.TextView
import com.jalnenor.devicemodule.custom.TimeView
import com.jalnenor.deviemodule.R
import com.welteren.gcd10000.core.device.P2PNewDev
import com.welteren.gcd10000.core.global.DevicesManage
import com.lxj.xpopup.interfaces.OnSelectListener
import com.mcxtzhang.commonadapter.rv.ViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class NvrLiveItemClickListener internal constructor(private val owner: NvrLiveAdapter, private val viewHolder: ViewHolder?) : View.OnClickListener {
    override fun onClick(v: View) {
        // Matching is on exact label text with no fallback, so a label that equals none of these
        // makes the click do nothing; viewHolder and its TextView must be present.
        when (viewHolder?.getView<TextView>(R.id.tv)!!.text) {
            "录像" -> {
                // Toggles the recording flag, which must already be non-null; the toast then
                // reports the new state.
                owner.activity.isRecord = !owner.activity.isRecord!!
                if (owner.activity.isRecord!!) {
                    owner.activity.showToast("录像开始")
                }else{
                    owner.activity.showToast("录像结束")
                }
            }
            "拍照" -> {//拍照
                owner.activity.cutPhoto()
            }
            "对讲" -> {
                owner.activity.showTalkBackBottomSheetDialog()
            }
            "声音" -> {
                // Flips mute, pushes it to P2PNewDev, then swaps the icon of liveList entry 5 and
                // refreshes the whole adapter; liveList needs at least six entries.
                owner.activity.isMuteCurr = !owner.activity.isMuteCurr
                P2PNewDev.setMute(owner.activity.isMuteCurr)
                if (owner.activity.isMuteCurr) {
                    owner.activity.liveList[5].icon = R.drawable.sheng_yin_guan
                } else {
                    owner.activity.liveList[5].icon = R.drawable.sheng_yin_kai
                }
                owner.activity.liveAdapter?.notifyDataSetChanged()
            }
            "云台" -> {
                owner.activity.showPtzBottomSheetDialog()
            }
            "画质" -> {
                val list=mutableListOf<String>("高清","流畅")
                // The picked label sets mainOrSubStream: "高清" gives 0 and "流畅" gives 1; any other
                // text leaves it unchanged, but the restart below still runs.
                owner.activity.showDialog(list, OnSelectListener { position, text ->
                    when (text) {
                        "高清" -> {
                            owner.activity.mainOrSubStream = 0
                        }
                        "流畅" -> {
                            owner.activity.mainOrSubStream = 1
                        }
                    }
                    // Stops the current stream for this device and channel, passing quality as a
                    // string and the newly chosen stream index.
                    DevicesManage.getInstance().nvrStopVideoStream(
                        owner.activity.didStr,
                        owner.activity.channelNumber,
                        "${owner.activity.quality}",
                        owner.activity.mainOrSubStream!!
                    )
                    // Disconnects and clears the P2P session and device map before checkStatus, so
                    // the status check runs with no leftover session or map entries.
                    DevicesManage.getInstance().breakConnect()
                    P2PNewDev.clearSession()
                    P2PNewDev.m_didMap.clear()
                    DevicesManage.getInstance().checkStatus(owner.activity.didStr)
                    val timeView = owner.activity.findViewById<TimeView>(R.id.time_view)
                    timeView.visibility = View.GONE
                    // startFlow runs on the main thread only after a 2000 ms delay on a background
                    // dispatcher, once the reset has been issued.
                    owner.activity.launch(Dispatchers.Default) {
                        delay(2000)
                        launch(Dispatchers.Main) {
                            owner.activity.startFlow()
                        }
                    }
                })
            }

        }
    }
}
