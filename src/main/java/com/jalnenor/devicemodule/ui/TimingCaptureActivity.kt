/*
 * Presents the timing-capture settings screen as a vertical RecyclerView list of rows. The
 * toolbar's back arrow finishes the activity. initData first builds an adapter over itemList, then
 * fills that list with four fixed rows and refreshes. Because the adapter is given the same
 * itemList instance, any later change to it followed by notifyDataSetChanged, as in
 * clearAllSetting, redraws the rows. Each row's bind step chooses from flags on its item whether
 * the switch, arrow, value text and edit field show.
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
import com.jalnenor.devicemodule.Bean.CommonSettingItemBean
import com.jalnenor.devicemodule.Bean.QualityBean
import com.jalnenor.devicemodule.utils.Utils
import com.jalnenor.deviemodule.R
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import com.suke.widget.SwitchButton
import kotlinx.android.synthetic.main.activity_timing_capture.*

class TimingCaptureActivity : BaseActivity() {

    val instance by lazy { this }

    var did = ""

    var currentTab = 1
    // Created in initRV over the itemList instance, so both are set up together there before any
    // rows are added.
    private var adapter: CommonAdapter<*>? = null

    lateinit var  itemList: MutableList<CommonSettingItemBean>

    lateinit var qualityBean : QualityBean


    override fun getContentLayoutID() = R.layout.activity_timing_capture

    override fun initView() {
        tb_title.setTitle(getText(R.string.timing_capture))
        tb_title.setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener { finish() }))
    }

    override fun initData() {
        // Order matters: initRV assigns the lateinit itemList, and showFTPSetting calls clear on
        // it, which would throw UninitializedPropertyAccessException if it ran first.
        initRV()
        showFTPSetting()
    }

    fun initRV() {
        itemList = mutableListOf<CommonSettingItemBean>()
        // The adapter is handed the itemList that showFTPSetting and clearAllSetting later mutate
        // before calling notifyDataSetChanged.
        adapter = object : CommonAdapter<CommonSettingItemBean>(this@TimingCaptureActivity, itemList, R.layout.item_common_setting) {
            override fun convert(holder: ViewHolder?, item: CommonSettingItemBean?) {
                holder?.getView<TextView>(R.id.tv_setting_name)?.setText(item?.settingName)
                holder?.getView<TextView>(R.id.tv_setting_value)?.setText(item?.value)
                // v_blank is shown only for items whose hasSpace flag is true and is removed from
                // layout otherwise.
                if (item?.hasSpace!!) {
                    holder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                }
                // Editable rows swap the value text and arrow for an EditText prefilled from
                // editedContent through Utils.toEditable. Other rows show the text and arrow
                // instead.
                if (item?.isEditable == true) {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                    holder?.getView<EditText>(R.id.et)?.visibility = View.VISIBLE
                    holder?.getView<EditText>(R.id.et)?.setText(Utils.toEditable((item?.editedContent)!!))
                } else {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                    holder?.getView<EditText>(R.id.et)?.visibility = View.GONE
                }
                if (item?.hasSb!!) {
                    holder?.getView<SwitchButton>(R.id.sb)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<SwitchButton>(R.id.sb)?.visibility = View.GONE
                }
                // This check runs last, so it sets the final visibility of the arrow and value
                // text, overriding the editable branch above. An editable row without
                // isShowRightArrow ends with both hidden. An editable row with it shows them
                // beside the EditText.
                if (item?.isShowRightArrow!!) {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                }

                // Each bind replaces the row's click listener, wrapped in ClickProxy, and picks
                // the action by the row's displayed name text.
                holder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                    when(holder?.getView<TextView>(R.id.tv_setting_name)?.text){

                        "视频编码" -> {
                        }

                    }
                }))
            }
        }
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager = LinearLayoutManager(this@TimingCaptureActivity)
        // Nested scrolling is turned off, so the list does not take part in nested-scroll dispatch
        // with a scrolling parent.
        rv_setting.isNestedScrollingEnabled = false
    }

    fun showFTPSetting() {

        // Clearing first stops repeated calls from appending duplicate rows. The result is always
        // the same four rows: two built with two extra true arguments, and two with a name and a
        // numeric value string.
        itemList.clear()

        itemList?.add(CommonSettingItemBean("保存图片到SD卡","",true,true))
        itemList?.add(CommonSettingItemBean("SD卡抓图间隔","3"))

        itemList?.add(CommonSettingItemBean("保存图片到FTP","",true,true))
        itemList?.add(CommonSettingItemBean("FTP抓拍间隔","6"))

        // One full refresh after all four adds, since the rows are inserted without per-item
        // notifications.
        adapter?.notifyDataSetChanged()

    }


    // Empties the shared list and refreshes, leaving the RecyclerView with no rows.
    fun clearAllSetting(){
        itemList.clear()
        adapter?.notifyDataSetChanged()
    }

}
