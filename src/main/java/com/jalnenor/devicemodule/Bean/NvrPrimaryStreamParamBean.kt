/*
 * Gson fills the mutable channel list from key Channel, so callers can edit entries in place.
 */
package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NvrPrimaryStreamParamBean(
    @SerializedName("Channel") var channel: MutableList<Channel>
):Serializable
