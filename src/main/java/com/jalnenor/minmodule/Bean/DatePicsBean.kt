/*
 * Holds a date string, a nullable timestamp defaulting to 0, and a mutable PicBean list.
 */
package com.jalnenor.minmodule.Bean

class DatePicsBean {
    var date: String = ""
    var timestamp: Long? = 0L
    var pics: MutableList<PicBean> = mutableListOf()
}
