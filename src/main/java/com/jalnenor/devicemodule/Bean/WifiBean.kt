package com.jalnenor.devicemodule.Bean

//WiFi 列表
data class WifiBean(
    val ap_list: List<Ap>,
    val result: String
)
