package com.jalnenor.devicemodule.Bean

/**
 * Field names are kept as written, including the spelling, since they likely have to match keys in
 * the parsed data.
 */
data class Re(
    var Num: Int,var ResolutionHight: Int,var ResolutionWidth: Int
)
