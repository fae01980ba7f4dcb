// Stand-in for the VoiceWaveView library (me.xfans.lib.voicewaveview): how the wave moves.
package me.xfans.lib.voicewaveview

enum class WaveMode {
    /** The body bars travel from left to right. */
    LEFT_RIGHT
}
