/*
 * Shows the system settings screen, where tapping the recovery row asks for confirmation in an
 * iOS-style dialog. The title bar's back arrow closes the screen. Row clicks reach this activity's
 * own onClick through ClickProxy. showDialog gives the same listener to both buttons, so the
 * listener tells them apart by each button's text.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.v3.MessageDialog

class SystemSettingActivity: BaseActivity(),View.OnClickListener {
    val instance: SystemSettingActivity by lazy {
        this@SystemSettingActivity
    }

    override fun getContentLayoutID(): Int {
        return R.layout.activity_system_setting
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.system_setting))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener {
            finish()
        }))
        val llRecovery: LinearLayout = findViewById(R.id.ll_recovery)
        llRecovery.setOnClickListener(ClickProxy(this))
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        // v can be null, and only the ll_recovery row is handled here, so any other view's click
        // is ignored.
        if (v?.id == R.id.ll_recovery){
            showDialog("请确认恢复默认设置", "", object :
                OnDialogButtonClickListener {
                override fun onClick(dialog: BaseDialog?, v: View?): Boolean {
                    // This assumes the clicked button view is a TextView. The labels compared
                    // below must match the strings passed to setOkButton and setCancelButton in
                    // showDialog.
                    val textView = v as TextView
                    val text = textView.text
                    if (text == "确认") {
                        dialog?.doDismiss()
                    } else if (text == "取消") {
                        dialog?.doDismiss()
                    }
                    return false
                }
            })
        }

    }

    /**
     * One listener gets clicks from both the OK and Cancel buttons, and the dialog shows whatever
     * title and message text the caller gives.
     */
    fun showDialog(title:String,msg:String,listener:OnDialogButtonClickListener) {

        MessageDialog.build(this)
            .setStyle(DialogSettings.STYLE.STYLE_IOS)
            .setOkButton("确认", listener)
            .setCancelButton("取消", listener)
            .setTitle(title)
            .setMessage(msg)
            .show()
    }
}
