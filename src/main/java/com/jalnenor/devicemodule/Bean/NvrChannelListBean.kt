/*
 * Gson fills the mutable NvrChannelListBeanChannel list from JSON key Channel; bean is
 * Serializable.
 */
package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NvrChannelListBean(@SerializedName("Channel") var channel: MutableList<NvrChannelListBeanChannel>): Serializable
