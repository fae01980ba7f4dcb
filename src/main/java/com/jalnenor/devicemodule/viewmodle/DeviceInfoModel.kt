/*
 * Fetches the device list from the remote data source, publishes it through LiveData and caches
 * values derived from it in shared preferences. On success, each device gets a status check on a
 * background coroutine, the device ids are concatenated into one string, and an id-to-alias map is
 * stored as JSON. On failure, the cached ids are cleared and null is published. The view model is
 * itself a coroutine scope on the main dispatcher, and clearing it cancels every coroutine it
 * launched. Deleting a device triggers a delayed refresh of the list.
 */
package com.jalnenor.devicemodule.viewmodle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

import androidx.lifecycle.MutableLiveData

import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.net.BaseException
import com.jalnenor.commonlibrary.utils.LogUtil
import com.jalnenor.commonlibrary.utils.SharedPreferencesUtils
import com.jalnenor.devicemodule.Bean.DeviceInfoBean
import com.jalnenor.devicemodule.DeviceApplication
import com.jalnenor.devicemodule.api.DeviceRemoteDataSource
import com.jalnenor.devicemodule.utils.LogHelper
import com.welteren.gcd10000.core.global.DevicesManage
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.jalnenor.commonlibrary.net.RequestCallback
import com.jalnenor.commonlibrary.net.RequestMultiplyCallback

class DeviceInfoModel : BaseViewModel(), CoroutineScope by MainScope() {

    var deviceinfoLiveData: MutableLiveData<List<DeviceInfoBean>> = MutableLiveData()

    private val remoteDataSource = DeviceRemoteDataSource(this)

    fun getDeviceInfo() {
        remoteDataSource.getDeviceInfo(object : RequestMultiplyCallback<List<DeviceInfoBean>>() {
            override fun onSuccess(data: List<DeviceInfoBean>?) {
                deviceinfoLiveData.value = data

                if (data != null) {
                    var index = 0
                    val stringBuffer = StringBuffer()
                    for (deviceInfoBean in data) {
                        stringBuffer.append(deviceInfoBean.did)
                        // Each status check runs on the Default dispatcher and is not awaited, so
                        // checks may still be running when the preferences are written.
                        launch(Dispatchers.Default) {
                            checkStatus(index,deviceInfoBean)
                        }
                    }

                    // Ids are joined with no separator, so ids 12 and 34 are stored as 1234.
                    sp.allDid = stringBuffer.toString()
                    LogHelper.d("sp.allDid" + sp.allDid)

                    val map = mutableMapOf<String, String>()
                    for (device in data) {
                        // A repeated did keeps the last alias, and a null alias is stored as the
                        // text null.
                        map["${device.did}"] = "${device.alias}"
                    }
                    sp.didAlias = Gson().toJson(map)
                }
            }

            override fun onFail(exception: BaseException) {
                LogUtil.td(
                    TAG, "获取设备信息 失败" +
                            " cod : ${exception.code}" +
                            " 错误信息 : ${exception.message}"
                )

                // Publishing null rather than an empty list lets observers tell a failed fetch
                // from an account with no devices.
                sp.allDid = ""

                deviceinfoLiveData.value = null
            }

        })
    }


    suspend fun checkStatus(index: Int, deviceInfoBean: DeviceInfoBean) {
        LogHelper.d("DevicesManage.getInstance().checkStatus$index")
        DevicesManage.getInstance().checkStatus(deviceInfoBean.did)
    }

    /**
     * Lazy, so the application context is read only on first access.
     */
    private val sp: SharedPreferencesUtils by lazy {
        SharedPreferencesUtils(DeviceApplication.context)
    }

    fun cancelBroadcastReceiver(context: Context) {
    }

    var receiver: BroadcastReceiver? = null
    fun setBroadcastReceiver(context: Context) {
    }


    var intentFilter: IntentFilter? = null

    companion object {
        const val TAG = "DeviceInfoModule"
    }


    override fun onCleared() {
        super.onCleared()
        // Cancels the MainScope, which stops pending status checks and delayed refreshes.
        cancel()
    }

    fun deleteDevice(deviceId: Int) {
        remoteDataSource.deleteDevice(deviceId, object : RequestCallback<String> {
            override fun onSuccess(data: String?) {
                LogHelper.d("delete successfully")

                // Waits 500 ms off the main thread, then calls getDeviceInfo on Main because it
                // sets LiveData.value, which requires the main thread.
                launch(Dispatchers.Default) {
                    delay(500)
                    launch(Dispatchers.Main) {
                        getDeviceInfo()
                    }
                }
            }
        })
    }


}
