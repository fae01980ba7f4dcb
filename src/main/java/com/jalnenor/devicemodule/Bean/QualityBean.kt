/*
 * Bundles codec, stream, audio and video capabilities with a result string, serializable as one
 * object.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

data class QualityBean(
    val CodecCapabilityList: List<CodecCapability>,
    val StreamCapability: StreamCapability,
    val StreamTypeCount: Int,
    val audio: Audio,
    val result: String,
    val video: List<Video>
) : Serializable
