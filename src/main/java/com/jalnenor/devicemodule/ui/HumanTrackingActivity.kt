/*
 * Shows a settings screen whose list of rows appears or disappears with a switch. `initRV` builds
 * an adapter over the shared `itemList`, which `initData` sets up. Switching on fills that list
 * with fixed rows and refreshes the adapter, and switching off empties it. Both switch paths
 * change `itemList` in place, so `initRV` must have run before the switch is first toggled.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.Bean.CommonSettingItemBean
import com.jalnenor.devicemodule.Bean.QualityBean
import com.jalnenor.deviemodule.R
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import com.suke.widget.SwitchButton

/**
 * The activity is its own switch listener, and `initView` registers it on the `R.id.sb` switch.
 */
class HumanTrackingActivity: BaseActivity(), SwitchButton.OnCheckedChangeListener {
    val instance: HumanTrackingActivity by lazy { this@HumanTrackingActivity }
    var did: String = ""
    var currentTab: Int = 1
    /**
     * Null until `initRV` runs, so the `?.` refresh calls do nothing before then.
     */
    private var adapter: CommonAdapter<*>? = null
    override fun getContentLayoutID(): Int {
        return R.layout.activity_human_tracking
    }

    override fun initView() {
        val sb: SwitchButton = findViewById(R.id.sb)
        sb.setOnCheckedChangeListener(this)
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.human_tracking))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(
            R.drawable.left_arrow,
            ClickProxy {
                finish()
            })
    }

    override fun initData() {
        initRV()
    }

    /**
     * 设置项列表
     */
    fun initRV(){
        // This is the only place `itemList` is assigned, and the same list object goes to the
        // adapter. Later methods change it with clear and add rather than reassigning it, so the
        // adapter keeps seeing the current rows.
        itemList = ArrayList()
            adapter = object : CommonAdapter<CommonSettingItemBean>(
                this,
                itemList,
                R.layout.item_common_setting
            ) {
                // Binds one row: `hasSpace` shows or hides the spacer above it, and `hasSb` picks
                // between a switch and the arrow image with its value text.
                override fun convert(
                    holder: ViewHolder?,
                    item: CommonSettingItemBean?
                ) {
                    holder?.getView<TextView>(R.id.tv_setting_name)?.text = (item?.settingName)
                    holder?.getView<TextView>(R.id.tv_setting_value)?.text = (item?.value)
                    if (item?.hasSpace!!) {
                        holder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                    } else {
                        holder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                    }
                    // Exactly one of the two controls is visible, and each branch sets all three
                    // views because row views are reused for other items.
                    if (item.hasSb) {
                        holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                        holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                        holder?.getView<SwitchButton>(R.id.sb)?.visibility = View.VISIBLE
                    } else {
                        holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                        holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                        holder?.getView<SwitchButton>(R.id.sb)?.visibility = View.GONE
                    }
                    // The tip text is written only when the item has a non-blank tip.
                    if (item.titleTip.isNullOrBlank().not()) {
                        holder?.getView<TextView>(R.id.tv_title_tip)?.text = item.titleTip
                    }
                    holder?.itemView?.setOnClickListener(ClickProxy {
                        if (holder.getView<TextView>(R.id.tv_setting_name).text == "视频编码") {

                        }
                    })
                }
            }
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_setting).isNestedScrollingEnabled = false
    }

    /**
     * Lateinit, so touching it before `initRV` runs throws `UninitializedPropertyAccessException`.
     */
    lateinit var itemList: MutableList<CommonSettingItemBean>
    lateinit var qualityBean: QualityBean
    /**
     * 显示监控设置
     */
    fun showFTPSetting() {
        // Clearing first means that turning the switch on again rebuilds the same ten rows instead
        // of adding duplicates.
        itemList.clear()
        itemList.add(
            CommonSettingItemBean(
                "人形跟踪",
                "",
                true,true
            )
        )
        itemList.add(CommonSettingItemBean("灵敏度", "中", false))
        itemList.add(CommonSettingItemBean("触发邮件", "（在邮件设置选项设置）", true,true))
        itemList.add(CommonSettingItemBean("触发FTP", "（在FTP设置中设置）", true,true))
        itemList.add(CommonSettingItemBean("触发SD卡抓图", "（需要插入SD卡）", true,true))
        itemList.add(CommonSettingItemBean("触发SD卡录像", "（需要插入SD卡）", true,true))
        itemList.add(CommonSettingItemBean("声音输出", "（在声音报警设置中选择）", true,true))
        itemList.add(CommonSettingItemBean("联动推送", "（需要先开启布撤防功能）", true,true))
        itemList.add(CommonSettingItemBean("侦测区域", "选择区域", false))
        itemList.add(CommonSettingItemBean("布防时间", "全天", false))

        // One full refresh after all ten rows are added, rather than one per row.
        adapter?.notifyDataSetChanged()
    }
    fun clearAllSetting(){
        itemList.clear()
        // The list shrinks to zero, so the RecyclerView shows no rows.
        adapter?.notifyDataSetChanged()
    }
    /**
     * On loads the ten rows and off clears them. The `else if` test is always true when reached,
     * so it behaves as a plain `else`.
     */
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        if (isChecked) {
            showFTPSetting()
        } else if (!isChecked) {
           clearAllSetting()
        }
    }
}
