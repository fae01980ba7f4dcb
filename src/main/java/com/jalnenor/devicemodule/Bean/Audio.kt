/*
 * Immutable holder for audio settings; data-class equality compares all seven fields.
 */
package com.jalnenor.devicemodule.Bean

data class Audio(
    val Volume: Int,
    val channel: Int,
    val codec: String,
    val enable: Boolean,
    val freq: Int,
    val sample: Int,
    val speakVolume: Int
)
