/*
 * Sends an add-device request through DeviceRemoteDataSource and passes itself as the event sink.
 * On success it pulls deviceId out of the untyped response and publishes RequestResult(true, id)
 * through addResult for the screen to observe.
 */
package com.jalnenor.devicemodule.model

import androidx.lifecycle.MutableLiveData
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.net.BaseException
import com.jalnenor.devicemodule.Bean.RequestResult
import com.jalnenor.devicemodule.api.DeviceRemoteDataSource
import com.jalnenor.devicemodule.utils.LogHelper
import com.google.gson.internal.LinkedTreeMap
import com.jalnenor.commonlibrary.net.RequestMultiplyCallback

class AddDeviceModel : BaseViewModel(){

    var addResult :MutableLiveData<RequestResult> = MutableLiveData<RequestResult>()

    private val deviceRemoteDataSource =
        DeviceRemoteDataSource(this)

    fun addDevice(
        account:String,
        pwd:String,
        alias:String,
        did:String,
        username:String) {
        // addResult is set only when data is non-null; a failure is shown as a toast.
        deviceRemoteDataSource.addDevice(account,pwd,alias,did,username,object :
            RequestMultiplyCallback<Any>() {
            override fun onSuccess(data: Any?) {
                data?.let {
                    LogHelper.d("onSuccess:String:"+data.toString())
                    // With Any as the target type, Gson decodes a JSON object into a
                    // LinkedTreeMap, so the key lookup below works on the raw response fields.
                    data as LinkedTreeMap<*, *>
                    val deviceId = data.get("deviceId")
                    // When the key is missing, toString gives "null". Gson turns a JSON number
                    // into a Double, so a deviceId of 12 becomes "12.0".
                    addResult.value = RequestResult(true,deviceId.toString())
                }
            }

            override fun onFail(exception: BaseException) {
                LogHelper.d("fail")
                showToast(exception.message.toString())
            }
        })
    }

}
