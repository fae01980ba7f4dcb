/*
 * Holds one disk's fields as mutable properties; implementing Serializable lets whole instances go
 * through Java serialization.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

data class HddInfo(
    var GroupNr:Int,
    var active:Int,
    var freeSize:Int,
    var freeTime:Int,
    var fw_rev:String,
    var hddtype:Int,
    var id:Int,
    var model:String,
    var serial_no:String,
    var status:Int,
    var totalSize:Int
) : Serializable
