package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * Holds its month data as one string in MonRdInfo rather than the count-and-days pair used by
 * MonthDataBean.
 */
data class MonthDataBean_N(var MonRdInfo:String):Serializable
