/*
 * Shows an alarm sound screen whose settings list has content only while the switch sb is on.
 * initView makes the activity the switch's listener, and initData builds an adapter over itemList,
 * which starts empty. Turning the switch on fills the list with a single "鸣号时长" row, and turning
 * it off empties it; both paths then refresh the adapter. Tapping that row opens
 * TrumpetTimeActivity.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.Bean.CommonSettingItemBean
import com.jalnenor.devicemodule.Bean.QualityBean
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import com.suke.widget.SwitchButton
import kotlinx.android.synthetic.main.activity_alarm_sound.*

/**
 * 报警声音
 */
class AlarmSoundActivity : BaseActivity(), SwitchButton.OnCheckedChangeListener {
    val instance: AlarmSoundActivity by lazy {
        this@AlarmSoundActivity
    }
    var did: String? = ""
    var currentTab = 1;
    lateinit var qualityBean: QualityBean
    lateinit var itemList: MutableList<CommonSettingItemBean>
    private var adapter: CommonAdapter<*>? = null
    override fun getContentLayoutID(): Int = R.layout.activity_alarm_sound

    override fun initView() {
        // onCheckedChanged edits itemList and the adapter, so initRV must have run before the
        // switch is toggled, or the lateinit itemList is read before it is set.
        sb.setOnCheckedChangeListener(this)
        //标题
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.alarm_sound))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(
            R.drawable.left_arrow,
            ClickProxy(View.OnClickListener {
                finish()
            })
        )

    }

    override fun initData() {
        initRV()
    }

    fun initRV() {
        // The adapter shares this list instance, so showFTPSetting and clearAllSetting change rows
        // by editing it in place.
        itemList = mutableListOf()
        adapter = object :
            CommonAdapter<CommonSettingItemBean>(
                this@AlarmSoundActivity,
                itemList,
                R.layout.item_common_setting
            ) {
            override fun convert(
                viewHolder: ViewHolder?,
                item: CommonSettingItemBean?
            ) {
                viewHolder?.getView<TextView>(R.id.tv_setting_name)?.setText(item?.settingName)
                viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setText(item?.value)

                item?.hasSpace!!.apply {
                    if (this) {
                        viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                    } else {
                        viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                    }
                }

                //是否显示开关
                item?.hasSb.apply {
                    // Rows with hasSb swap the arrow and value text for an inline SwitchButton; no
                    // listener is attached to that row switch in this binding.
                    if (item!!.hasSb) {
                        viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                        viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                        viewHolder?.getView<SwitchButton>(R.id.sb)?.visibility = View.VISIBLE
                    } else {
                        viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                        viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                        viewHolder?.getView<SwitchButton>(R.id.sb)?.visibility = View.GONE
                    }
                }

                //有提示文本设置
                item?.titleTip.apply {
                    // The tip is written only when titleTip is non-blank, so a null or blank tip
                    // leaves tv_title_tip's current text unchanged.
                    if (!item?.titleTip.isNullOrBlank()) {
                        viewHolder?.getView<TextView>(R.id.tv_title_tip)?.setText(if(item?.titleTip!=null) item!!.titleTip else null)
                    }
                }

                viewHolder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                    // The match is on the displayed name, so only a row whose settingName is
                    // exactly "鸣号时长" starts TrumpetTimeActivity, and any other row ignores the
                    // click.
                    when (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text) {
                        "鸣号时长" -> {
                            //鸣号时长
                            startActivity(TrumpetTimeActivity::class.java)
                        }
                    }
                }))
            }
        }
        rv_setting.adapter = adapter
        rv_setting.layoutManager = LinearLayoutManager(this@AlarmSoundActivity)
        rv_setting.isNestedScrollingEnabled = false
    }

    fun showFTPSetting() {
        // Clearing first keeps exactly one row when the switch turns on again; "5s" is only
        // display text for the value column.
        itemList.clear()
        val time = CommonSettingItemBean(
            "鸣号时长",
            "5s",
            false
        )
        itemList.add(time)
        adapter?.notifyDataSetChanged()
    }

    fun clearAllSetting() {
        itemList.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        // Turning the switch on adds the duration row and turning it off removes every row.
        if (isChecked) {
            showFTPSetting()
        } else if (!isChecked) {
            clearAllSetting()
        }
    }
}
