/*
 * Describes one stream capability with its ID, maximum frame rate and resolution.
 */
package com.jalnenor.devicemodule.Bean

data class StreamCapabilityItem(
    val ID: Int,
    val MaxFrameRate: Int,
    val ResolutionHeigth: Int,
    val ResolutionWidth: Int
){
    override fun toString(): String {
        // Only the resolution is printed: width 1920 and height 1080 give "1920 * 1080".
        return "$ResolutionWidth * $ResolutionHeigth"
    }
}
