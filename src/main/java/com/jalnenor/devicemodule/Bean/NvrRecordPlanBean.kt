package com.jalnenor.devicemodule.Bean

import java.io.Serializable

/**
 * Channel is read-only here; its element type must also be Serializable for the bean to serialize.
 */
data class NvrRecordPlanBean(
    var Channel: List<NvrRecordPlanBeanChannel>
):Serializable
