/*
 * Runs a login request and publishes the returned User through loginLiveData; the view model
 * passes itself to the data source as its event sink.
 */
package com.jalnenor.ice.model

import androidx.lifecycle.MutableLiveData

import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.net.BaseException
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.ice.api.AppRemoteDataSource
import com.jalnenor.ice.bean.User

import com.jalnenor.commonlibrary.net.RequestMultiplyCallback

class LoginViewModel: BaseViewModel() {
    val loginLiveData:MutableLiveData<User> = MutableLiveData()
    private val appRemoteDataSource = AppRemoteDataSource(this)
    fun useLogin(usename:String,pas:String){
        appRemoteDataSource.userLogin(usename,pas,object: RequestMultiplyCallback<User>(){
            override fun onSuccess(data: User?) {
                // A successful response carrying a null User leaves the LiveData unchanged, so
                // observers get no signal at all.
                if (data != null) {
                    loginLiveData.value =data
                }
            }

            override fun onFail(exception: BaseException) {
                // With a null message, toString yields the text null.
                showToast(exception.message.toString())
                LogHelper.d("goood")
            }

        })
    }
}
