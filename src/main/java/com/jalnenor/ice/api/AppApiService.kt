/*
 * Declares the Retrofit endpoints for verification-code requests, registration, password reset and
 * login, each returning an Observable of HttpResponse wrapping a String or a User. Account, type
 * and code travel as query parameters, while the password goes as a form field, which is why every
 * PUT or POST carries @FormUrlEncoded.
 */
package com.jalnenor.ice.api

import com.jalnenor.commonlibrary.net.HttpResponse
import com.jalnenor.ice.bean.User

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface AppApiService {

    @GET("ipcam/ld/api/terminal/user/register/code/6c696e67647571696368656469616e7a69796f757869616e676f6e677369")
    fun getMessage(@Query("account")account:String,@Query("type")type:Int): Observable<HttpResponse<String>>


    /**
     * Parameter order here is account, type, code, password, unlike userRegister, so callers must
     * pass arguments in this order.
     */
    @FormUrlEncoded
    @PUT("ipcam/ld/api/terminal/user/reset/6c696e67647571696368656469616e7a69796f757869616e676f6e677369")
    fun reset(@Query("account")account:String,@Query("type")type:Int,@Query("code")code:Int,@Field("password")password:String): Observable<HttpResponse<String>>


    @GET("ipcam/ld/api/terminal/user/reset/code/6c696e67647571696368656469616e7a69796f757869616e676f6e677369")
    fun resetGetMessage(@Query("account")account:String,@Query("type")type: Int): Observable<HttpResponse<String>>


    @FormUrlEncoded
    @PUT("ipcam/ld/api/terminal/user/register/6c696e67647571696368656469616e7a69796f757869616e676f6e677369")
    fun userRegister(@Query("account")account:String,@Field("password")password: String,@Query("code")code:Int,@Query("type")type:Int): Observable<HttpResponse<User>>

    /**
     * Only the password is in the form body; the account stays in the URL query.
     */
    @FormUrlEncoded
    @POST("ipcam/ld/api/terminal/user/login/6c696e67647571696368656469616e7a69796f757869616e676f6e677369")
    fun userLogin(@Query("account")account:String, @Field("password")password:String): Observable<HttpResponse<User>>
}
