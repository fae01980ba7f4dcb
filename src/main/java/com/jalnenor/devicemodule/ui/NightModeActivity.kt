/*
 * Shows a fixed list of night-vision and IR-CUT setting rows for a device screen. initData first
 * creates the adapter around itemList, and then showFTPSetting fills that list with six rows and
 * refreshes it, so initRV must run first for the lateinit list to exist. When the adapter binds a
 * row, the CommonSettingItemBean flags decide which of the row's widgets are shown: spacer, edit
 * box, value text, arrow, switch and slider. Nothing here reads values back from the rows.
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
import com.google.android.material.slider.Slider
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import com.suke.widget.SwitchButton

class NightModeActivity : BaseActivity() {

    /**
     * Resolves to this same activity object on first access.
     */
    val instance: NightModeActivity by lazy {
        this
    }

    private var adapter: CommonAdapter<*>? = null
    lateinit var itemList: MutableList<CommonSettingItemBean>
    var did: String? = ""
    override fun getContentLayoutID() =  R.layout.activity_night_mode
    lateinit var qualityBean: QualityBean

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.night_mode))

        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener {
            finish()
        }))
    }
    var currentTab = 1
    override fun initData() {
        initRV()
        showFTPSetting()
    }

    fun initRV(){
        itemList = ArrayList<CommonSettingItemBean>()
        adapter = object : CommonAdapter<CommonSettingItemBean>(this, itemList, R.layout.item_common_setting){
            override fun convert(holder: ViewHolder?, item: CommonSettingItemBean?) {
                holder?.getView<TextView>(R.id.tv_setting_name)?.text = item?.settingName
                holder?.getView<TextView>(R.id.tv_setting_value)?.text = item?.value
                // Every flag below is applied in both branches because recycled row views keep
                // whatever visibility the last bound item left.
                if(item!!.hasSpace){
                    holder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                }else {
                    holder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                }

                // The value text and arrow visibility set here is overwritten by the
                // isShowRightArrow check further down, so that later flag decides their final
                // state. Only the EditText's visibility comes from isEditable alone.
                if(item?.isEditable == true){
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                    holder?.getView<EditText>(R.id.et)?.visibility = View.VISIBLE

                    // The edit box's content is replaced with editedContent on every bind, so text
                    // typed into it is not kept once the row is rebound.
                    holder?.getView<EditText>(R.id.et)?.text =Utils.toEditable(item.editedContent)

                }else{
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                    holder?.getView<EditText>(R.id.et)?.visibility = View.GONE
                }

                if(item?.hasSb==true){
                    holder?.getView<SwitchButton>(R.id.sb)?.visibility = View.VISIBLE
                }else {
                    holder?.getView<SwitchButton>(R.id.sb)?.visibility = View.GONE
                }

                if (item?.isShowRightArrow == true) {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                }

                if (item?.hasSlider == true) {
                    holder?.getView<Slider>(R.id.slider)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<Slider>(R.id.slider)?.visibility = View.GONE
                }

                holder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                    if (holder?.getView<TextView>(R.id.tv_setting_name)!!.text == "视频编码") {

                    }
                }))
            }
        }
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager = LinearLayoutManager(this)
        //禁止父布局滑动后，RecyclerView也会跟着滑动
        findViewById<RecyclerView>(R.id.rv_setting).isNestedScrollingEnabled = false
    }

    /**
     * Clearing first means a repeated call still yields the same six rows instead of appending
     * duplicates. The single notifyDataSetChanged at the end rebinds them all at once.
     */
    fun showFTPSetting(){
        itemList.clear()
        itemList.add(
            CommonSettingItemBean(
                "夜视模式",
                "普通夜视",
                true
            )
        )
        itemList.add(
            CommonSettingItemBean(
                "图像模式",
                "人脸无曝光",
                true
            )
        )
        itemList.add(
            CommonSettingItemBean(
                "IR-CUT模式",
                "被动模式",
                true
            )
        )

        itemList.add(
            CommonSettingItemBean(
                "IR-CUT切换时间",
                true,
                "10",
                "10"
            )
        )

        // The last two rows pass the same argument pattern, a name, an empty value and two flags,
        // so they render alike.
        itemList.add(
            CommonSettingItemBean(
                "IR-CUT反向",
                "",
                true,
                true
            )
        )

        itemList.add(
            CommonSettingItemBean(
                "IR-CUT红外灯",
                "",
                true,
                true
            )
        )

        adapter?.notifyDataSetChanged()
    }

    /**
     * Empties the list and refreshes the adapter, leaving the RecyclerView with no rows.
     * showFTPSetting can refill it later because it clears and repopulates the same list instance.
     */
    fun clearAllSetting(){
        itemList.clear()
        adapter?.notifyDataSetChanged()
    }
}
