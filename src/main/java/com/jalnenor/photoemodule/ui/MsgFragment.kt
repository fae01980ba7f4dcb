/*
 * Shows the messages tab from the common library's fragment_msg layout, sets its title to 消息, and
 * loads no data.
 */
package com.jalnenor.photoemodule.ui

import com.jalnenor.commonlibrary.R
import com.jalnenor.commonlibrary.base.ui.BaseFragment
import com.jalnenor.commonlibrary.view.TitleBar

/**
 * The messages tab of the main screen.
 */
class MsgFragment : BaseFragment() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_msg
    }

    override fun initView() {
        // requireView throws if this runs before the fragment's view exists.
        requireView().findViewById<TitleBar>(R.id.tb_title).setTitle("消息")
    }

    override fun initData() {
    }
}
