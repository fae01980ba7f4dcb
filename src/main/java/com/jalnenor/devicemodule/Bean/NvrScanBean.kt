/*
 * Holds the details of one NVR found by a scan as a Serializable data class, so a whole record can
 * be passed along intact.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * Equality, hashCode and copy cover all twenty-two constructor properties, and every property is a
 * mutable, non-null value.
 */
data class NvrScanBean(
    var IP: String,
    var MAC: String,
    var UUID: String,
    var appVersion: String,
    var channel: Int,
    var deviceInfo: String,
    var deviceName: String,
    var deviceType: String,
    var did: String,
    var fsVersion: String,
    var gateway: String,
    var hardware: String,
    var kernelVersion: String,
    var licenseID: String,
    var netmask: String,
    var onlineTime: Int,
    var releaseDate: String,
    var serialNumber: String,
    var software: String,
    var tcpPort: Int,
    var ubootVersion: String,
    var webPort: Int
) : Serializable
