/*
 * Shows a list of audio settings on a screen with a title bar: initView sets the title and a back
 * arrow that closes the screen, and initData builds the RecyclerView and then fills it. The
 * adapter holds the same itemList object that the activity edits, so every change is a clear or
 * add on that list followed by notifyDataSetChanged. Each row's look is chosen in convert from
 * flags on its CommonSettingItemBean. initRV must run before any method that touches itemList,
 * because itemList is lateinit.
 */
package com.jalnenor.devicemodule.ui

import android.content.Context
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

class AudioSettingActivity : BaseActivity(){
    /**
     * Lazily resolves to the activity itself, and it is the Context given to the adapter and the
     * layout manager.
     */
    val instance by lazy { this }
    var did = ""
    var currentTab = 1
    private var adapter: CommonAdapter<*>? = null
    /**
     * Assigned only in initRV, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var itemList: MutableList<CommonSettingItemBean>
    lateinit var qualityBean: QualityBean
    override fun getContentLayoutID(): Int {
        return  R.layout.activity_audio_setting
    }

    override fun initView() {

        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.audio_setting))
        //左边图片
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(
            R.drawable.left_arrow,
            ClickProxy(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        )
    }

    /**
     * initRV comes first because showFTPSetting clears and fills itemList, which only initRV
     * creates.
     */
    override fun initData() {
        initRV()
        showFTPSetting()
    }

    fun initRV() {
        itemList = mutableListOf()
        adapter =
            object : CommonAdapter<CommonSettingItemBean>(instance, itemList, R.layout.item_common_setting) {
                // Every flag sets both its visible and its gone case, because a recycled holder
                // keeps whatever visibility the last item left on it.
                override fun convert(holder: ViewHolder?, t: CommonSettingItemBean?) {
                    holder?.getView<TextView>(R.id.tv_setting_name)?.text = t?.settingName

                    holder?.getView<TextView>(R.id.tv_setting_value)?.text = t?.value

                    // Uses !!, so a null item or a null hasSpace throws a NullPointerException
                    // here.
                    if (t?.hasSpace!!) {
                        holder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                    } else {
                        holder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                    }

                    // 添加的EditText编辑
                    if (t?.isEditable == true) {
                        holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                        holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                        holder?.getView<EditText>(R.id.et)?.visibility = View.VISIBLE
                        holder?.getView<EditText>(R.id.et)?.text = Utils.toEditable(t.editedContent)
                    } else {
                        holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                        holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                        holder?.getView<EditText>(R.id.et)?.visibility = View.GONE
                    }

                    // sb开关按钮
                    if (t?.hasSb == true) {
                        holder?.getView<SwitchButton>(R.id.sb)?.visibility = View.VISIBLE
                    } else {
                        holder?.getView<SwitchButton>(R.id.sb)?.visibility = View.GONE
                    }

                    if (t?.isShowRightArrow == true) {
                        holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                        holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                    } else {
                        holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                        holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                    }

                    // slider 滑动条
                    if (t?.hasSlider == true) {
                        holder?.getView<Slider>(R.id.slider)?.visibility = View.VISIBLE
                    } else {
                        holder?.getView<Slider>(R.id.slider)?.visibility = View.GONE
                    }


                    // 设置子项监听
                    holder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                        // The name is read from the bound TextView at click time, so the match
                        // follows whichever item the recycled holder shows at that moment.
                        when (holder?.getView<TextView>(R.id.tv_setting_name)?.text) {
                            "视频编码" -> {
                            }

                        }
                    }))
                }


            }

        // 实例化列表布局
        findViewById<RecyclerView>(R.id.rv_setting).also {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(instance)
            // Turns off nested scrolling, so the list does not dispatch nested scroll events to a
            // parent.
            it.isNestedScrollingEnabled = false
        }
    }

    /**
     * Empties the shared list and refreshes the whole adapter, which leaves the RecyclerView
     * empty.
     */
    fun clearAllSetting() {
        itemList.clear()
        adapter?.notifyDataSetChanged()
    }

  /**
   * Clears first so that repeated calls replace the rows rather than append to them. It then loads
   * four fixed rows and redraws all of them with one notifyDataSetChanged.
   */
  fun showFTPSetting() {
        itemList.clear()
        itemList.add(CommonSettingItemBean("音频输入类型","麦克风", true))
        itemList.add(CommonSettingItemBean("音频格式", "H.265"))
        itemList.add(CommonSettingItemBean("输入音量", true,"10", "10"))
        itemList.add(CommonSettingItemBean("输出音量", true ,"10", "10"))
        adapter?.notifyDataSetChanged()

    }


}
