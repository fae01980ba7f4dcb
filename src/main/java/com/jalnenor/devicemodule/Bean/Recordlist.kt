/*
 * Holds one recording's channel, stream and record types, size, and start and end times as
 * strings.
 */
package com.jalnenor.devicemodule.Bean

data class Recordlist(var channel: Int, var endTime: String, var recType: Int, var size: Int, var startTime: String, var streamType: Int)
