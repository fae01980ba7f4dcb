/*
 * Shows a settings screen whose RecyclerView lists CommonSettingItemBean rows. initData first
 * builds the adapter over itemList in initRV. showFTPSetting then fills that same list with three
 * fixed entries and notifies the adapter, and clearAllSetting empties the list again. For each
 * row, convert toggles the value, edit field, switch, slider and arrow views from the bean's
 * flags. The title bar's left arrow finishes the activity.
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
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.Bean.CommonSettingItemBean
import com.jalnenor.devicemodule.Bean.QualityBean
import com.jalnenor.devicemodule.utils.Utils
import com.google.android.material.slider.Slider
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import com.suke.widget.SwitchButton

class MirrorSettingActivity : BaseActivity() {
    /**
     * Created in initRV and handed to the adapter, so it must be refilled in place, because
     * assigning a new list would leave the adapter holding the old one.
     */
    lateinit var itemList :MutableList<CommonSettingItemBean>

    private var adapter :CommonAdapter<*> ?= null

    val instance : MirrorSettingActivity by lazy { this }

    lateinit var qualityBean :QualityBean

    var did: String? = ""

    var currentTab = 1

    override fun getContentLayoutID(): Int = R.layout.activity_mirror_setting

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.mirror_setting))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy {
            finish()
        })



    }

    override fun initData() {
        // Order matters here: initRV assigns the lateinit itemList, so calling showFTPSetting
        // first would throw UninitializedPropertyAccessException.
        initRV()

        showFTPSetting()


    }

    //适配器
    fun initRV() {
        itemList = ArrayList()

        adapter = object : CommonAdapter<CommonSettingItemBean>(
            this, itemList,
            R.layout.item_common_setting
        ) {
            // Rows are reused, so each flag sets its views' visibility in both branches rather
            // than only when the flag is true.
            override fun convert(holder: ViewHolder?, bean: CommonSettingItemBean?) {
                holder?.getView<TextView>(R.id.tv_setting_name)?.text = bean?.settingName

                holder?.getView<TextView>(R.id.tv_setting_value)?.text = bean?.value

                // bean must be non-null, since the !! throws otherwise. That check also lets the
                // later lines use bean without safe calls.
                if (bean?.hasSpace!!)
                    holder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                else
                    holder?.getView<View>(R.id.v_blank)?.visibility = View.GONE

                if (bean.isEditable) {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                    holder?.getView<EditText>(R.id.et)?.visibility = View.VISIBLE

                    // EditText.text takes an Editable, so editedContent is converted through
                    // Utils.toEditable.
                    holder?.getView<EditText>(R.id.et)?.text =
                        Utils.toEditable(bean.editedContent)
                } else {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                    holder?.getView<EditText>(R.id.et)?.visibility = View.GONE
                }
                if (bean.hasSb) {
                    holder?.getView<SwitchButton>(R.id.sb)?.visibility = View.VISIBLE
                } else holder?.getView<SwitchButton>(R.id.sb)?.visibility = View.GONE

                // This block runs after the isEditable block and overrides its iv and
                // tv_setting_value visibility. For an editable row with isShowRightArrow true,
                // both views reappear beside the EditText.
                if (bean.isShowRightArrow) {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                }


                if (bean.hasSlider) {
                    holder?.getView<Slider>(R.id.slider)?.visibility = View.VISIBLE
                } else holder?.getView<Slider>(R.id.slider)?.visibility = View.GONE

                holder?.itemView?.setOnClickListener(ClickProxy {
                    when (holder?.getView<TextView>(R.id.tv_setting_name)?.text) {
                        "视频编码" -> {

                        }
                    }
                })

            }

        }


        // Inside apply, adapter means the RecyclerView's own property, so the activity's field
        // needs the qualified this.
        findViewById<RecyclerView>(R.id.rv_setting).apply {
            adapter = this@MirrorSettingActivity.adapter
            layoutManager = LinearLayoutManager(this@MirrorSettingActivity)
            isNestedScrollingEnabled = false
        }

    }

    fun showFTPSetting() {
        // The list is cleared first, so repeated calls replace the three rows instead of appending
        // duplicates.
        itemList.clear()
        itemList.add(
            CommonSettingItemBean(
                "上下",
                "",
                true,
                true
            )
        )
        itemList.add(
            CommonSettingItemBean(
                "左右",
                "",
                true,
                false
            )
        )
        itemList.add(
            CommonSettingItemBean(
                "中心",
                "",
                true,
                true
            )
        )
        adapter?.notifyDataSetChanged()

    }

    /**
     * Empties the shared list and notifies the adapter, which leaves the RecyclerView with zero
     * rows.
     */
    fun clearAllSetting() {
        itemList.clear()
        adapter?.notifyDataSetChanged()
    }
}
