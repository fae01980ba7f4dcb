/*
 * Wraps a single recordlist of Recordlist entries; unlike its neighbours, not Serializable.
 */
package com.jalnenor.devicemodule.Bean

data class NvrDayDateListBean(
    var recordlist: List<Recordlist>
)
