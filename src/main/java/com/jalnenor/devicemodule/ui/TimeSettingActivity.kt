/*
 * A time settings screen with two segmented tabs. One shows a wheel of time-zone labels above a
 * list of clock-sync rows. The other shows a daylight-saving row with a switch, and its list rows
 * appear only while that switch is on. Both tabs share itemList, which the adapter shows. The show
 * and clear methods empty and refill that list, then ask for a full refresh. The list is lateinit
 * and is created in initRV, so those methods work only after initRV has run.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.Bean.QualityBean
import com.jalnenor.devicemodule.Bean.SettingItemBean
import com.jalnenor.devicemodule.custom.WheelView
import com.jalnenor.devicemodule.utils.LogHelper
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import com.suke.widget.SwitchButton

/**
 * Implements the switch listener so that the activity itself can be registered on the switch in
 * initView.
 */
class TimeSettingActivity : BaseActivity(), SwitchButton.OnCheckedChangeListener {
    lateinit var qualityBean: QualityBean
    val instance by lazy { this }
    /**
     * The order of these titles fixes the positions that onTabSelect gets: 0 is time/date and 1 is
     * daylight saving.
     */
    private val mTitles = arrayOf("时间/日期", "夏令时")

    /**
     * The adapter holds this same list object, so the rows are changed in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    lateinit var itemList: MutableList<SettingItemBean>
    private var adapter: CommonAdapter<*>? = null
    var did: String = ""
    /**
     * Overwritten with the tab position each time a tab is selected.
     */
    var currentTab = 1
    override fun getContentLayoutID(): Int {
        return R.layout.activity_time_setting
    }

    override fun initView() {
        var data =
            mutableListOf(
                "+06:30仰光",
                "+07:00曼谷、河内、雅加达",
                "+08:00北京、乌鲁木齐、新加坡",
                "+07:00曼谷、河内、雅加达 拷贝",
                "+06:30仰光 拷贝"
            );
        var wv = findViewById<WheelView>(R.id.wv);
        wv.setOffset(1);
        wv.setItems(data);
        wv.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String) {
                LogHelper.d("selectedIndex:" + selectedIndex);
            }
        });
        // Index 2 is the third entry of data, the +08:00 label.
        wv.setSelection(2)
        findViewById<SegmentTabLayout>(R.id.st).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                currentTab = position;
                // Position 0 hides the daylight-saving row, shows the wheel and loads the
                // time/date rows; position 1 does the reverse for the views and leaves the list to
                // depend on the switch.
                when (position) {
                    0 -> {
                        findViewById<RelativeLayout>(R.id.rl_dst).visibility = View.GONE;
                        wv.visibility = View.VISIBLE;
                        showTimeDateSetting();
                    }
                    1 -> {
                        findViewById<RelativeLayout>(R.id.rl_dst).visibility = View.VISIBLE;
                        wv.visibility = View.GONE;
                        clearAllSetting();
                        // Reads the current switch state so that the list matches the switch when
                        // the user returns to this tab without toggling it.
                        var isChecked = findViewById<SwitchButton>(R.id.sb).isChecked();
                        if (isChecked)
                            showSummerTimeSetting();
                        else
                            clearAllSetting();
                    }
                }
            }

            override fun onTabReselect(position: Int) {
            }
        });

        findViewById<SwitchButton>(R.id.sb).setOnCheckedChangeListener(this);

        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.time_setting));
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow,
            ClickProxy(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        );

        findViewById<SegmentTabLayout>(R.id.st).setTabData(mTitles);


    }

    override fun initData() {
        initRV()

    }

    fun initRV() {
        itemList = mutableListOf<SettingItemBean>();
        // Binds each SettingItemBean to item_device_setting, showing its name, its value and an
        // optional blank spacer.
        adapter = object : CommonAdapter<SettingItemBean>(this, itemList, R.layout.item_device_setting) {
            override fun convert(holder: ViewHolder?, item: SettingItemBean?) {
                holder?.getView<TextView>(R.id.tv_setting_name)?.let {
                    it.text = item?.settingName
                }
                holder?.getView<TextView>(R.id.tv_setting_value)?.let {
                    it.text = item?.value
                }
                // The !! throws if the adapter ever passes a null item.
                if (item?.hasSpace!!) {
                    holder?.getView<View>(R.id.v_blank)?.let {
                        it.visibility = View.VISIBLE
                    }

                } else {
                    holder?.getView<View>(R.id.v_blank)?.let {
                        it.visibility = View.GONE
                    }
                }
                // Sets the listener again on every bind because recycled holders keep the listener
                // from their previous item.
                holder?.itemView?.setOnClickListener(
                    ClickProxy(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            val tv_name =
                                holder?.getView<TextView>(R.id.tv_setting_name)

                            if (tv_name!!.text == "视频编码") {
                            }


                        }
                    })
                )
            }
        }
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager =
            LinearLayoutManager(this)
        // Runs after the adapter is attached so that its refresh reaches the RecyclerView and the
        // screen opens with the time/date rows.
        showTimeDateSetting();
        findViewById<RecyclerView>(R.id.rv_setting).setNestedScrollingEnabled(false)
    }

    fun showTimeDateSetting() {
        // Clearing first means that repeated tab switches replace the four rows instead of
        // appending duplicates.
        itemList.clear();
        itemList.add(SettingItemBean("模式选择", "网络对时", false));
        itemList.add(SettingItemBean("NTP对时", "开启", false));
        itemList.add(SettingItemBean("间隔", "24小时", false));
        itemList.add(SettingItemBean("服务器", "pool.NTP", false));
        // A full refresh, because every row may have changed.
        adapter?.notifyDataSetChanged();
    }


    fun showSummerTimeSetting() {
        itemList.clear();
        itemList.add(SettingItemBean("设备时区", "星期", false));
        itemList.add(SettingItemBean("时间差", "一小时", false));
        itemList.add(SettingItemBean("开始时间", "三月 第二周 周日 2时 0分 0秒", false));
        itemList.add(SettingItemBean("结束时间", "三月 第二周 周日 2时 0分 0秒", false));
        adapter?.notifyDataSetChanged();
    }

    fun clearAllSetting() {
        // Leaves the list empty, which is what the daylight-saving tab shows while the switch is
        // off.
        itemList.clear();
        adapter?.notifyDataSetChanged();
    }

    /**
     * Rebuilds or empties itemList whichever tab is currently selected, since only the switch
     * state is checked.
     */
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        if (isChecked) {

            showSummerTimeSetting();
        } else if (!isChecked) {
            clearAllSetting();
        }
    }


}
