/*
 * Serializable, mutable holder for a channel name's x and y coordinates.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

data class ChnNamePos(
    var ChnNamePos_x: Int,// 通道名位置x
    var ChnNamePos_y: Int // 通道名位置y
) : Serializable
