/*
 * Version-check result read by Gson; JSON key UpgradeFlag fills upgradeFlag, other keys match
 * property names.
 */
package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NvrCheckVersionBean(
    var NewSoftWareVersion: String,
    var SoftWareDetail: String,
    @SerializedName("UpgradeFlag") var upgradeFlag: Int
):Serializable
