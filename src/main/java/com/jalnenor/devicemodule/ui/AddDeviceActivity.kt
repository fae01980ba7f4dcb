/*
 * Collects an alias, password and DID from the form, checks that the alias and DID are not empty,
 * then asks AddDeviceModel to add the device under CommonApplication.account with the fixed role
 * "admin". A DID passed in the "did" extra prefills the DID field and locks it. The activity
 * observes the model's addResult and closes itself once a result reports success.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import com.jalnenor.commonlibrary.CommonApplication
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.Bean.RequestResult
import com.jalnenor.devicemodule.model.AddDeviceModel
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.deviemodule.R

class AddDeviceActivity : BaseActivity() {
    /**
     * Lazily resolves to this same activity, so nested listeners can refer to it without
     * qualifying this.
     */
    val instance: AddDeviceActivity by lazy { this }
    override fun getContentLayoutID(): Int {
        return R.layout.activity_add_device
    }

    override fun initData() {
        // A missing extra becomes an empty string, so didString is always set and the check below
        // works.
        didString = intent.getStringExtra("did")?:""
        findViewById<EditText>(R.id.et_did).setText(didString)
        // The field is locked only when a DID came from the caller, such as the scan result; a DID
        // the user types stays editable.
        if (didString.isNotEmpty()){
            findViewById<EditText>(R.id.et_did).isEnabled = false
        }
    }

    override fun initViewModel(): BaseViewModel {
        addDeviceModel = getViewModel(AddDeviceModel::class.java)
        // The observer is tied to this activity's lifecycle; on success the screen closes,
        // otherwise it stays open so the user can submit again.
        addDeviceModel.addResult.observe(this, Observer<RequestResult> { t ->
            t.msgString
            if(t.isSuccess!!)
                finish()
        })
        return addDeviceModel
    }

    /**
     * Assigned in initViewModel; pressing confirm before that assignment would throw on this
     * lateinit access.
     */
    lateinit var addDeviceModel: AddDeviceModel

    /**
     * These fields are set only in the confirm handler, and didString also in initData; reading
     * them earlier throws.
     */
    lateinit var aliasString: String
    lateinit var pwdString: String
    lateinit var didString: String

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.add_device))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        }))
        findViewById<Button>(R.id.bt_confirm).setOnClickListener(ClickProxy(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogHelper.d("setOnClickListener")
                aliasString = findViewById<EditText>(R.id.et_alias).text.toString()
                pwdString = findViewById<EditText>(R.id.et_pwd).text.toString()
                // The DID is read again even when it was prefilled, because the field's current
                // text is what gets submitted.
                didString = findViewById<EditText>(R.id.et_did).text.toString()
                if(aliasString.isEmpty()){
                    showToast("请输入别名")
                    return
                }
                if(didString.isEmpty()){
                    showToast("请输入DID")
                    return
                }
                // The password is not checked, so an empty password is forwarded as is.
                addDeviceModel.addDevice(
                    CommonApplication.account,
                    pwdString,
                    aliasString,
                    didString,
                    "admin"
                )
            }
        }))
    }

    /**
     * Runs block on each element in iteration order; as a member extension it can only be called
     * within this activity.
     */
    fun <T> Collection<T>.each(block: (T) -> Unit) {
        for (o in this) {
            block(o)
        }
    }

}
