/*
 * Changes a device password through DeviceRemoteDataSource and reports the outcome in result: true
 * from the success callback, false from the fail callback.
 */
package com.jalnenor.devicemodule.model

import androidx.lifecycle.MutableLiveData
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.net.BaseException
import com.jalnenor.devicemodule.api.DeviceRemoteDataSource
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.commonlibrary.net.RequestMultiplyCallback

/**
 *描述： 更改设备密码的model
 */
class UpdateDevicePwdModel : BaseViewModel() {
    /**
     * The data source is given this model as its owner.
     */
    private var remoteDataSource: DeviceRemoteDataSource = DeviceRemoteDataSource(this)
    /**
     * Holds no value until the first reply arrives. After that it keeps the outcome of the latest
     * call.
     */
    var result = MutableLiveData<Boolean>()
    /**
     * 修改设备密码
     */
    fun modifyDevicePwd(deviceId: Int, account: String, npwd: String, pwd: String) {
        remoteDataSource.modifyDevicePwd(
            deviceId,
            account,
            npwd,
            pwd,
            object : RequestMultiplyCallback<String>() {
                // data is only logged, so any success, even with null data, sets true.
                override fun onSuccess(data: String?) {
                    LogHelper.d("modify device pwd:$data")
                    result.value = true
                }

                override fun onFail(exception: BaseException) {
                    result.value = false
                }
            })
    }
}
