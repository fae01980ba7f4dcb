/*
 * Holds a mutable list of NvrChannelInfoItem in property L; not Serializable.
 */
package com.jalnenor.devicemodule.Bean

data class NvrChannelInfoBean(var L:MutableList<NvrChannelInfoItem>)
