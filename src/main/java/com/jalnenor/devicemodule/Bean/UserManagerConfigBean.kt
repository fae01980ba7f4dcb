package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * This is Serializable, and so are its UserNo elements.
 */
data class UserManagerConfigBean(
    @SerializedName("DefaultUser") var defaultUser: Int,
    var UserNo: MutableList<UserNo>
): Serializable
