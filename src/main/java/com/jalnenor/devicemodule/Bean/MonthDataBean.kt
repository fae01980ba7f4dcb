/*
 * Carries an Int count and a mutable Int list, both Java-serializable.
 */
package com.jalnenor.devicemodule.Bean

import java.io.Serializable

data class MonthDataBean(var count: Int, var returnDays: MutableList<Int>):Serializable
