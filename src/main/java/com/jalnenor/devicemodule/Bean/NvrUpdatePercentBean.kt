/*
 * Holds an NVR update's progress, with Gson reading percent from the "Percent" key.
 */
package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NvrUpdatePercentBean(
    @SerializedName("Percent") var percent: Int,
    var Status: String,
    var result: String
) : Serializable
