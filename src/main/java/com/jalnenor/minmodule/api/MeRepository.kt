/*
 * Its api getter has no backing field, so createServiceApi runs on every access.
 */
package com.jalnenor.minmodule.api

import com.jalnenor.commonlibrary.net.RetrofitClient

object MeRepository {
    val api: MeApi
        get() = RetrofitClient.getInstance().createServiceApi(MeApi::class.java)

}
