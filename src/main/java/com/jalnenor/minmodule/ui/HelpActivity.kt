/*
 * Help screen with a back arrow that finishes it and a statement row that opens StatementActivity.
 */
package com.jalnenor.minmodule.ui

import android.view.View
import android.widget.LinearLayout
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.minmodule.R

class HelpActivity : BaseActivity(), View.OnClickListener {
    val context: HelpActivity by lazy { this }

    override fun getContentLayoutID(): Int {
        return R.layout.activity_help
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle("帮助")
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener { finish() }))
        findViewById<LinearLayout>(R.id.ll_statement).setOnClickListener(ClickProxy(this))
    }

    /**
     * Only the statement row uses this listener, so the view id is not checked. Any view later
     * wired to this listener would also open StatementActivity.
     */
    override fun onClick(v: View?) {
        startActivity(StatementActivity::class.java)
    }

}
