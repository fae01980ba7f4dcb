package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * Channel is a MutableList so entries can be changed in place; the bean is Serializable.
 */
data class NvrPrimaryStreamParamBean(
    var Channel: MutableList<Channel>
):Serializable
