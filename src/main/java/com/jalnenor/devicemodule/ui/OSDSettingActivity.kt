/*
 * Shows a settings screen as a list of setting rows in a RecyclerView. initData builds the adapter
 * around itemList first and only then fills the list, so the adapter exists before rows are added
 * and notified. Each row's look in convert comes from flags on its CommonSettingItemBean: a blank
 * spacer, an edit field or a value text, a switch and a right arrow. showFTPSetting and
 * clearAllSetting change itemList in place and refresh the adapter, so the list the adapter holds
 * stays the one being changed.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.Bean.CommonSettingItemBean
import com.jalnenor.devicemodule.Bean.QualityBean
import com.jalnenor.devicemodule.utils.Utils
import com.jalnenor.deviemodule.R
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import com.suke.widget.SwitchButton

class OSDSettingActivity : BaseActivity() {
    val instance by lazy { this }
    override fun getContentLayoutID(): Int {
        return R.layout.activity_osdsetting
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.osd_setting))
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
    lateinit var itemList: MutableList<CommonSettingItemBean>

    override fun initData() {
        initRV()
        showFTPSetting()
    }

    fun initRV() {
        // The adapter is given this same list object, so it must be created before the adapter and
        // be cleared and refilled rather than reassigned afterwards; a new list would not reach
        // the adapter.
        itemList = ArrayList()
        adapter = object : CommonAdapter<CommonSettingItemBean?>(
            this,
            itemList as ArrayList<CommonSettingItemBean?>,
            R.layout.item_common_setting
        ) {
            override fun convert(holder: ViewHolder?, item: CommonSettingItemBean?) {
                holder?.getView<TextView>(R.id.tv_setting_name)?.text = item?.settingName
                holder?.getView<TextView>(R.id.tv_setting_value)?.text = item?.value
                // Each item must be non-null here, because hasSpace is read through !!; a null
                // item throws. A true flag shows the blank spacer view above the row content.
                if (item?.hasSpace!!) {
                    holder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                }
                // Editable rows hide the arrow and the value text and show an edit field filled
                // from editedContent. Other rows show the arrow and value text and hide the edit
                // field.
                if (item?.isEditable == true) {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                    holder?.getView<EditText>(R.id.et)?.visibility = View.VISIBLE
                    holder?.getView<EditText>(R.id.et)?.text =
                        Utils.toEditable(item.editedContent)
                } else {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                    holder?.getView<EditText>(R.id.et)?.visibility = View.GONE
                }
                // The switch is shown only when hasSb is true, so a null item also hides it.
                if (item?.hasSb == true) {
                    holder?.getView<SwitchButton>(R.id.sb)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<SwitchButton>(R.id.sb)?.visibility = View.GONE
                }
                // This check runs after the editable branch, so it has the final say on the arrow
                // and the value text, even for editable rows. For example, an editable row with
                // isShowRightArrow true still shows both views next to its edit field.
                if (item?.isShowRightArrow == true) {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                }
                holder?.itemView?.setOnClickListener(ClickProxy(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        when (holder?.getView<TextView>(R.id.tv_setting_name)?.text) {
                            "视频编码" -> {
                            }
                        }
                    }

                }))
            }

        }
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager =
            LinearLayoutManager(this)
        // With nested scrolling off, the list does not run its own nested scroll inside a
        // scrolling parent.
        findViewById<RecyclerView>(R.id.rv_setting).isNestedScrollingEnabled = false
    }


    lateinit var qualityBean: QualityBean
    var did: String = ""
    var currentTab = 1
    /**
     * Replaces every row with three rows. The first has an empty value, and the other two pass
     * true for both extra constructor flags. It then refreshes the adapter so the new rows are
     * drawn.
     */
    fun showFTPSetting() {
        itemList.clear()
        itemList.add(CommonSettingItemBean("OSD", ""))
        itemList.add(CommonSettingItemBean("显示通道名", "", true, true))
        itemList.add(CommonSettingItemBean("显示时间", "", true, true))
        adapter?.notifyDataSetChanged()
    }

    /**
     * Empties the list and refreshes the adapter, so the screen shows no rows.
     */
    fun clearAllSetting() {
        itemList.clear()
        adapter?.notifyDataSetChanged()
    }

}
