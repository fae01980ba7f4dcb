/*
 * Gives view models one method per DeviceApi call. Each method builds the Observable from
 * getService and hands it, with the caller's callback, to the inherited execute. The
 * IBaseViewModelEvent passed in, which AddDeviceModel supplies as itself, goes straight to
 * BaseRemoteDataSource.
 */
package com.jalnenor.devicemodule.api

import com.jalnenor.commonlibrary.net.BaseRemoteDataSource
import com.jalnenor.commonlibrary.net.intface.IBaseViewModelEvent
import com.jalnenor.devicemodule.Bean.DeviceInfoBean
import com.jalnenor.commonlibrary.net.RequestCallback

class DeviceRemoteDataSource(iBaseViewModelEvent: IBaseViewModelEvent) : BaseRemoteDataSource(iBaseViewModelEvent) {

    fun getDeviceInfo(requestCallback: RequestCallback<List<DeviceInfoBean>>) {
        execute(
            getService(DeviceApi::class.java).getDeviceInfo(),
            requestCallback
        )
    }

    /**
     * Every argument here is a String, so a swapped order still compiles. The order must match
     * DeviceApi.addDevice parameter by parameter, or values go out under the wrong query names.
     */
    fun addDevice(account:String, pwd:String, alias:String, did:String, username:String, callback: RequestCallback<Any>) {
        execute(
            getService(DeviceApi::class.java).addDevice(account, pwd, alias, did, username),
            callback
        )
    }

    fun deleteDevice(deviceId:Int, callback: RequestCallback<String>) {
        execute(
            getService(DeviceApi::class.java).deleteDevice(deviceId),
            callback
        )
    }

    fun modifyDevicePwd(deviceId:Int, account:String, npwd:String, pwd:String, callback: RequestCallback<String>) {
        execute(
            getService(DeviceApi::class.java).modifyDevicePwd(deviceId,account,npwd,pwd),
            callback
        )
    }

}
