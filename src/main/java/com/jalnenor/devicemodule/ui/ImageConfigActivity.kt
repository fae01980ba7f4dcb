/*
 * Shows a screen of image settings as a single-column list of setting rows, each drawn from a
 * CommonSettingItemBean. initData first builds the adapter over an empty itemList in initRV, then
 * fills that same list with five fixed rows in showFTPSetting; clearAllSetting empties it again.
 * The adapter is created on the very list object that the fill and clear methods change, so each
 * of them ends with notifyDataSetChanged to make the RecyclerView redraw. The title bar's left
 * arrow closes the activity.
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

class ImageConfigActivity : BaseActivity() {
    override fun getContentLayoutID() = R.layout.activity_image_config

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.image_config))
        // The back arrow's listener is wrapped in ClickProxy rather than set directly, and it only
        // finishes this activity.
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(
            R.drawable.left_arrow,
            ClickProxy(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            }))
    }

    /**
     * initRV must run before showFTPSetting, because itemList is a lateinit property assigned only
     * in initRV, and reading it earlier throws UninitializedPropertyAccessException.
     */
    override fun initData() {
        initRV()
        showFTPSetting()
    }

    var did: String? = ""
    val instance: ImageConfigActivity by lazy { this }

    lateinit var qualityBean : QualityBean
    private var adapter: CommonAdapter<*>? = null

    var currentTab = 1

    lateinit var itemList: MutableList<CommonSettingItemBean>
    /**
     * Puts a new empty list in itemList and binds a new adapter to it, so calling this again drops
     * any rows added before.
     */
    fun initRV(){
        itemList = ArrayList<CommonSettingItemBean>()
        adapter = object : CommonAdapter<CommonSettingItemBean>(this, itemList, R.layout.item_common_setting) {
            // Each flag both shows and hides its views, because a recycled holder keeps whatever
            // visibility the previous item left on it.
            override fun convert(holder: ViewHolder?, itemData: CommonSettingItemBean?) {
                run {
                    val textView = holder?.getView<TextView>(R.id.tv_setting_name)
                    textView?.text = itemData?.settingName
                }
                run {
                    val textView = holder?.getView<TextView>(R.id.tv_setting_value)
                    textView?.text = itemData?.value
                }
                // The !! throws a NullPointerException if the adapter ever passes a null item;
                // after this check the compiler treats itemData as non-null for the rest of
                // convert.
                if (itemData?.hasSpace!!) {
                    val view = holder?.getView<View>(R.id.v_blank)
                    view?.visibility = View.VISIBLE
                } else {
                    val view = holder?.getView<View>(R.id.v_blank)
                    view?.visibility = View.GONE
                }
                if (itemData.isEditable) {
                    val imageView = holder?.getView<ImageView>(R.id.iv)
                    imageView?.visibility = View.GONE
                    val textView = holder?.getView<TextView>(R.id.tv_setting_value)
                    textView?.visibility = View.GONE
                    val editText = holder?.getView<EditText>(R.id.et)
                    editText?.visibility = View.VISIBLE
                    editText?.setText(Utils.toEditable(itemData.editedContent))
                } else {
                    val imageView = holder?.getView<ImageView>(R.id.iv)
                    imageView?.visibility = View.VISIBLE
                    val textView = holder?.getView<TextView>(R.id.tv_setting_value)
                    textView?.visibility = View.VISIBLE
                    val editText = holder?.getView<EditText>(R.id.et)
                    editText?.visibility = View.GONE
                }
                if (itemData.hasSb) {
                    val switchButton = holder?.getView<SwitchButton>(R.id.sb)
                    switchButton?.visibility = View.VISIBLE
                } else {
                    val switchButton = holder?.getView<SwitchButton>(R.id.sb)
                    switchButton?.visibility = View.GONE
                }
                // This runs after the isEditable branch and sets the same icon and value text
                // again, so it decides their final visibility: an editable row with
                // isShowRightArrow true ends with the edit field, the icon and the value text all
                // visible.
                if (itemData.isShowRightArrow) {
                    val view = holder?.getView<ImageView>(R.id.iv)
                    view?.visibility = View.VISIBLE
                    val textView = holder?.getView<TextView>(R.id.tv_setting_value)
                    textView?.visibility = View.VISIBLE
                } else {
                    val view = holder?.getView<ImageView>(R.id.iv)
                    view?.visibility = View.GONE
                    val textView = holder?.getView<TextView>(R.id.tv_setting_value)
                    textView?.visibility = View.GONE
                }
                if (itemData.hasSlider == true) {
                    val slider = holder?.getView<Slider>(R.id.slider)
                    slider?.visibility = View.VISIBLE
                } else {
                    val slider = holder?.getView<Slider>(R.id.slider)
                    slider?.visibility = View.GONE
                }
                // Clicks are told apart by reading the row's name text back from the view, not by
                // the row's position.
                val itemView = holder?.itemView
                itemView?.setOnClickListener(ClickProxy(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val textView: TextView = holder?.getView<TextView>(R.id.tv_setting_name)!!
                        val itemTitle = textView.text
                        // No action is attached to this item yet
                        if (itemTitle.equals("视频编码")) {
                        }
                    }
                }))
            }
        }
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_setting).isNestedScrollingEnabled = false
    }

    fun showFTPSetting() {
        // Clearing first keeps repeated calls from stacking duplicate rows; all five rows are
        // built with the same true flag and two identical "10" strings.
        itemList.clear()
        itemList.add(CommonSettingItemBean("亮度", true,"10","10"))
        itemList.add(CommonSettingItemBean("对比度", true,"10","10"))
        itemList.add(CommonSettingItemBean("饱和度", true,"10","10"))
        itemList.add(CommonSettingItemBean("色度", true,"10","10"))
        itemList.add(CommonSettingItemBean("锐度", true,"10","10"))
        adapter?.notifyDataSetChanged()
    }

    /**
     * Leaves the adapter in place, so showFTPSetting can refill the list afterwards without
     * another call to initRV.
     */
    fun clearAllSetting(){
        itemList.clear()
        adapter?.notifyDataSetChanged()
    }
}
