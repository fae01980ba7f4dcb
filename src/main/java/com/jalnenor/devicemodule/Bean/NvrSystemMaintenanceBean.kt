/*
 * Carries an NVR's automatic maintenance settings as a Serializable data class.
 */
package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson maps the capitalized keys to camelCase properties; DefaultUser and time use their own names
 * as keys.
 */
data class NvrSystemMaintenanceBean(
    @SerializedName("AutoMaintain") var autoMaintain: Int,
    var DefaultUser: String,
    @SerializedName("MaintainPeriod1") var maintainPeriod1: Int,
    @SerializedName("MaintainPeriod2") var maintainPeriod2: Int,
    var time: String
) : Serializable
