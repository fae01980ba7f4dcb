/*
 * Shows a screen with a title bar whose back arrow closes it, and initData loads nothing, so what
 * appears comes only from the content layout and initView.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R

class CloudUpgradeActivity: BaseActivity() {
    override fun getContentLayoutID(): Int {
        return R.layout.activity_cloud_upgrade
    }

    /**
     * The title comes from a string resource, and the left arrow's click, wrapped in ClickProxy,
     * calls finish() to leave this activity.
     */
    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.cloud_upgrade))
        //左边图片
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
    }
}
