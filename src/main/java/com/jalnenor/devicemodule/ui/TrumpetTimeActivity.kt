/*
 * Shows a single-choice list of five fixed durations, from 5s to 60s, with a check icon on the
 * chosen row. initRV builds the adapter over itemList, attaches it, then fills the list with the
 * first entry preselected. Tapping a row clears every item's check flag, sets the tapped one, and
 * redraws the whole list, so exactly one row stays checked.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.devicemodule.Bean.ItemSelectBean
import com.jalnenor.deviemodule.R
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import kotlinx.android.synthetic.main.activity_trumpet_time.*

class TrumpetTimeActivity : BaseActivity() {

    lateinit var itemList: MutableList<ItemSelectBean>

    private var adapter: CommonAdapter<*>? = null


    override fun getContentLayoutID() = R.layout.activity_trumpet_time

    override fun initView() {
        tb_title.setTitle(getText(R.string.trumpet_time))
        tb_title.setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener { finish() }))
    }

    override fun initData() {
        initRV()

    }

    fun initRV() {
        itemList = mutableListOf<ItemSelectBean>()
        // The adapter is given itemList, which showTimeDateSetting and the click handler mutate
        // before each refresh.
        adapter = object : CommonAdapter<ItemSelectBean>(this@TrumpetTimeActivity,itemList , R.layout.item_select) {
            override fun convert(holder: ViewHolder?, item: ItemSelectBean?) {
                holder?.setText(R.id.tv_setting_name, item?.settingName)
                if (item?.isChecked!!) {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                }

                // Example: with 5s checked, tapping 20s sets all five flags false, marks 20s true,
                // and notifyDataSetChanged rebinds so the icon shows only on the third row.
                holder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                    initCheckState()
                    item?.isChecked = true
                    notifyDataSetChanged()
                }))

            }
        }
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager = LinearLayoutManager(this@TrumpetTimeActivity)
        // Filling runs after the adapter is attached, so the single notifyDataSetChanged in
        // showTimeDateSetting reaches the attached list.
        showTimeDateSetting()
        rv_setting.isNestedScrollingEnabled = false

    }

    fun showTimeDateSetting() {
        // Clearing first means a repeat call resets to the same five entries with only 5s checked,
        // discarding any earlier choice.
        itemList.clear()
        itemList?.add(ItemSelectBean("5s",true))
        itemList?.add(ItemSelectBean("10s",false))
        itemList?.add(ItemSelectBean("20s",false))
        itemList?.add(ItemSelectBean("30s",false))
        itemList?.add(ItemSelectBean("60s",false))
        adapter?.notifyDataSetChanged()
    }

    // Clears every item's flag. Callers must then mark one item and refresh, as the click handler
    // does.
    fun initCheckState(){
        for (bean in itemList){
            bean?.isChecked = false
        }
    }


}
