/*
 * Handles a pick from the channel list by mapping the picked position to an entry in the
 * activity's channelListMap, showing that entry's name in the title bar and storing its number on
 * the activity. It then closes playback, breaks the connection and clears the P2P session and its
 * did map for the device. Only after that teardown does it start ChannelSwitchRoutine on a
 * background dispatcher.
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
import com.lxj.xpopup.interfaces.OnSelectListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ChannelSelectListener(
    val activity: NvrLivePlaybackActivity
) : OnSelectListener {
    override fun onSelect(position: Int, text: String?) {
        var channelNumber = 0
        var channelName = ""
        // Walks the entries in map iteration order up to the picked position; if position is out
        // of range, the number stays 0 and the name stays empty.
        for ((index, entry) in activity.channelListMap.entries.withIndex()) {
            LogHelper.d("---index:$index")
            if (index == position) {
                channelNumber = entry.key
                channelName = entry.value
                break
            }
        }
        activity.findViewById<TitleBar>(R.id.tb_title).setRightText(channelName)
        // The number is stored as a string, so later readers such as the non-IPC playback close
        // below parse it back with toInt.
        activity.channelNumber = channelNumber.toString()


        // didStr must be set before a pick, since it is read with !!. IPC devices close playback
        // on channel 0, and others close it on the stored channel number.
        if (Utils.isIpcDevice(activity.didStr!!)) {
            DevicesManage.getInstance().playbackClose(activity.didStr, 0)
        } else {
            DevicesManage.getInstance().playbackClose_N(activity.didStr, activity.channelNumber!!.toInt())
        }
        DevicesManage.getInstance().breakConnect()
        P2PNewDev.clearSession()
        P2PNewDev.getM_didMap().clear()
        DevicesManage.getInstance().checkStatus(activity.didStr)
        //切换通道时隐藏时间进度条
        activity.findViewById<TimeView>(R.id.time_view).visibility = View.GONE
        //在后台协程中继续切换通道
        activity.launch((Dispatchers.Default), block = ChannelSwitchRoutine(this))
    }
}
