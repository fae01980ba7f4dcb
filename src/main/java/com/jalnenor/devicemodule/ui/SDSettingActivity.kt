/*
 * Shows an SD card settings list with fixed sample rows, loaded as soon as the screen starts.
 * initView sets the title and wires the back arrow to finish. initData runs initRV and then
 * showFTPSetting; this order matters because showFTPSetting clears the lateinit itemList that
 * initRV creates. For each row, the adapter's convert decides whether to show a spacer, an edit
 * field, a switch, and the value with its icon. clearAllSetting empties the same shared list.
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

class SDSettingActivity : BaseActivity() {
    /**
     * Lazily resolves to this same activity instance, which getInstance returns.
     */
    private val instanceLazy by lazy { this }
    var did: String? = ""
    private var adapter: CommonAdapter<CommonSettingItemBean>? = null
    /**
     * Assigned in initRV and used by the adapter as its data, so the adapter shows changes here
     * only after notifyDataSetChanged.
     */
    lateinit var itemList: MutableList<CommonSettingItemBean>
    var currentTab = 1
    lateinit var qualityBean: QualityBean

    override fun getContentLayoutID(): Int {
        return R.layout.activity_sdsetting
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.sd_setting))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(
                R.drawable.left_arrow,
                ClickProxy { finish() }
        )
    }

    override fun initData() {
        initRV()
        showFTPSetting()
    }

    fun initRV() {
        itemList = arrayListOf()
        adapter = object : CommonAdapter<CommonSettingItemBean>(
                this, itemList, R.layout.item_common_setting
        ) {
            // Each row's flags are applied in order: spacer, editable field, switch, then the icon
            // and value visibility.
            override fun convert(viewHolder: ViewHolder?, item: CommonSettingItemBean?) {
                viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text = item?.settingName
                viewHolder?.getView<TextView>(R.id.tv_setting_value)?.text = item?.value
                if (item?.hasSpace!!) {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                }

                // Editable rows show the EditText with editedContent through Utils.toEditable. The
                // else branch resets the views, because recycled holders keep the previous row's
                // visibility.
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


                // hasSb controls only whether this row's sb switch is visible.
                if (item?.hasSb == true) {
                    viewHolder?.getView<SwitchButton>(R.id.sb)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<SwitchButton>(R.id.sb)?.visibility = View.GONE
                }
                // This runs after the isEditable branch and sets the same iv and value views, so
                // isShowRightArrow decides their final visibility. For example, an editable row
                // with isShowRightArrow true ends up showing the EditText, the value text and the
                // icon together.
                if (item?.isShowRightArrow == true) {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE

                } else {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE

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
     * Clears first, so calling this again replaces the four rows instead of appending a second
     * set. Then it redraws the list.
     */
    fun showFTPSetting() {
        itemList.clear()
        // Uses the two-argument constructor, so convert reads whatever flag values that
        // constructor leaves on each row.
        itemList.add(CommonSettingItemBean("SD卡名称", "mine sd"))
        itemList.add(CommonSettingItemBean("总容量", "29.5G"))
        itemList.add(CommonSettingItemBean("可用容量", "11G"))
        itemList.add(CommonSettingItemBean("状态", "空闲"))
        adapter?.notifyDataSetChanged()
    }

    /**
     * Empties the shared list and redraws, leaving the RecyclerView with no rows.
     */
    fun clearAllSetting() {
        itemList.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Returns the lazily held reference, which is this same activity.
     */
    fun getInstance(): SDSettingActivity {
        return instanceLazy
    }
}
