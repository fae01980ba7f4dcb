/*
 * Immutable pair of a codec name string and its integer ID.
 */
package com.jalnenor.devicemodule.Bean

data class CodecCapability
    (val Codec: String,
    val ID:Int)
