/*
 * Serializable, mutable holder for the date-time's x and y coordinates.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

data class DateTimePos(
    var DateTimePos_x: Int,// 时间位置x
    var DateTimePos_y: Int // 时间位置y
) : Serializable
