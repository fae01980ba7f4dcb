/*
 * Gson reads key Channel into a read-only list of NvrRecordPlanBeanChannel entries.
 */
package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NvrRecordPlanBean(
    @SerializedName("Channel") var channel: List<NvrRecordPlanBeanChannel>
):Serializable
