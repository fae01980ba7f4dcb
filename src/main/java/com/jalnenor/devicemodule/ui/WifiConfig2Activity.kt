/*
 * Waits for a device, named by the "did" intent extra, to come online after Wi-Fi set-up, then
 * registers it with the server. After a 30-second delay, repeatCall asks DevicesManage for the
 * device's status. A GET_DEVICES_STATE bus event with status "1" leads to a channel-info request.
 * A GET_CHANNEL_NUM event leads to the addDevice server call, and the screen closes once that call
 * returns non-null data. didString, read in initData, is shared by all of these steps. The bus
 * registration in initView and the coroutine scope are both released in onDestroy.
 */
package com.jalnenor.devicemodule.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.net.BaseException
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.utils.SharedPreferencesUtils
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.api.DeviceRemoteDataSource
import com.jalnenor.devicemodule.utils.LogHelper
import com.welteren.gcd10000.core.global.DevicesManage
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.jalnenor.commonlibrary.net.RequestMultiplyCallback

/**
 * The activity is its own main-thread coroutine scope, and everything launched in it is cancelled
 * by cancel() in onDestroy.
 */
class WifiConfig2Activity: BaseActivity(), CoroutineScope by MainScope() {
    var didString:String ?=null
    private val sp: SharedPreferencesUtils by lazy { SharedPreferencesUtils(this@WifiConfig2Activity) }
    private val instance: WifiConfig2Activity by lazy { this@WifiConfig2Activity }
    private val deviceRemoteDataSource = DeviceRemoteDataSource(this)
    override fun getContentLayoutID(): Int {
        return R.layout.activity_wifi_config2
    }

    override fun initView() {
        // Paired with the unregister call in onDestroy.
        RxBus.get().register(this)
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.wifi_config))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        }))

    }

    override fun initData() {
        didString = intent.getStringExtra("did")
        LogHelper.d("didString:" + didString)
        repeatCall()
    }



    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
        // Cancels any pending delay in repeatCall, so checkStatus is not called after the screen
        // is gone.
        cancel()
    }

    @Subscribe(tags = arrayOf(Tag("com.welteren.gcd10000.GET_DEVICES_STATE")))
    fun get_devices_state(obj: Any) {
        // The casts throw if the bundle lacks "DID" or "status", or if either value is not a
        // String.
        val bundle: Bundle = obj as Bundle
        val did:String = bundle.get("DID") as String
        val status:String = bundle.get("status") as String

        LogHelper.d("------------- did:" + did)
        LogHelper.d("------------- status:" + status)
        // Only status "1" leads to the channel-info request; any other status is only logged.
        if (status.equals("1")) {
            LogHelper.d("------------- did: " + " status.equals")
            LogHelper.d("获取设备信息did:" + did)
            DevicesManage.getInstance().getChannelInfo(did)
        }
    }

    @Subscribe(tags = arrayOf(Tag("com.welteren.gcd10000.GET_CHANNEL_NUM")))
    fun get_channel_num(obj: Any) {
        val thread = Thread.currentThread()
        LogHelper.d("get_channel_num"+ "thread:"+ thread.name)
        val bundle: Bundle = obj as Bundle
        val did:String = bundle.get("DID") as String
        // channelNumber is only logged; addDevice uses didString, not the DID from this event.
        val channelNumber:String = bundle.get("ChannelNumber") as String
        LogHelper.d("--- ------------- did:" + did)
        LogHelper.d("--- ------------- channelNumber:" + channelNumber)
        findViewById<Button>(R.id.btn_confirm).setClickable(true)
        showToast("配网成功")
        // For example, "AB-123-CD" splits into ["AB","123","CD"], and "123" is passed to
        // addDevice. A didString with no "-" makes split[1] throw.
        val split: Array<String> = didString!!.split("-").toTypedArray()
        //net request
        LogHelper.d("开始网络请求")
        // The camera keeps its factory user name and password after Wi-Fi set-up; both are settings
        // (device_strings.xml), not written here.
        deviceRemoteDataSource.addDevice( sp.username!!,getString(R.string.device_default_pwd),
            split[1], didString!!,getString(R.string.device_default_user), object : RequestMultiplyCallback<Any>() {

                // The screen stays open on failure and only the error message is shown.
                override fun onFail(exception: BaseException) {
                    LogHelper.d("fail")
                    showToast(exception.message.toString())
                }
                // Null data counts as success but leaves the screen open; only non-null data
                // closes it.
                override fun onSuccess(data: Any?) {
                    data?.let {
                        var string = data.toString()
                        LogHelper.d("onSuccess:String:" + string + "thread name: " + Thread.currentThread().name.toString())
                        finish()
                    }
                }

            })
    }


    /**
     * Launches a single coroutine that suspends for 30000 ms (30 s) and then calls checkStatus
     * once; it does not loop. The returned Job can cancel the wait early.
     */
    fun repeatCall(): Job {
        return launch(Dispatchers.Main) {
            LogHelper.d("repeatCall:")
            delay(30000)
            DevicesManage.getInstance().checkStatus(didString)
        }
    }
}
