/*
 * Email alert settings as a Serializable data class; with no SerializedName, Gson's default naming
 * uses each property name as its JSON key, including case and underscores.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

data class NvrEmailSettingBean(
    var EmailSwitch: Int,
    var IntervalTime: Int,
    var Password: String,
    var RecvEmail_1: String,
    var RecvEmail_2: String,
    var RecvEmail_3: String,
    var SMTPPort: Int,
    var SMTPServer: String,
    var SSLSwitch: Int,
    var Sender: String,
    var ShowPasswd: Int,
    var UserName: String
):Serializable
