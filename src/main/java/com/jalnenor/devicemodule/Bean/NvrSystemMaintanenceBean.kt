package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * All five properties are required and non-null, and Serializable lets the record be serialized
 * whole.
 */
data class NvrSystemMaintanenceBean(
    var AutoMaintain: Int,
    var DefaultUser: String,
    var MaintainPeriod1: Int,
    var MaintainPeriod2: Int,
    var time: String
) : Serializable
