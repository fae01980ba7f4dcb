/*
 * Frame-rate bounds read by Gson from capitalized keys; Num uses its field name as key.
 */
package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FrameRate(
    @SerializedName("FrameRateMax") var frameRateMax: Int, // 最大帧率
    @SerializedName("FrameRateMin") var frameRateMin: Int, // 最小帧率
    var Num: Int // 挡位数量
) : Serializable
