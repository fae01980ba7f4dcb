package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * This is Serializable, but its UserNo elements do not declare Serializable here.
 */
data class UserManagerConfigBean(
    @SerializedName("DefaultUser") var defaultUser: Int,
    var UserNo: MutableList<UserNo>
): Serializable
