/*
 * Describes one channel's on-screen display settings: name text and position, date-time mode and
 * position, and Int show flags.
 */
package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only ChnName, RecShowDTime and ShowChnName have explicit Gson keys; the other fields use their
 * own property names as keys by default.
 */
data class NvrChannelNameBeanChannel(
    var CameraType: Int,
    @SerializedName("ChnName") var chnName: String,
    var ChnNamePos: ChnNamePos,
    var DateTimeMode: Int,
    var DateTimePos: DateTimePos,
    var EQLevel: Int,
    var LiveShowDTime: Int,
    var Preview: Int,
    @SerializedName("RecShowDTime") var recShowDTime: Int,
    @SerializedName("ShowChnName") var showChnName: Int,
    var channel: Int,
) : Serializable
