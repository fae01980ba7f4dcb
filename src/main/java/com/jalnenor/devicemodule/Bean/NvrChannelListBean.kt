package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * Serializing this bean also serializes every channel element, so NvrChannelListBeanChannel and
 * the runtime list must be serializable too.
 */
data class NvrChannelListBean(var Channel: MutableList<NvrChannelListBeanChannel>): Serializable
