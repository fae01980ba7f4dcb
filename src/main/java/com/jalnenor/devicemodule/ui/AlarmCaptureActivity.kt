/*
 * Shows an alarm capture screen with a one-row settings list, and opens a selection popup when
 * that row is tapped. initData must build the RecyclerView adapter over itemList before filling
 * the list, because showSetting reads the lateinit itemList and the adapter that initRV creates.
 * convert binds each row: it sets the name and value, toggles the spacer, arrow, value text and
 * edit field from the row's flags, and attaches a click handler that chooses its action by the
 * displayed name. Tapping the "抓图张数" row shows the strings from Utils.getNumbers(25) in a centered
 * XPopup list.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.Bean.CommonSettingItemBean
import com.jalnenor.devicemodule.Bean.QualityBean
import com.jalnenor.devicemodule.utils.DisplayUtil
import com.jalnenor.devicemodule.utils.Utils
import com.lxj.xpopup.XPopup
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import kotlinx.android.synthetic.main.activity_alarm_capture.*

/**
 * 报警抓图
 */
class AlarmCaptureActivity : BaseActivity() {
    // Lazily resolves to the activity itself; showDialog uses it as the Context for its dimension
    // lookup.
    val instance: AlarmCaptureActivity by lazy {
        this@AlarmCaptureActivity
    }
    var did: String? = ""
    var currentTab = 1;
    lateinit var qualityBean: QualityBean
    lateinit var itemList: MutableList<CommonSettingItemBean>
    private var adapter: CommonAdapter<*>? = null
    override fun getContentLayoutID(): Int = R.layout.activity_alarm_capture

    override fun initView() {
        //标题
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.alarm_capture))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(
            R.drawable.left_arrow,
            ClickProxy(View.OnClickListener {
                finish()
            })
        )

    }

    override fun initData() {
        // The order matters: initRV assigns itemList and adapter, and showSetting reads both, so
        // reversing these calls would read an uninitialized lateinit property.
        initRV()
        showSetting()
    }

    fun initRV() {
        itemList = mutableListOf()
        // The adapter is given the same itemList instance, so rows change by editing itemList in
        // place and then calling notifyDataSetChanged.
        adapter = object :
            CommonAdapter<CommonSettingItemBean>(
                this@AlarmCaptureActivity,
                itemList,
                R.layout.item_common_setting
            ) {
            override fun convert(
                viewHolder: ViewHolder?,
                item: CommonSettingItemBean?
            ) {
                viewHolder?.getView<TextView>(R.id.tv_setting_name)?.setText(item?.settingName)
                viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setText(item?.value)

                // Both branches set v_blank visibility explicitly because view holders are reused,
                // so a holder can carry a state left over from an earlier row.
                item?.hasSpace!!.apply {
                    if (this) {
                        viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                    } else {
                        viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                    }
                }
                //是否能编辑
                item?.isEditable.apply {
                    // Editable rows hide the arrow and value text and show the EditText filled
                    // with editedContent; other rows get the reverse, and all three views are
                    // reset each time.
                    if (item?.isEditable == true) {
                        viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                        viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                        viewHolder?.getView<EditText>(R.id.et)?.visibility = View.VISIBLE
                        viewHolder?.getView<EditText>(R.id.et)
                            ?.setText(Utils.toEditable(item!!.editedContent))
                    } else {
                        viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                        viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                        viewHolder?.getView<EditText>(R.id.et)?.visibility = View.GONE
                    }
                }

                viewHolder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                    // The match is on the text now shown in the name view, so only a row whose
                    // settingName is exactly "抓图张数" reacts, and any other row ignores the click.
                    when (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text) {
                        "抓图张数" -> {
                            val numbers: List<String> = Utils.getNumbers(25)
                            showDialog(numbers)
                        }
                    }
                }))
            }
        }
        rv_setting.adapter = adapter
        rv_setting.layoutManager = LinearLayoutManager(this@AlarmCaptureActivity)
        rv_setting.isNestedScrollingEnabled = false
    }

    fun showSetting() {
        // Clearing first means repeated calls still leave exactly one row, here showing the value
        // "2".
        itemList.clear()
        val time = CommonSettingItemBean(
            "抓图张数",
            "2",
            false
        )
        itemList.add(time)
        adapter?.notifyDataSetChanged()
    }

    fun clearAllSetting() {
        itemList.clear()
        adapter?.notifyDataSetChanged()
    }
    // Shows arr as a centered list with an empty title, and the popup is destroyed when it is
    // dismissed; choosing an entry only shows a toast with its position.
    fun showDialog(arr:List<String>) {
        XPopup.Builder(this).isDarkTheme(false)
            .maxHeight(DisplayUtil.px2sp(instance, instance.resources.getDimension(R.dimen.dp_500)))
            .isDestroyOnDismiss(true)
            .asCenterList(
                "",
                arr.toTypedArray()
            ) { position, text -> //选择条目
            showToast("position:$position")
        }.show()
    }
}
