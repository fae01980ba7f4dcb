/*
 * FTP upload settings with no nullable fields or defaults, so every value must be given at
 * construction.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * All fields are var.
 */
data class FtpSettingBean(
    var auth_enable: Boolean,
    var connect_statue: String,
    var enable: Boolean,
    var file_path: String,
    var file_type: String,// 文件夹类型: record . pic. pic.timelapse record.timelapse
    var host: String,
    var port: Int,
    var result: String,
    var security: String,
    var sender_name: String,
    var sender_psw: String
) : Serializable
