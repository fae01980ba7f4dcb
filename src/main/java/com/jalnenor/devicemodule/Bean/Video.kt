package com.jalnenor.devicemodule.Bean

//摄像头分辨率
data class Video(
    val Bitrate: Int,
    val BitrateType: String,
    val FrameRate: Int,
    val ResolutionHeight: Int,
    val ResolutionWidth: Int,
    val codec: String,
    val keyFrameInterval: Int,
    val quality: Int,
    val type: String
)
