/*
 * Shows a single-choice list of step values from 1 to 10 in a RecyclerView, where a check icon
 * marks the chosen row. initRV creates itemList and the adapter around it, then fills the list
 * through showTimeDateSetting once the adapter is attached. Tapping a row clears every check with
 * initCheckState, marks the tapped row and refreshes the whole list, so only one row is checked at
 * a time.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.Bean.ItemSelectBean
import com.jalnenor.deviemodule.R
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder

class PTZStepActivity : BaseActivity() {
    override fun getContentLayoutID(): Int {
        return R.layout.activity_ptzstep
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.ptz_step))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(
            R.drawable.left_arrow,
            ClickProxy(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        )
    }

    private var adapter: CommonAdapter<*>? = null
    lateinit var itemList: MutableList<ItemSelectBean>

    override fun initData() {
        initRV()
    }

    fun initRV() {
        itemList = ArrayList()
        adapter = object : CommonAdapter<ItemSelectBean?>(
            this,
            itemList as ArrayList<ItemSelectBean?>,
            R.layout.item_select
        ) {
            override fun convert(holder: ViewHolder?, item: ItemSelectBean?) {
                holder?.setText(R.id.tv_setting_name, item?.settingName)
                // The check icon is shown only for the checked item. A null item throws here,
                // because isChecked is read through !!.
                if (item?.isChecked!!) {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                }
                holder?.itemView?.setOnClickListener(ClickProxy(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Clearing all flags before setting this one keeps exactly one row
                        // checked. The full refresh redraws both the row that lost the check and
                        // the row that gained it.
                        initCheckState()
                        item.isChecked = true
                        notifyDataSetChanged()
                    }
                }))
            }
        }

        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager =
            LinearLayoutManager(this)

        // The list is filled after the adapter is attached. Because the adapter holds this same
        // list object, the notify call is enough to show the rows.
        showTimeDateSetting()
        findViewById<RecyclerView>(R.id.rv_setting).isNestedScrollingEnabled = false
    }

    fun showTimeDateSetting() {
        itemList.clear()
        // Value 1 starts checked, so one row is selected before any tap.
        itemList.add(ItemSelectBean("1", true))
        itemList.add(ItemSelectBean("2", false))
        itemList.add(ItemSelectBean("3", false))
        itemList.add(ItemSelectBean("4", false))
        itemList.add(ItemSelectBean("5", false))
        itemList.add(ItemSelectBean("6", false))
        itemList.add(ItemSelectBean("7", false))
        itemList.add(ItemSelectBean("8", false))
        itemList.add(ItemSelectBean("9", false))
        itemList.add(ItemSelectBean("10", false))
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only resets the flags, so the caller must refresh the adapter to redraw the rows.
     */
    fun initCheckState() {
        itemList.forEach {
            it?.isChecked = false
        }
    }
}
