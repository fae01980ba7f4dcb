package com.jalnenor.devicemodule.Bean

/**
 * Holds the frame-rate range and how many steps it is divided into.
 */
data class FrameRate(
    var FrameRateMax: Int, // 最大帧率
    var FrameRateMin: Int, // 最小帧率
    var Num: Int // 挡位数量
)
