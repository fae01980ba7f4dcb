/*
 * Pairs a setting name with a checked flag; defaults allow no-argument construction.
 */
package com.jalnenor.devicemodule.Bean

data class ItemSelectBean(
    var settingName: String = "",
    var isChecked: Boolean=false
)
