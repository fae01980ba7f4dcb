package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Single-letter property l (key "L") holds the HddInfo entries; being Serializable, HddInfo must be Serializable
 * too.
 */
data class NvrDiskManageBean(
    @SerializedName("L") var l: List<HddInfo>
): Serializable
