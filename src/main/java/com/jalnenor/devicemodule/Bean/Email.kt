/*
 * Nullable email settings that default to null, so partial objects can be built and
 * Java-serialized.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * Only authEnable is read-only after construction.
 */
data class Email(
    val authEnable: Boolean? = null,
    var sender_psw: String? = null,
    var security: String? = null,
    var sender_addr: String? = null,
    var port: Int? = null,
    var enable: Boolean? = null,
    var host: String? = null,
    var receiver_1: String? = null,
    var receiver_3: String? = null,
    var receiver_2: String? = null,
    var email_context: String? = null,
    var email_theme: String? = null
) : Serializable
