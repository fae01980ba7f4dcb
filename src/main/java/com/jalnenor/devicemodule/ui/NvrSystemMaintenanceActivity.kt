/*
 * Shows and edits an NVR maintenance schedule for the device given by the "did" extra. initData
 * sends a config request through DevicesManage and builds the list. The reply arrives on an RxBus
 * tag and fills nvrSystemMaintenanceBean, which the row editors then change in place: a list
 * dialog, a time picker, or child activities whose results come back through onActivityResult.
 * setRvData rebuilds the rows from the bean after every change. The confirm button sends the whole
 * bean back as JSON.
 */
package com.jalnenor.devicemodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.Bean.CommonSettingItemBean
import com.jalnenor.devicemodule.Bean.NvrSystemMaintenanceBean
import com.jalnenor.devicemodule.utils.DisplayUtil
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
import com.welteren.gcd10000.core.global.DevicesManage
import com.google.gson.Gson
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import kotlinx.android.synthetic.main.activity_nvr_system_maintenance.*
import org.joda.time.DateTime
import java.util.Date

class NvrSystemMaintenanceActivity : BaseActivity() {
    /**
     * Shared state for every editor and for the save. It is assigned only in the RxBus reply
     * handler, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var nvrSystemMaintenanceBean: NvrSystemMaintenanceBean

    /**
     * A missing extra makes getStringExtra return null, and toString turns that into the text
     * "null".
     */
    lateinit var did: String

    /**
     * The same list object is handed to the adapter, and setRvData clears and refills it in place.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    lateinit var itemList: MutableList<CommonSettingItemBean>
    private var adapter: CommonAdapter<CommonSettingItemBean>? = null


    /**
     * The two request codes must differ, because onActivityResult tells the monthly and weekly
     * screens apart only by this value.
     */
    val GOTO_MONTHLY_PLAN: Int = 123

    val GOTO_WEEKLY_PLAN: Int = 124

    override fun getContentLayoutID(): Int {
        return R.layout.activity_nvr_system_maintenance
    }

    override fun initView() {
        // Registering lets the @Subscribe handler receive the config reply. It is paired with
        // unregister in onDestroy.
        RxBus.get().register(this)
        tb_title.setTitle("系统维护")
        tb_title.setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener { finish() }))
        // The entire bean is serialized and sent. The toast appears right after sending and does
        // not wait for a reply from the device.
        bt_confirm.setOnClickListener(ClickProxy(View.OnClickListener {
            // A tap before the configuration reply is ignored.
            if (!::nvrSystemMaintenanceBean.isInitialized) return@OnClickListener
            LogHelper.d("nvrSystemMaintanenceBean:" + Gson().toJson(nvrSystemMaintenanceBean))
            DevicesManage.getInstance()
                .setSystemMaintenanceConfig(did, Gson().toJson(nvrSystemMaintenanceBean))
            showToast("保存成功")
        }))
    }

    override fun initData() {
        did = intent.getStringExtra("did").toString()
        // The request is sent first, and initRV then creates itemList and the adapter that the
        // reply handler will fill through setRvData.
        getSystemMaintenanceConfig(did)
        initRV()
    }

    /**
     * Same name as the RxBus handler below. This overload only sends the request; the answer comes
     * back through the Any overload.
     */
    fun getSystemMaintenanceConfig(did: String) {
        DevicesManage.getInstance().getSystemMaintenanceConfig(did)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this);
    }

    fun initRV() {
        itemList = mutableListOf<CommonSettingItemBean>()
        adapter = object :
            CommonAdapter<CommonSettingItemBean>(this, itemList, R.layout.item_common_setting) {
            // Binds one row. The spacer visibility follows hasSpace, and the edit box shows
            // editedContent only for editable items.
            override fun convert(viewHolder: ViewHolder?, item: CommonSettingItemBean?) {
                viewHolder?.getView<TextView>(R.id.tv_setting_name)?.setText(item?.settingName)
                viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setText(item?.value)
                if (item?.hasSpace!!) {
                    viewHolder?.getView<View>(R.id.v_blank)?.setVisibility(View.VISIBLE)
                } else {
                    viewHolder?.getView<View>(R.id.v_blank)?.setVisibility(View.GONE)
                }


                if (item?.isEditable!!) {
                    viewHolder?.getView<EditText>(R.id.et)?.setVisibility(View.VISIBLE)
                    viewHolder?.getView<EditText>(R.id.et)
                        ?.setText(Utils.toEditable(item.editedContent))
                } else {
                    viewHolder?.getView<EditText>(R.id.et)?.setVisibility(View.GONE)
                }
                // The edit box is disabled for every row, so editable items are display-only here.
                viewHolder?.getView<EditText>(R.id.et)?.setEnabled(false)

                // The value text is hidden together with the arrow, so rows without an arrow show
                // only their name.
                if (item?.isShowRightArrow!!) {
                    viewHolder?.getView<ImageView>(R.id.iv)?.setVisibility(View.VISIBLE)
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setVisibility(View.VISIBLE)
                } else {
                    viewHolder?.getView<ImageView>(R.id.iv)?.setVisibility(View.GONE)
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setVisibility(View.GONE)


                }

                // Taps are routed by matching the row's displayed label, so any label changed in
                // setRvData must be changed here too. A label with no branch here, such as
                // "下次维护时间", does nothing when tapped.
                viewHolder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                    if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.getText() == "维护模式") {
                        showDialog(mutableListOf("禁用", "每日", "每周", "每月"), object : OnSelectListener {
                            override fun onSelect(position: Int, text: String) {
                                // Positions follow the dialog list. 0 only sets autoMaintain to 0
                                // and leaves the period fields as they are. 1, 2 and 3 set
                                // maintainPeriod1 to 0, 1 and 2 and reset maintainPeriod2 to 0, so
                                // choosing weekly first shows 周日 and choosing monthly first shows
                                // 1.
                                when (position) {
                                    0 -> {
                                        nvrSystemMaintenanceBean.autoMaintain = 0

                                    }
                                    1 -> {
                                        nvrSystemMaintenanceBean.autoMaintain = 1
                                        nvrSystemMaintenanceBean.maintainPeriod1 = 0
                                        nvrSystemMaintenanceBean.maintainPeriod2 = 0
                                    }
                                    2 -> {
                                        nvrSystemMaintenanceBean.autoMaintain = 1
                                        nvrSystemMaintenanceBean.maintainPeriod1 = 1
                                        nvrSystemMaintenanceBean.maintainPeriod2 = 0

                                    }
                                    3 -> {
                                        nvrSystemMaintenanceBean.autoMaintain = 1
                                        nvrSystemMaintenanceBean.maintainPeriod1 = 2
                                        nvrSystemMaintenanceBean.maintainPeriod2 = 0
                                    }
                                }
                                setRvData(nvrSystemMaintenanceBean)
                            }
                        })
                    } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.getText() == "维护时间") {
                        TimePickerBuilder(
                            this@NvrSystemMaintenanceActivity,
                            object : OnTimeSelectListener {
                                override fun onTimeSelect(date: Date?, v: View?) {
                                    // The picker shows only the hour, minute and second columns,
                                    // as set by the last three true flags. Joda formats the chosen
                                    // Date in 24-hour form, so 2:05:09 pm becomes "14:05:09".
                                    var time: String = DateTime(date).toString("HH:mm:ss")
                                    nvrSystemMaintenanceBean.time = time
                                    setRvData(nvrSystemMaintenanceBean)

                                }
                            })
                            .setType(booleanArrayOf(false, false, false, true, true, true))
                            .setLabel("年", "月", "日", "时", "分", "秒")
                            .build()
                            .show();
                    } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.getText() == "月计划") {
                        val intent: Intent = Intent(
                            this@NvrSystemMaintenanceActivity,
                            MonthlyPlanActivity::class.java
                        )
                        // The chosen day comes back in onActivityResult under GOTO_MONTHLY_PLAN.
                        startActivityForResult(intent, GOTO_MONTHLY_PLAN)
                    } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.getText() == "周计划") {
                        val intent: Intent = Intent(
                            this@NvrSystemMaintenanceActivity,
                            WeeklyPlanActivity::class.java
                        )
                        startActivityForResult(intent, GOTO_WEEKLY_PLAN)
                    }
                }))
            }
        }
        rv_setting.setAdapter(adapter)
        rv_setting.setLayoutManager(LinearLayoutManager(this))
        // Turns off nested scrolling for the RecyclerView with its parent.
        rv_setting.setNestedScrollingEnabled(false)

    }

    /**
     * Rebuilds all rows from the bean. Disabled gives one row. Enabled gives mode, time and
     * next-time rows, plus a plan row for weekly or monthly. For example, autoMaintain 1,
     * maintainPeriod1 2, maintainPeriod2 14 and time "03:00:00" give 每月, 03:00:00, 03:00:00 and
     * 月计划 "15".
     */
    fun setRvData(bean: NvrSystemMaintenanceBean) {
        itemList.clear()
        if (bean?.autoMaintain == 0) {
            itemList.add(CommonSettingItemBean("维护模式", "禁用", true))
        } else {
            // If maintainPeriod1 is outside 0..2, both strings stay empty: the mode row shows no
            // value and no plan row is added.
            var maintainMode: String = ""
            var plan: String = ""
            // maintainPeriod1: 0 daily, 1 weekly, 2 monthly
            when (bean?.maintainPeriod1) {
                0 -> {
                    maintainMode = "每天"
                    plan = "天计划"
                }
                1 -> {
                    maintainMode = "每周"
                    plan = "周计划"
                }
                2 -> {
                    maintainMode = "每月"
                    plan = "月计划"
                }
            }
            itemList.add(CommonSettingItemBean("维护模式", maintainMode, true))
            itemList.add(CommonSettingItemBean("维护时间", bean.time, true))
            itemList.add(CommonSettingItemBean("下次维护时间", bean.time))
            // "天计划" has no branch, so a daily schedule shows only the first three rows.
            when (plan) {
                "周计划" -> {
                    var weekOfDay: String = ""
                    // Sunday is 0 and Saturday is 6. Any other value leaves the day text empty.
                    when (bean?.maintainPeriod2) {
                        0 -> {
                            weekOfDay = "周日"
                        }
                        1 -> {
                            weekOfDay = "周一"
                        }
                        2 -> {
                            weekOfDay = "周二"
                        }
                        3 -> {
                            weekOfDay = "周三"
                        }
                        4 -> {
                            weekOfDay = "周四"
                        }
                        5 -> {
                            weekOfDay = "周五"
                        }
                        6 -> {
                            weekOfDay = "周六"

                        }
                    }
                    itemList.add(CommonSettingItemBean(plan, weekOfDay, true))
                }
                "月计划" -> {
                    // The monthly day is stored zero-based and shown one-based, so a stored 0
                    // appears as "1".
                    itemList.add(
                        CommonSettingItemBean(
                            plan,
                            (bean?.maintainPeriod2?.plus(1)).toString(),
                            true
                        )
                    )
                }
            }
        }
        // The adapter is nullable; once initRV has run, this redraws the rows from the refilled
        // list.
        adapter?.notifyDataSetChanged()

    }

    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_SYSTEM_MAINTENANCE_CONFIG")])
    fun getSystemMaintenanceConfig(obj: Any) {
        // The reply to the request sent in initData arrives here as a Bundle. This is where
        // nvrSystemMaintenanceBean is first assigned and the rows first appear.
        val bundle = obj as Bundle
        // The key must match the sender's Bundle exactly as spelled, including "Maintanence".
        nvrSystemMaintenanceBean =
            bundle.getSerializable("nvrSystemMaintanenceBean") as NvrSystemMaintenanceBean
        setRvData(nvrSystemMaintenanceBean)

    }

    /**
     * Opens a centered list popup with an empty title, using the light theme, destroyed on
     * dismiss, with a height limit taken from the dp_500 dimension through DisplayUtil.px2sp. The
     * listener receives the tapped position and text.
     */
    fun showDialog(arr: List<String>, listener: OnSelectListener) {
        XPopup.Builder(this)
            .isDarkTheme(false)
            .maxHeight(
                DisplayUtil.px2sp(
                    getInstance(),
                    getInstance().getResources().getDimension(R.dimen.dp_500)
                )
            )
            .isDestroyOnDismiss(true)
            .asCenterList("", arr.toTypedArray(), listener)
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch runs only on RESULT_OK, and both read data with !!. For monthly, a returned
        // "number" of 15 is stored as 14 and shown again as "15"; a missing extra defaults to 1
        // and is stored as 0.
        if ((requestCode == GOTO_MONTHLY_PLAN && resultCode == Activity.RESULT_OK)) {
            LogHelper.d("requestCode == GOTO_MONTHLY_PLAN && resultCode == 1");
            // The day of month is stored zero-based
            nvrSystemMaintenanceBean.maintainPeriod2 = data!!.getIntExtra("number", 1) - 1
            setRvData(nvrSystemMaintenanceBean)
        }
        if ((requestCode == GOTO_WEEKLY_PLAN && resultCode == Activity.RESULT_OK)) {
            LogHelper.d("requestCode == GOTO_WEEKLY_PLAN && resultCode == 1");
            // The weekday is stored as returned, so 3 is shown as 周三 by setRvData.
            nvrSystemMaintenanceBean.maintainPeriod2 = data!!.getIntExtra("number", 1)
            setRvData(nvrSystemMaintenanceBean)
        }
    }

    /**
     * Returns this activity through the lazy delegate below; showDialog uses it as the Context.
     */
    fun getInstance() = instanceDelegate.value

    private val instanceDelegate = lazy { this }
}
