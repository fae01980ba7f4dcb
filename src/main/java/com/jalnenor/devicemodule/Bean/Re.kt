/*
 * Gson maps the capitalised JSON keys Num, ResolutionHight and ResolutionWidth onto these lower
 * camel-case properties.
 */
package com.jalnenor.devicemodule.Bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Re(
    @SerializedName("Num") var num: Int,@SerializedName("ResolutionHight") var resolutionHight: Int,@SerializedName("ResolutionWidth") var resolutionWidth: Int
) : Serializable
