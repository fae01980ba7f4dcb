/*
 * Holds one user's account settings as Serializable data: name, password, Int-valued permission
 * fields and four channel lists whose entries may be null.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * Every property is a var, and the channel lists are mutable, so entries can be changed after
 * creation.
 */
data class UserNo(
    var AutoReboot: Int,
    var BackupChannel: MutableList<Int?>,
    var CanBackup: Int,
    var CanCtrlPtz: Int,
    var CanPlayback: Int,
    var CanPreview: Int,
    var Disk: Int,
    var LogSearch: Int,
    var ManualCapture: Int,
    var ManualRecord: Int,
    var Parameter: Int,
    var PasswdEnabled: Int,
    var Password: String,
    var PlayBackChannel: MutableList<Int?>,
    var PreviewChannel: MutableList<Int?>,
    var PtzControlChannel: MutableList<Int?>,
    var RemoteLogin: Int,
    var SEQControl: Int,
    var UserEnabled: Int,
    var UserName: String,
    var userNo: Int
) : Serializable
