package com.jalnenor.devicemodule.Bean

/**
 * One device of the account's list from the server; channelNumber is filled once the device has
 * logged in and answered its channel info.
 */
data class DeviceInfoBean(
    val did: String?,
    val alias: String?,
    val deviceId: String?,
    val userName: String?,
    val pwd: String?,
    var channelNumber: String?
)
