/*
 * Wraps a result string, an Action and Email settings, all nullable.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

data class EmailSettingBean(
    val result: String? = null,
    val action: Action? = null,
    val email: Email? = null
) : Serializable
