/*
 * Describes one NVR device as a data class that Gson fills from JSON. Each property takes the JSON
 * key of its own name, except hardwareVersion, which reads "HardwareVersion". Implementing
 * Serializable lets the whole object be written and read back in one piece.
 */
package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization walks every field, so the HddInfo entries must also be Serializable, or
 * writing this object throws NotSerializableException.
 */
data class NvrDeviceInfoBean(
    var AlarmInNum: Int,
    var AlarmOutNum: Int,
    var AnalogChNum: Int,
    var AppDate: String,
    var AppQr: String,
    var AppVer: String,
    var AudioNum: Int,
    var ChannelNum: Int,
    var DevQr: String,
    @SerializedName("HardwareVersion") var hardwareVersion: String,
    var HddInfo: List<HddInfo>,
    var HddNumbers: Int,
    var IEVersion: String,
    var KernelVer: String,
    var MaxPreviewNum: Int,
    var MaxUserNum: Int,
    var P2PId: String,
    var PasswordFlag: Int,
    var ProtocolType: Int,
    var PtzSupported: Int,
    var RootfsVer: String,
    var SoftwareVersion: String,
    var SupportSpot:Int,
    var UbootVer: String,
    var UserNameFlag: Int,
    var VideoFormat: Int,
    var clientPort: Int,
    var deviceID: Int,
    var deviceIp: String,
    var deviceModel: String,
    var deviceName: String,
    var gatewayAddr: String,
    var hostName: String,
    var httpPort: Int,
    var macAddress: String,
    var p2pHostName: String,
    var p2pStatus: Boolean,
    var rtspPort: Int,
    var timeZone: Int
): Serializable
