/*
 * Local settings screen. Setup only titles the bar and adds a back arrow that finishes the
 * activity. initData is empty, so nothing is loaded here.
 */
package com.jalnenor.minmodule.ui

import android.view.View
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.minmodule.R

class LocalSettingActivity : BaseActivity() {

    override fun getContentLayoutID(): Int {
        return R.layout.activity_local_setting
    }

    override fun initData() {

    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle("本地配置")
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow,
            ClickProxy(View.OnClickListener { finish() }))


    }

}
