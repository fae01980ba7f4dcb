/*
 * Statement screen that only titles its bar and adds a back arrow that finishes the activity.
 * initData loads nothing, so any content comes from the activity_statement layout.
 */
package com.jalnenor.minmodule.ui

import android.view.View
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.minmodule.R

class StatementActivity : BaseActivity() {

    override fun getContentLayoutID(): Int {
        return R.layout.activity_statement
    }

    override fun initData() {

    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle("声明")
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow,
            ClickProxy(View.OnClickListener { finish() }))


    }

}
