package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * Single-letter property L holds the LNDM entries; being Serializable, LNDM must be Serializable
 * too.
 */
data class NvrDiskManageBean(
    var L: List<LNDM>
): Serializable
