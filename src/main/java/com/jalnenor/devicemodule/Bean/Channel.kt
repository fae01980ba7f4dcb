package com.jalnenor.devicemodule.Bean

/**
 * Capitalised property names are kept as they stand, so name-based mapping matches the incoming
 * keys. Every property is var, so a caller can edit values in place and send the object back. Any
 * range check between a Min and Max pair is left to the caller.
 */
data class Channel(
    var AudioSwitch: Int,
    var Bitrate: Int,
    var BitrateMode: Int,
    var BitrateType: Int,
    var CustomBitrate: Int,
    var EnIntervalRangeMax: Int,
    var EnIntervalRangeMin: Int,
    var Fps: Int,
    var FrameRate: List<FrameRate>,
    var GovLengthRangeMax: Int,
    var GovLengthRangeMin: Int,
    var IFrameInterval: Int,
    var Online: Boolean,
    var QualityRangeMax: Int,
    var QualityRangeMin: Int,
    var Res: List<Re>,
    var Resolution: Int,
    var VideoQuality: Int,
    var VideoQualityMax: Int,
    var VideoQualityMin: Int,
    var VideoType: Int,
    var amr: Int,
    var channel: Int,
    var height: Int,
    var width: Int
)
