/*
 * Gson fills channel from the JSON key "Channel" as a mutable list of per-channel name settings.
 */
package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NvrChannelNameBean(
     @SerializedName("Channel") var channel: MutableList<NvrChannelNameBeanChannel>,
)
    : Serializable
