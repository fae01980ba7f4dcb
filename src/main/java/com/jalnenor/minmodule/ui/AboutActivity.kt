/*
 * Shows the About screen. initView sets the title bar with a back arrow that finishes the
 * activity, shows the version name from MeUtil.getAppVersionName, and makes this activity the
 * click listener of three text views. onClick chooses its action by view id. The protocol view
 * opens PrivacyPolicyActivity without a file_name extra, so that screen loads its default
 * privacy_policy.html.
 */
package com.jalnenor.minmodule.ui

import android.view.View
import android.widget.TextView
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.minmodule.R
import com.jalnenor.minmodule.util.MeUtil

class AboutActivity : BaseActivity(), View.OnClickListener {

    override fun getContentLayoutID(): Int {
        return R.layout.activity_about
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle("关于")
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener { finish() }))
        findViewById<TextView>(R.id.tv_version).text =
            MeUtil.getAppVersionName(activity)
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener(ClickProxy(this))
        findViewById<TextView>(R.id.tv_version_check).setOnClickListener(ClickProxy(this))
        findViewById<TextView>(R.id.tv_tel).setOnClickListener(ClickProxy(this))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //隐私策略跳转
            R.id.tv_protocol -> {
                startActivity(PrivacyPolicyActivity::class.java)
            }
        }
    }


}
