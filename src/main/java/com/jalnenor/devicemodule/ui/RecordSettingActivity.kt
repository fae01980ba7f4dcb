/*
 * Shows a record-setting screen whose list of settings appears only while the switch is on.
 * initView registers the activity as the switch's listener and wires the title bar's back arrow to
 * finish. initData then builds the RecyclerView and its adapter over itemList. Each toggle goes
 * through onCheckedChanged, which refills or empties itemList, shows or hides the ll_frame
 * container, and tells the adapter to redraw. itemList and the adapter are shared by initRV,
 * showFTPSetting and clearAllSetting, so initRV must run before either of the other two.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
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

/**
 * The activity is its own switch listener, so onCheckedChanged can rebuild the list directly.
 */
class RecordSettingActivity : BaseActivity(), SwitchButton.OnCheckedChangeListener {
    /**
     * Lazily resolves to this same activity instance, which getInstance hands out.
     */
    private val instanceLazy by lazy { this }
    var did: String? = ""
    private var adapter: CommonAdapter<CommonSettingItemBean>? = null
    /**
     * Created in initRV and given to the adapter as its backing list, so later clear and add calls
     * change what the adapter shows once it is notified.
     */
    lateinit var itemList: MutableList<CommonSettingItemBean>
    var currentTab = 1
    lateinit var qualityBean: QualityBean

    override fun getContentLayoutID(): Int {
        return R.layout.activity_record_setting
    }

    override fun initView() {
        findViewById<SwitchButton>(R.id.sb).setOnCheckedChangeListener(this)
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.record_setting))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(
                R.drawable.left_arrow,
                ClickProxy() { finish() }
        )
    }

    override fun initData() {
        initRV()
    }

    fun initRV() {
        itemList = arrayListOf()
        adapter = object : CommonAdapter<CommonSettingItemBean>(
                this, itemList, R.layout.item_common_setting
        ) {
            // Binds one row: the label and value text, an optional spacer, and either an editable
            // field or the read-only value with its icon.
            override fun convert(
                    viewHolder: ViewHolder?,
                    item: CommonSettingItemBean?
            ) {
                viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text = item?.settingName
                viewHolder?.getView<TextView>(R.id.tv_setting_value)?.text = item?.value
                // hasSpace decides whether the v_blank spacer is visible for this row.
                if (item?.hasSpace!!) {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                }

                // Editable rows swap the value text and icon for the EditText, filled from
                // editedContent through Utils.toEditable. The else branch resets all three views,
                // because a recycled holder keeps the visibility set for the previous row.
                if (item?.isEditable == true) {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                    viewHolder?.getView<EditText>(R.id.et)?.visibility = View.VISIBLE
                    viewHolder?.getView<EditText>(R.id.et)?.text =
                            Utils.toEditable(item!!.editedContent)
                } else {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                    viewHolder?.getView<EditText>(R.id.et)?.visibility = View.GONE
                }
                viewHolder?.itemView?.setOnClickListener(ClickProxy() {
                    // The name is compared, but no action is taken on the result
                    viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text == "视频编码"
                })
            }


        }
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager =
                LinearLayoutManager(this)
        // With nested scrolling disabled, an enclosing scroll container handles the list's
        // scrolling.
        findViewById<RecyclerView>(R.id.rv_setting).isNestedScrollingEnabled =
                false
    }

    /**
     * Clearing first means a repeated switch-on replaces the single row instead of adding a
     * duplicate. The row passes false as its third argument.
     */
    fun showFTPSetting() {
        itemList.clear()
        itemList.add(CommonSettingItemBean("录像画质", "高清",false))
        adapter?.notifyDataSetChanged()
    }

    fun clearAllSetting() {
        itemList.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * On, one row is shown and ll_frame becomes visible. Off, the list is emptied and ll_frame is
     * GONE, so the hidden frame keeps no stale rows.
     */
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        if (isChecked) {
            showFTPSetting()
            findViewById<LinearLayout>(R.id.ll_frame).visibility = View.VISIBLE
        } else if (!isChecked) {
            clearAllSetting()
            findViewById<LinearLayout>(R.id.ll_frame).visibility = View.GONE
        }
    }

    fun getInstance(): RecordSettingActivity {
        return instanceLazy
    }
}
