package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON keys stay capitalised (@SerializedName where a property is read in lower case). Every property is var, so a caller can edit values in place and send the object back. Any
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
    @SerializedName("Fps") var fps: Int,
    @SerializedName("FrameRate") var frameRate: List<FrameRate>,
    var GovLengthRangeMax: Int,
    var GovLengthRangeMin: Int,
    var IFrameInterval: Int,
    var Online: Boolean,
    var QualityRangeMax: Int,
    var QualityRangeMin: Int,
    @SerializedName("Res") var res: List<Re>,
    @SerializedName("Resolution") var resolution: Int,
    @SerializedName("VideoQuality") var videoQuality: Int,
    @SerializedName("VideoQualityMax") var videoQualityMax: Int,
    @SerializedName("VideoQualityMin") var videoQualityMin: Int,
    @SerializedName("VideoType") var videoType: Int,
    var amr: Int,
    var channel: Int,
    var height: Int,
    var width: Int
) : Serializable
