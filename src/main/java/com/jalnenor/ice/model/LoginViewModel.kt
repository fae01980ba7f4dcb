package com.jalnenor.ice.model

import androidx.lifecycle.MutableLiveData

import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.net.BaseExciption
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.ice.api.AppRemoteDataSoure
import com.jalnenor.ice.bean.User

import com.jalnenor.commonlibrary.net.RequestMultiplyCallback

class LoginViewModel: BaseViewModel() {
    val loginLiveData:MutableLiveData<User> = MutableLiveData()
    private val appRemoteDataSoure = AppRemoteDataSoure(this)
    fun useLogin(usename:String,pas:String){
        appRemoteDataSoure.userLogin(usename,pas,object: RequestMultiplyCallback<User>(){
            override fun onSuccess(data: User?) {
                if (data != null) {
                    loginLiveData.value =data
                }
            }

            override fun onFail(exception: BaseExciption) {
                showToast(exception.message.toString())
                LogHelper.d("goood")
            }

        })
    }
}
