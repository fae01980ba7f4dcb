/*
 * Drives the register and password-reset screens: each method sends one request and turns its
 * outcome into a value on the matching LiveData, which the screen observes. Code requests and the
 * password update post the text success on success, while failures post the error message or null,
 * depending on the method. Registration posts the User or null. countDown publishes a separate
 * counter that falls from 300 to 0, one step per second.
 */
package com.jalnenor.ice.model

import androidx.lifecycle.MutableLiveData

import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.net.BaseException
import com.jalnenor.commonlibrary.utils.LogUtil
import com.jalnenor.ice.api.AppRemoteDataSource
import com.jalnenor.ice.bean.User

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.jalnenor.commonlibrary.net.RequestMultiplyCallback

class RegisterViewModel : BaseViewModel() {
    var countDown: MutableLiveData<Int> = MutableLiveData()
    //获取验证码
    val msgLiveData:MutableLiveData<String> = MutableLiveData()

    //注册
    val registerLiveData:MutableLiveData<User> = MutableLiveData()

    //获取验证码
    val resetMsgLiveData:MutableLiveData<String> = MutableLiveData()

    //更新密码
    val resetLiveData:MutableLiveData<String> = MutableLiveData()

    private val appRemoteDataSource = AppRemoteDataSource(this)

    fun getMsg(username:String, type:Int){
        appRemoteDataSource.getMessage(username,type,object:RequestMultiplyCallback<String>(){
            override fun onSuccess(data: String?) {
                // The response body is ignored; only the fixed text success is posted.
                msgLiveData.value = "success"
            }

            override fun onFail(exception: BaseException) {
                msgLiveData.value = exception.message
                LogUtil.td(TAG, "code --" + exception.code)
            }

        })

    }

    //注册
    fun userRegister(username:String, pas:String, code:Int,type:Int){
        appRemoteDataSource.userRegister(username,pas,code,type,object:RequestMultiplyCallback<User>(){
            override fun onSuccess(data: User?) {
                registerLiveData.value =data
            }

            override fun onFail(exception: BaseException) {
                LogUtil.td(TAG,"注册失败"+exception+".code")
                // Null marks failure, so observers must treat a null User as a failed
                // registration.
                registerLiveData.value =null
            }

        })
    }

    //获取修改密码验证码
    fun resetGetMsg(username:String,type:Int){
        appRemoteDataSource .resetGetMsg(username,type,object:RequestMultiplyCallback<String>(){
            override fun onSuccess(data: String?) {
                resetMsgLiveData.value = "success"
            }

            override fun onFail(exception: BaseException) {
                // Failure posts null, unlike getMsg and useUpdate, which post the error message.
                resetMsgLiveData.value =null
            }

        })

    }

    fun useUpdate(username:String,pas:String,code:Int,type:Int){
        appRemoteDataSource.reset(username,pas,code,type,object:RequestMultiplyCallback<String>(){
            override fun onSuccess(data: String?) {
                resetLiveData.value ="success"
            }

            override fun onFail(exception: BaseException) {
                resetLiveData.value =exception.message
            }

        })
    }

    fun countDown() {
        // Each call makes a new MainScope of its own, cancelled only by the last step of its loop.
        val mainScope = MainScope()
        mainScope.launch {
            // 0..300 is inclusive, so 301 values run from 300 down to 0, one per second; the main
            // dispatcher of MainScope makes setting value here legal.
            for (index in 0..300) {
                countDown.value = 300 - index
                delay(1000)
            }
            mainScope.cancel()
        }
    }
    companion object{
        const val TAG = "RegisterViewModel"
    }
}
