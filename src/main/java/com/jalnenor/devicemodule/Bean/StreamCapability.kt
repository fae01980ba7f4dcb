/*
 * Groups the main-stream, sub-stream and MJPEG capability lists, each made of StreamCapabilityItem
 * entries.
 */
package com.jalnenor.devicemodule.Bean

data class StreamCapability(
    val MainStreamCapabilityList: List<StreamCapabilityItem>,
    val MjpegCapabilityList: List<StreamCapabilityItem>,
    val SubStreamCapabilityList: List<StreamCapabilityItem>
)
