/*
 * Serializable holder for a nullable snapshot flag and interval, both defaulting to null.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

data class Action(var attach_snapshot: Boolean? = null, var interval: Int? = null) : Serializable
