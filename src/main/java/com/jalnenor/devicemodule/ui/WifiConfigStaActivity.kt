/*
 * Shows a Wi-Fi configuration screen from its layout, with a titled bar whose left arrow closes
 * the screen. initData is empty, so the screen loads and sends nothing.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R

class WifiConfigStaActivity : BaseActivity() {
    override fun getContentLayoutID(): Int {
        return R.layout.activity_wifi_config_sta
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.wifi_config))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener {
            finish()
        }))

    }

    override fun initData() {
    }
}
