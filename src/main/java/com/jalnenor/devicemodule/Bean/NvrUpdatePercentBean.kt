package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * Percent, Status and result are all required and non-null; none has a default value.
 */
data class NvrUpdatePercentBean(
    var Percent: Int,
    var Status: String,
    var result: String
) : Serializable
