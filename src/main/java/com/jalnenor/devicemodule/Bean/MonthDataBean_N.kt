/*
 * Holds one string that Gson reads from the JSON key MonRdInfo.
 */
package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MonthDataBean_N(@SerializedName("MonRdInfo") var monRdInfo:String):Serializable
