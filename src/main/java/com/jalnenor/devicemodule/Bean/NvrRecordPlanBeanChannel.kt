/*
 * Holds one channel's recording plan as seven IO, seven motion and seven normal schedule strings,
 * indexed 0 to 6, plus an integer schedule mode and a channel number. Gson maps the JSON keys onto
 * these properties, and Serializable lets the whole object go through Java serialization.
 */
package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The motion and normal properties are lowercase, so their SerializedName annotations restore the
 * capitalised JSON keys. The IO properties, ScheduleMode and channel have no annotation and are
 * matched by their exact property names. No parameter has a default, so building one in Kotlin
 * needs all 23 values.
 */
data class NvrRecordPlanBeanChannel(
    var IoRecordSchedule0: String,
    var IoRecordSchedule1: String,
    var IoRecordSchedule2: String,
    var IoRecordSchedule3: String,
    var IoRecordSchedule4: String,
    var IoRecordSchedule5: String,
    var IoRecordSchedule6: String,
    @SerializedName("MotionRecordSchedule0") var motionRecordSchedule0: String,
    @SerializedName("MotionRecordSchedule1") var motionRecordSchedule1: String,
    @SerializedName("MotionRecordSchedule2") var motionRecordSchedule2: String,
    @SerializedName("MotionRecordSchedule3") var motionRecordSchedule3: String,
    @SerializedName("MotionRecordSchedule4") var motionRecordSchedule4: String,
    @SerializedName("MotionRecordSchedule5") var motionRecordSchedule5: String,
    @SerializedName("MotionRecordSchedule6") var motionRecordSchedule6: String,
    @SerializedName("NormalRecordSchedule0") var normalRecordSchedule0: String,
    @SerializedName("NormalRecordSchedule1") var normalRecordSchedule1: String,
    @SerializedName("NormalRecordSchedule2") var normalRecordSchedule2: String,
    @SerializedName("NormalRecordSchedule3") var normalRecordSchedule3: String,
    @SerializedName("NormalRecordSchedule4") var normalRecordSchedule4: String,
    @SerializedName("NormalRecordSchedule5") var normalRecordSchedule5: String,
    @SerializedName("NormalRecordSchedule6") var normalRecordSchedule6: String,
    var ScheduleMode: Int,
    var channel: Int
) : Serializable
