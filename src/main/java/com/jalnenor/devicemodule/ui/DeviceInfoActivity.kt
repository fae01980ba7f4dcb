/*
 * Shows device information as a list of name and value rows in a RecyclerView, with a back arrow
 * in the title bar that closes the screen. initData first calls initRV, which creates itemList and
 * an adapter that binds each row. It then calls showFTPSetting, which fills itemList with fixed
 * rows and refreshes the adapter. For each row, the adapter's bind step shows or hides child views
 * according to flags on that row's item.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.devicemodule.Bean.CommonSettingItemBean
import com.jalnenor.devicemodule.Bean.QualityBean
import com.jalnenor.devicemodule.utils.Utils
import com.jalnenor.deviemodule.R
import com.google.android.material.slider.Slider
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import com.suke.widget.SwitchButton
import kotlinx.android.synthetic.main.activity_device_info.*

class DeviceInfoActivity : BaseActivity() {
    // Stays null until initRV runs, so the safe calls in showFTPSetting and clearAllSetting skip
    // the refresh if initRV has not run yet.
    private var adapter: CommonAdapter<CommonSettingItemBean>? = null
    val instance: DeviceInfoActivity by lazy { this }
    // lateinit, so initRV must run before showFTPSetting or clearAllSetting touch it, or Kotlin
    // throws UninitializedPropertyAccessException.
    lateinit var itemList: MutableList<CommonSettingItemBean>
    var did: String? = ""
    var currentTab = 1
    lateinit var qualityBean: QualityBean
    override fun getContentLayoutID(): Int {
        return R.layout.activity_device_info
    }

    override fun initView() {
        tb_title.setTitle(getText(R.string.device_info))
        tb_title.setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener {  finish() }))
    }

    override fun initData() {
        initRV()
        showFTPSetting()
    }




    fun initRV() {
        itemList = mutableListOf()
        // The adapter receives the itemList created just above, which showFTPSetting and
        // clearAllSetting later change in place before notifying it.
        adapter = object : CommonAdapter<CommonSettingItemBean>(this, itemList, R.layout.item_common_setting) {
            override fun convert(viewHolder: ViewHolder?, item: CommonSettingItemBean?) {
                viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text = item?.settingName
                viewHolder?.getView<TextView>(R.id.tv_setting_value)?.text = item?.value

                // hasSpace toggles the v_blank view for the row.
                if (item?.hasSpace!!)
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                else
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.GONE

                // The editable branch swaps the value text and icon for an EditText that shows
                // editedContent.
                if (item.isEditable) {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                    viewHolder?.getView<EditText>(R.id.et)?.visibility = View.VISIBLE
                    viewHolder?.getView<EditText>(R.id.et)?.text = Utils.toEditable(item.editedContent)
                } else {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                    viewHolder?.getView<EditText>(R.id.et)?.visibility = View.GONE
                }

                if (item.hasSb!!) {
                    viewHolder?.getView<SwitchButton>(R.id.sb)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<SwitchButton>(R.id.sb)?.visibility = View.GONE
                }

                // This check runs after the isEditable one and overrides iv and tv_setting_value.
                // For example, an editable item with isShowRightArrow true ends with the EditText,
                // the icon and the value text all visible.
                if (item.isShowRightArrow) {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE

                }

                if (item.hasSlider!!) {
                    viewHolder?.getView<Slider>(R.id.slider)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<Slider>(R.id.slider)?.visibility = View.GONE
                }


                // Each bind sets a fresh listener on the reused row view, replacing the one left
                // from its previous item. The row is matched by its displayed name text, so any
                // branch added below must equal that label exactly.
                viewHolder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                    val tv: TextView = viewHolder!!.getView<TextView>(R.id.tv_setting_name)
                    // No action is bound to any row yet
                    when (tv.text) {
                        "视频编码" -> {
                        }
                    }
                }))
            }
        }

        rv_setting.setAdapter(adapter)
        rv_setting.layoutManager = LinearLayoutManager(this)
        // Stops the RecyclerView from passing nested scroll events to a scrolling parent.
        rv_setting.isNestedScrollingEnabled=false
    }

    // Replaces the whole list with nine fixed rows, each built with the two-argument constructor.
    // It notifies the adapter once, after all rows are added.
    fun showFTPSetting() {
        itemList.clear()

        itemList.add(CommonSettingItemBean("设备名称", "125457"))
        itemList.add(CommonSettingItemBean("设备型号", "S836/5520PHR-AI"))
        itemList.add(CommonSettingItemBean("网络类型", "无线WiFi"))
        itemList.add(CommonSettingItemBean("固件版本", "1.0.2-20190930Z1S"))
        itemList.add(CommonSettingItemBean("IP地址", "192.168.2.177"))
        itemList.add(CommonSettingItemBean("Mac地址", "7c:a7:b0:19:c6:27"))
        itemList.add(CommonSettingItemBean("子网掩码", "255.255.254.0"))
        itemList.add(CommonSettingItemBean("网关", "192.168.2.1"))
        itemList.add(CommonSettingItemBean("DNS", "202.96.134.133.202.96.128.166"))


        adapter?.notifyDataSetChanged()
    }


    // Empties the rows and refreshes the adapter, which leaves the list blank on screen.
    fun clearAllSetting() {
        itemList.clear()
        adapter?.notifyDataSetChanged()
    }

}
