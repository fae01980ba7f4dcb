package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * areaCount and recodeTime are read-only; enable, the other switches and sensitiveVal can be
 * changed in place.
 */
data class AlarmBase(val areaCount: Int, var enable: Boolean, var enableAlarmAudio: Boolean, var enableAlarmOutput: Boolean,
                     var enableCapture: Boolean, var enableEmail: Boolean, var enableFtp: Boolean, var enablePushMsg: Boolean,
                     var enableRecode: Boolean, val recodeTime: Int, var sensitiveVal: Int) : Serializable
