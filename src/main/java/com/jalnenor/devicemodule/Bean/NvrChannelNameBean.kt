package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * The channel list is mutable and shared, so changing one copy changes every holder.
 */
data class NvrChannelNameBean(
     var Channel: MutableList<NvrChannelNameBeanChannel>,
)
    : Serializable
