/*
 * Pairs an alarm name with its on-or-off status flag, serializable so RelatedAlarm can carry it.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

data class RelatedModule(
    val alarmName: String,
    val alarmStatue: Boolean
) : Serializable
