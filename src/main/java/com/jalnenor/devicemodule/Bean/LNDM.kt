package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * Every field is mutable and has no default, so callers must supply all eleven; equals and copy
 * compare and clone every one.
 */
data class LNDM(var GroupNr:Int,
		var active:Int,
		var freeSize:Int,
		var freeTime:Int,
		var fw_rev:String,
		var hddtype:Int,
		var id:Int,
		var model:String,
		var serial_no:String,
		var status:Int,
		var totalSize:Int) : Serializable
