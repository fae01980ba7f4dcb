package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Single-letter property l (key "L") holds the LNDM entries; being Serializable, LNDM must be Serializable
 * too.
 */
data class NvrDiskManageBean(
    @SerializedName("L") var l: List<LNDM>
): Serializable
