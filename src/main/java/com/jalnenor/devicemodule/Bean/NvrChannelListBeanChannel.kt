/*
 * Holds one channel's state: its main and sub stream URLs, each stream's width, height, frame rate
 * and bitrate, and flags for connection, motion detection and recording.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * Every property is a non-null var, so each value, including the untyped supportRes list, must be
 * given when the object is built.
 */
data class NvrChannelListBeanChannel(
    var Abilities: Int,
    var AbilitiesEx: Int,
    var MainStreamURL: String,
    var Protocol: String,
    var SubStreamURL: String,
    var channel: Int,//表示是哪个通道
    var channelName: String,
    var connect_status: Boolean,//表示设备连接状态
    var mainstream_fps:Int,
    var mainstream_height:Int,
    var mainstream_kbps:Int,
    var mainstream_width:Int,
    var motion_status: Boolean,//表示设备移动侦测状态
    var record_status: Boolean,//表示设备录制状态
    var substream_fps:Int,
    var substream_height:Int,
    var substream_kbps:Int,
    var substream_width:Int,
    var supportRes: List<Any>,
) : Serializable
