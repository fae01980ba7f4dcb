/*
 * Changes a device's password in two rounds, with the device before the model. Tapping confirm
 * runs local checks, then asks the device layer for a random value for the id in `did`. That value
 * comes back as an RxBus event, and it is sent with the old and new passwords in a device password
 * change. When the device replies "ok", the change is passed to `UpdateDevicePwdModel`. Its
 * `result` LiveData then ends the screen. The fields read from the launching intent in `initData`
 * are used across all of these steps.
 */
package com.jalnenor.devicemodule.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import com.jalnenor.commonlibrary.CommonApplication
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.model.UpdateDevicePwdModel
import com.jalnenor.devicemodule.utils.Dutil
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
import com.welteren.gcd10000.core.global.DevicesManage
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag

class UpdateDevicePwdActivity : BaseActivity(), View.OnClickListener {
    /**
     * Refers to the activity itself, and serves as the Context for the network check in
     * `updateDevicePwd`.
     */
    val instance: UpdateDevicePwdActivity by lazy { this }
    lateinit var updateDevicePwdModel: UpdateDevicePwdModel
    var userName: String? = null
    var did: String? = null  //设备id
    var oldPwd: String? = null
    var deviceId: String? = null  //硬编号

    override fun getContentLayoutID(): Int {
        return R.layout.activity_update_device_pwd
    }

    override fun initView() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(ClickProxy(this))
        // Registration must happen before any request is sent, or the two `@Subscribe` handlers
        // below miss their replies. It is paired with `unregister` in `onDestroy`.
        RxBus.get().register(this)
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.update_pwd))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(
            R.drawable.left_arrow,
            ClickProxy(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        )

    }

    override fun initData() {
        // Reads the extras "did", "userName", "pwd" and "deviceId". A missing key leaves its field
        // null.
        did = intent.getStringExtra("did")
        userName = intent.getStringExtra("userName")
        oldPwd = intent.getStringExtra("pwd")
        deviceId = intent.getStringExtra("deviceId")
        // Fills the old-password box only when the "pwd" extra was given.
        findViewById<EditText>(R.id.et_old_pwd).setText(oldPwd?.let { Utils.toEditable(it) })
    }


    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }


    /**
     * Second round, handling the device's reply to `modifyPwd`. It casts the payload to a Bundle
     * with String "result" and "DID" entries, and a different type throws.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_MODIFY_PWD")])
    fun getModifyPwdResult(`object`: Any) {
        val bundle: Bundle = `object` as Bundle
        val result = bundle.get("result") as String
        val did = bundle.get("DID") as String

        LogHelper.d("--- ------------- result:" + result + "------------- did:" + did)

        // Only the exact string "ok" goes on to the model. Any other result does nothing after the
        // log line.
        if (result == "ok") {
            LogHelper.d(
                "--- ------------- result:   "
                        + deviceId!!.toInt() + "  *** " + userName!! + ") "
            )
            // Needs `deviceId` to be a decimal number string (e.g. "1024" becomes 1024). A null or
            // non-numeric value throws here. This step sends the `oldPwd` extra, not the edited
            // text box.
            updateDevicePwdModel.modifyDevicePwd(
                deviceId!!.toInt(),
                CommonApplication.account,
                findViewById<EditText>(R.id.et_new_pwd).text.toString(),
                oldPwd!!
            )
        }
    }

    /**
     * First round, which runs when the random value requested in `updateDevicePwd` arrives.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.GET_random")])
    fun getRandom(`object`: Any) {
        val bundle: Bundle = `object` as Bundle
        val random = bundle.get("random") as String
        val did = bundle.get("DID") as String
        LogHelper.d("------------- random:" + random)

        // Uses the DID carried in the event rather than the `did` field. It reads both password
        // boxes as they stand when the event arrives.
        DevicesManage.getInstance().modifyPwd(
            did,
            userName,
            findViewById<EditText>(R.id.et_old_pwd).text.toString(),
            findViewById<EditText>(R.id.et_new_pwd).text.toString(),
            random
        )
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            R.id.btn_confirm -> updateDevicePwd()
        }
    }

    fun updateDevicePwd() {
        // Compares the raw texts, so an empty new password matching an empty confirmation passes.
        if (findViewById<EditText>(R.id.et_new_pwd).text.toString() != findViewById<EditText>(R.id.et_confirm_pwd).text.toString()) {
            showToast("新密码和确认密码不一致，请检查")
            return
        }

        if (Dutil.isNetworkAvailable(instance)) {
            DevicesManage.getInstance().getRandom(did)
        } else {
            showToast("没有连到网络，请检查网络")
        }

    }

    override fun initViewModel(): BaseViewModel {
        updateDevicePwdModel = getViewModel(UpdateDevicePwdModel::class.java)
        // On true, hands the new password back to the caller and closes the screen. A null value
        // makes `t!!` throw.
        updateDevicePwdModel.result.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                if (t!!) {
                    showToast("修改成功")
                    intent.putExtra("newPwd",findViewById<EditText>(R.id.et_new_pwd).text.toString())
                    setResult(DeviceSettingActivity.FROM_UPDATEDEVICEPWDACTIVITY, intent)
                    finish()
                } else {
                    showToast("修改失败")
                }
            }
        })
        return updateDevicePwdModel
    }
}
