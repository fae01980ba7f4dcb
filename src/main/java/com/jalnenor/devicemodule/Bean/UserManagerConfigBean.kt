package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * This is Serializable, but its UserNo elements do not declare Serializable here.
 */
data class UserManagerConfigBean(
    var DefaultUser: Int,
    var UserNo: MutableList<UserNo>
): Serializable
