/*
 * Holds an Int-to-String map inside a Serializable wrapper.
 */
package com.jalnenor.devicemodule.utils

import java.io.Serializable

class SerializableMap : Serializable {
    var intStrMap: MutableMap<Int, String> = mutableMapOf()
}
