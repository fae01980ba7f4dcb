/*
 * Restores an NVR to factory settings. initData reads the device id from the intent, and initView
 * hides the restore-defaults row. Tapping the factory row sends setFactorySettings for that id and
 * then shows a success toast.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.deviemodule.R
import com.welteren.gcd10000.core.global.DevicesManage
import kotlinx.android.synthetic.main.activity_nvr_factory_settings.*

class NvrFactorySettingsActivity : BaseActivity(),View.OnClickListener {

    val instance: NvrFactorySettingsActivity by lazy { this }

    lateinit var did: String

    override fun getContentLayoutID(): Int = R.layout.activity_nvr_factory_settings

    override fun initView() {
        tb_title.setTitle("出厂设置")
        tb_title.setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener { finish() }))
        initListener()
        // The row stays hidden, so only the factory option can be tapped, even though it also has
        // a listener.
        ll_default.visibility = View.GONE
    }

    fun initListener() {
        ll_default.setOnClickListener(ClickProxy(this))
        ll_factory.setOnClickListener(ClickProxy(this))
    }

    override fun initData() {
        did = intent.getStringExtra("did").toString()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ll_default -> {

            }
            R.id.ll_factory -> {
                DevicesManage.getInstance().setFactorySettings(did)
                // The toast appears as soon as the call returns; this screen waits for no reply
                // from the device.
                showToast("恢复出厂成功")
            }
        }
    }
}
