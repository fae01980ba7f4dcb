/*
 * Declares four device-management HTTP calls for Retrofit: list devices, add a device, remove one
 * and change its password. Each returns an RxJava Observable of HttpResponse wrapping the payload
 * type. DeviceRemoteDataSource gets an implementation through getService and passes each
 * Observable to execute. Query parameters are appended to the URL, and deviceId fills the
 * {deviceId} path segment.
 */
package com.jalnenor.devicemodule.api

import com.jalnenor.commonlibrary.net.HttpResponse
import com.jalnenor.devicemodule.Bean.DeviceInfoBean
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface DeviceApi {

    //设备列表
    @GET("ipcam/ld/api/terminal/device/getDevcieList/6c696e67647571696368656469616e7a69796f757869616e676f6e677369")
    fun getDeviceInfo(): Observable<HttpResponse<List<DeviceInfoBean>>>

    //扫码添加设备
    @POST("ipcam/ld/api/terminal/device/addDevice/6c696e67647571696368656469616e7a69796f757869616e676f6e677369")
    fun addDevice(
        @Query("account")account:String,
        @Query("pwd")pwd:String,
        @Query("alias")alias:String,
        @Query("did")did:String,
        @Query("userName")username:String
    ): Observable<HttpResponse<Any>>

    //删除设备
    @DELETE("ipcam/ld/api/terminal/device/remove/6c696e67647571696368656469616e7a69796f757869616e676f6e677369/{deviceId}")
    fun deleteDevice(
        @Path("deviceId")deviceId:Int,
    ): Observable<HttpResponse<String>>

    /**
     * Takes the device id from the path and sends account, npwd and pwd as query parameters. The
     * response body is read as a String payload.
     */
    @PUT("ipcam/ld/api/terminal/device/modifyPwd/6c696e67647571696368656469616e7a69796f757869616e676f6e677369/{deviceId}")
    fun modifyDevicePwd(
        @Path("deviceId")deviceId:Int,
        @Query("account")account:String,
        @Query("npwd")npwd:String,
        @Query("pwd")pwd:String,
    ): Observable<HttpResponse<String>>
}
