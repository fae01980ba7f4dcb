package com.jalnenor.devicemodule.Bean

/**
 * ChnNamePos and DateTimePos are nested objects; the numeric settings are plain Ints and no range
 * check is made.
 */
data class NvrChannelNameBeanChannel(
    var CameraType: Int,
    var ChnName: String,
    var ChnNamePos: ChnNamePos,
    var DateTimeMode: Int,
    var DateTimePos: DateTimePos,
    var EQLevel: Int,
    var LiveShowDTime: Int,
    var Preview: Int,
    var RecShowDTime: Int,
    var ShowChnName: Int,
    var channel: Int,
)
