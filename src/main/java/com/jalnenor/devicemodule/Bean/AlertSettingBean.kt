package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * Serializable lets the whole bean travel in an Intent or Bundle; AlarmBase, AlarmTime and
 * RelatedAlarm are serializable too.
 */
data class AlertSettingBean(
    var alarmArea: List<Int>,
    val alarmBase: AlarmBase,
    val alarmTime: AlarmTime,
    val isAllArea: Boolean,
    val relatedAlarm: RelatedAlarm,
    val result: String
): Serializable {
    /**
     * Overrides the data-class default only to quote result.
     */
    override fun toString(): String =
        "AlertSettingBean(alarmArea=$alarmArea, alarmBase=$alarmBase, alarmTime=$alarmTime, isAllArea=$isAllArea, relatedAlarm=$relatedAlarm, result='$result')"
}
