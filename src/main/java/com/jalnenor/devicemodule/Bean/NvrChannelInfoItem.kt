/*
 * Holds one channel's fields as a mutable data class with no defaults, so every property must be
 * supplied at construction.
 */
package com.jalnenor.devicemodule.Bean

data class NvrChannelInfoItem(
    var Chn:Int,
    var DevType:String,
    var Ip:String,
    var Mac:String,
    var MainUri:String,
    var Manufacturer:String,
    var Name:String,
    var Port:Int,
    var Proto:Int,
    var State:Int,
    var SubMark:String,
    var SubUri:String,
    var SvrUrl:String,
    var SyncTime:Int,
    var Uuid:String,
    var Version:String,
    var rPwd:String,
    var rUser:String
)
