/*
 * Serializable, read-only pairing of an all-time flag with a list of integer plan entries.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

data class AlarmTime(val isAllTime: Boolean, val timePlan: List<Int>) : Serializable
