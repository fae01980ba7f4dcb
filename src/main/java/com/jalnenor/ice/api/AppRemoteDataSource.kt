/*
 * Wraps AppApiService for the view models: each method builds the service through getService,
 * calls one endpoint and hands the resulting Observable and the callback to the inherited execute,
 * so results come back only through that callback.
 */
package com.jalnenor.ice.api

import com.jalnenor.commonlibrary.net.BaseRemoteDataSource
import com.jalnenor.commonlibrary.net.intface.IBaseViewModelEvent
import com.jalnenor.ice.bean.User

import com.jalnenor.commonlibrary.net.RequestCallback

class AppRemoteDataSource(baseViewModelEvent: IBaseViewModelEvent):BaseRemoteDataSource(baseViewModelEvent){
    fun userLogin(usname:String,pas:String,callback: RequestCallback<User>){
        execute(getService(AppApiService::class.java).userLogin(usname,pas),callback)
    }

    fun getMessage(usname:String,type:Int,callback: RequestCallback<String>){
        execute(getService(AppApiService::class.java).getMessage(usname,type),callback)
    }

    fun userRegister(usname:String,pas:String,code:Int,type:Int,requestCallback: RequestCallback<User>){
        execute(getService(AppApiService::class.java).userRegister(usname,pas,code,type),requestCallback)
    }

    fun resetGetMsg(usname:String,type:Int,callback: RequestCallback<String>){
        execute(getService(AppApiService::class.java).resetGetMessage(usname,type),callback)
    }

    fun reset(usname: String,pas:String,code:Int,type: Int,requestCallback: RequestCallback<String>){
        // The arguments are reordered because the service's reset takes type and code before the
        // password, while this method takes the password second.
        execute(getService(AppApiService::class.java).reset(usname,type,code,pas),requestCallback)
    }

}
