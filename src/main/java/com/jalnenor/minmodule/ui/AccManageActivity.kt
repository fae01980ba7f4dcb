/*
 * Account screen whose one action is logging out. The button blanks the stored username and
 * password, asks the AppRouter service from AppJoint to open the login screen with an empty
 * Intent, and then calls ActivityCollector.finishAll.
 */
package com.jalnenor.minmodule.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ActivityCollector
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.utils.SharedPreferencesUtils
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.minmodule.R
import com.jalnenor.routerlibrary.AppRouter
import io.github.prototypez.appjoint.AppJoint

class AccManageActivity : BaseActivity() {
    /**
     * Built from the host activity on first use. If activity is null at that moment, lazy keeps
     * the null, and every later ?. call on sp skips the credential reset.
     */
    private val sp by lazy { activity?.let { SharedPreferencesUtils(it) } }
    override fun getContentLayoutID(): Int {
        return R.layout.activity_acc_manage
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle("账号管理")
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow,
            ClickProxy(View.OnClickListener { finish() }))
        findViewById<Button>(R.id.bt_login_out).setOnClickListener(ClickProxy(
            View.OnClickListener {
                sp?.setUsername("")
                sp?.setPwd("")
                AppJoint.service(AppRouter::class.java).startLoginActivity(activity, Intent())
                ActivityCollector.finishAll()
            }))
    }

}
