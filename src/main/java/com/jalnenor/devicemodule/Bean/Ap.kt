/*
 * Immutable value pair of an SSID and its signal; equality compares both.
 */
package com.jalnenor.devicemodule.Bean

data class Ap(
    val signal: Int,
    val ssid: String
)
