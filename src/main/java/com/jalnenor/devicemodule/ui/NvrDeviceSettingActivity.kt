/*
 * Shows one NVR device's alias, user name, password and did from intent extras, and an expandable
 * settings list whose sub-rows open per-feature screens with the did and a channel map. Requests
 * go out through DevicesManage and their replies come back as RxBus events tagged
 * com.welteren.gcd10000.*, handled by the @Subscribe methods: the user-manage config is kept for
 * the save button, and the channel list is rebuilt after each onResume request. Firmware upgrade
 * runs as a chain: the version request, then its reply dialog, then the upgrade command, a
 * progress dialog and a one-second polling loop whose percent replies move the bar. RxBus
 * registration in initView is paired with unregistration and scope cancellation in onDestroy.
 */
package com.jalnenor.devicemodule.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.devicemodule.Bean.NvrChannelListBean
import com.jalnenor.devicemodule.Bean.NvrCheckVersionBean
import com.jalnenor.devicemodule.Bean.NvrUpdatePercentBean
import com.jalnenor.devicemodule.Bean.SettingItemBean
import com.jalnenor.devicemodule.Bean.UserManagerConfigBean
import com.jalnenor.devicemodule.custom.NumberProgressBar
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.SerializableMap
import com.jalnenor.devicemodule.viewmodle.DeviceInfoModel
import com.jalnenor.deviemodule.R
import com.welteren.gcd10000.core.global.DevicesManage
import com.google.gson.Gson
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.util.TextInfo
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.MessageDialog
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import java.util.LinkedHashMap
import kotlinx.android.synthetic.main.activity_nvr_device_setting.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * Implements CoroutineScope via MainScope, so the launched upgrade-progress loop runs on the main
 * thread unless a flow operator moves it; onDestroy cancels the scope.
 */
class NvrDeviceSettingActivity : BaseActivity(), View.OnClickListener,CoroutineScope by MainScope() {

    /**
     * The activity itself, created lazily; the adapter code uses it to reach resources and colours
     * without qualifying this.
     */
    val instance by lazy {
        this
    }

    companion object {
        /**
         * onActivityResult acts only when the request code is 123 and the result code is 124,
         * which are these two values.
         */
        const val TO_UPDATEDEVICEPWDACTIVITY = 123
        const val FROM_UPDATEDEVICEPWDACTIVITY = 124
    }

    /**
     * Filled from the same-named intent extras in initView; did is the key for every DevicesManage
     * request and is passed to every launched screen.
     */
    var did: String? = null
    var pwd: String? = null
    var alias: String? = null
    var userName: String? = null
    var channelNumber: String? = null
    /**
     * getIntExtra returns 0 when the extra is missing, so after initView this is non-null and the
     * delete click always passes a number.
     */
    var deviceId: Int? = null

    /**
     * Rows behind the adapter: the five top-level rows from setRvData, plus sub-rows that the
     * click handler inserts and removes.
     */
    lateinit var itemList: MutableList<SettingItemBean>
    private var adapter: CommonAdapter<SettingItemBean>? = null
    /**
     * True while one top-level row has its sub-rows in the list, so that expanding another row
     * first clears them.
     */
    var isExpandedOne: Boolean = false
    var deviceInfoModel: DeviceInfoModel? = null
    /**
     * Set only by the RET_GET_GETUSERMANAGECONFIG handler; the save click checks isInitialized
     * before using it.
     */
    lateinit var userManagerConfigBean: UserManagerConfigBean

    override fun getContentLayoutID(): Int {
        return R.layout.activity_nvr_device_setting
    }

    override fun initView() {
        // Registration lets the @Subscribe methods below receive device replies; onDestroy
        // unregisters.
        RxBus.get().register(this)
        setListener()
        did = intent.getStringExtra("did")
        deviceId = intent.getIntExtra("deviceId", 0)
        alias = intent.getStringExtra("alias")
        userName = intent.getStringExtra("userName")
        pwd = intent.getStringExtra("pwd")
        channelNumber = intent.getStringExtra("channelNumber")
        tv_alias.text = alias
        tv_user_name.text = userName
        tv_pwd.text = pwd
        tv_did.text = did

        tb_title.setTitle("设备编辑")
        tb_title.setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener {
            finish()
        }))
        tb_title.setRightImg(R.drawable.save_icon, ClickProxy(View.OnClickListener {
            // Sends back the UserManagerConfigBean that arrived through the
            // RET_GET_GETUSERMANAGECONFIG handler, serialized with Gson. A tap before it arrived
            // is ignored.
            if (!::userManagerConfigBean.isInitialized) return@OnClickListener
            showToast("保存 ing ...")
            DevicesManage.getInstance().setUserManagerConfig(did, Gson().toJson(userManagerConfigBean))


        }))

        // Deletion goes through the view model; the screen closes when deviceinfoLiveData emits,
        // as observed in initData.
        tv_delete_device.setOnClickListener(
            ClickProxy(
                View.OnClickListener {
                    deviceId?.let { deviceInfoModel?.deleteDevice(it) }
                }
            )
        )
    }

    override fun initData() {
        initRV()
        // Any emission of deviceinfoLiveData closes this screen, whatever value it carries.
        deviceInfoModel?.deviceinfoLiveData?.observe(this, {
            LogHelper.d("=== ===刷新 adapter")
            finish()
        })
        // The reply arrives asynchronously through the RET_GET_GETUSERMANAGECONFIG handler.
        DevicesManage.getInstance().getUserManagerConfig(did)


    }

    fun initRV() {
        itemList = ArrayList()
        adapter = object : CommonAdapter<SettingItemBean>(this, itemList, R.layout.item_device_setting) {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun convert(viewHolder: ViewHolder?, item: SettingItemBean?) {
                viewHolder?.getView<TextView>(R.id.tv_setting_name)?.setText(item?.settingName)
                viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setText(item?.value)
                // item must be non-null, because the !! throws otherwise; after this line item is
                // used without ?. Only top-level rows are created with hasSpace true, so only they
                // show v_blank.
                if (item?.hasSpace!!) viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                else viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.GONE


                // A down arrow marks the row whose sub-rows are shown, and a right arrow marks
                // every other row.
                val view = viewHolder?.getView<ImageView>(R.id.iv_right)
                if (item.isExpanded)
                    view?.background = getDrawable(R.drawable.arrow_down)
                else
                    view?.background = getDrawable(R.drawable.right_arrow)

                // The density is only logged.
                val density = instance.resources.displayMetrics.density
                LogHelper.d("density:$density")
                // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops a second
                // scaling. Sub-rows use sp_14 in grey, and top-level rows use sp_16 in black.
                if (item.isSubset) {
                    viewHolder?.getView<TextView>(R.id.tv_setting_name)?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        instance.resources.getDimensionPixelSize(R.dimen.sp_14).toFloat()
                    )
                    viewHolder?.getView<TextView>(R.id.tv_setting_name)
                        ?.setTextColor(ContextCompat.getColor(instance, R.color.tip_gray_color))
                } else {
                    viewHolder?.getView<TextView>(R.id.tv_setting_name)?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        instance.resources.getDimensionPixelSize(R.dimen.sp_16).toFloat()
                    )
                    viewHolder?.getView<TextView>(R.id.tv_setting_name)
                        ?.setTextColor(ContextCompat.getColor(instance, R.color.black))
                }



                // The click first dispatches navigation by label for sub-rows, then runs expand or
                // collapse for top-level rows.
                viewHolder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {

                    // Matching is by exact label text, so these strings must equal the names given
                    // to the sub-rows inserted below.
                    when(item.settingName){
                        "硬盘管理" -> {
                            startActivity(Intent(this@NvrDeviceSettingActivity,NvrDiskManageActivity::class.java).putExtra("did",did))
                        }
                        "编码设置" -> {
                            val bundle = Bundle()
                            bundle.putSerializable("map", channelListMapx)
                            // The map is filled only by RET_GET_CHANNEL_LIST, so a tap before any
                            // channel reply, or when the reply had no channels, does nothing.
                            if(channelListMapx.intStrMap == null || channelListMapx.intStrMap.size == 0)  return@OnClickListener
                            startActivity(Intent(this@NvrDeviceSettingActivity,NvrEncodingSettingActivity::class.java).putExtra("did",did).putExtras(bundle))
                        }
                        "录像计划" -> {
                            val bundle = Bundle()
                            bundle.putSerializable("map", channelListMapx)
                            if(channelListMapx.intStrMap == null || channelListMapx.intStrMap.size == 0)  return@OnClickListener
                            startActivity(Intent(this@NvrDeviceSettingActivity,NvrRecordPlanActivity::class.java).putExtra("did",did).putExtras(bundle))
                        }
                        "通道名称" -> {
                            val bundle = Bundle()
                            bundle.putSerializable("map", channelListMapx)
                            if(channelListMapx.intStrMap == null || channelListMapx.intStrMap.size == 0)  return@OnClickListener
                            startActivity(Intent(this@NvrDeviceSettingActivity,NvrChannelNameActivity::class.java).putExtra("did",did).putExtras(bundle))
                        }
                        "设备信息" -> {
                            startActivity(Intent(this@NvrDeviceSettingActivity,NvrDeviceInfoActivity::class.java).putExtra("did",did))
                        }
                        "系统维护" -> {
                            startActivity(Intent(this@NvrDeviceSettingActivity,NvrSystemMaintenanceActivity::class.java).putExtra("did",did))
                        }
                        "出厂设置" -> {
                            startActivity(Intent(this@NvrDeviceSettingActivity,NvrFactorySettingsActivity::class.java).putExtra("did",did))
                        }
                        "固件升级" -> {
                            // Passing a String? selects the request overload; the reply reaches
                            // the Bundle overload through RET_CHECK_VERSION.
                            checkVersion(did)
                        }

                    }

                    // Sub-rows never expand, so their click ends after navigation.
                    if (item.isSubset) return@OnClickListener

                    // Tapping the expanded row collapses it: every sub-row is removed and every
                    // remaining row's isExpanded is cleared.
                    if (item.isExpanded) {
                        removeAllSubset(itemList)
                        isExpandedOne = false
                        item.isExpanded = false
                    } else {
                        // After removeAllSubset only the five top-level rows remain at indices 0
                        // to 4, so each insert index is the top-level row's index plus one. For
                        // example, "录像设置" sits at 1: inserting "编码设置" at 2 and then "录像计划" at 2
                        // gives the order 录像设置, 录像计划, 编码设置. Likewise, the three inserts at 5 under
                        // "高级设置" come out as 出厂设置, 系统维护, 固件升级.
                        if (isExpandedOne) removeAllSubset(itemList)
                        // The label is read from the bound TextView, which convert set from
                        // item.settingName.
                        val text = viewHolder.getView<TextView>(R.id.tv_setting_name).text
                        if (text == "图像设置") {
                            itemList.add(
                                1,
                                SettingItemBean("通道名称", "", hasSpace = false, isExpanded = false, isSubset = true)
                            )
                        } else if (text == "录像设置") {
                            itemList.add(
                                2,
                                SettingItemBean("编码设置", "", hasSpace = false, isExpanded = false, isSubset = true)
                            )
                            itemList.add(
                                2,
                                SettingItemBean("录像计划", "", hasSpace = false, isExpanded = false, isSubset = true)
                            )
                        } else if (text == "设备管理") {
                            itemList.add(
                                3,
                                SettingItemBean("硬盘管理", "", hasSpace = false, isExpanded = false, isSubset = true)
                            )
                        } else if (text == "系统设置") {
                            itemList.add(
                                4,
                                SettingItemBean("设备信息", "", hasSpace = false, isExpanded = false, isSubset = true)
                            )
                        } else if (text == "高级设置") {
                            itemList.add(
                                5,
                                SettingItemBean("固件升级", "", hasSpace = false, isExpanded = false, isSubset = true)
                            )
                            itemList.add(
                                5,
                                SettingItemBean("系统维护", "", hasSpace = false, isExpanded = false, isSubset = true)
                            )
                            itemList.add(
                                5,
                                SettingItemBean("出厂设置", "", hasSpace = false, isExpanded = false, isSubset = true)
                            )
                        }
                        // Both flags are set together, so that the next tap either collapses this
                        // row or clears it before expanding another.
                        isExpandedOne = true
                        item.isExpanded = true
                    }

                    // Rows were inserted or removed at varying positions, so the whole list is
                    // redrawn.
                    adapter?.notifyDataSetChanged()
                }))
            }

        }
        rv_setting.adapter = adapter
        rv_setting.layoutManager = LinearLayoutManager(this)
        // Runs after the adapter is attached, so setRvData's notifyDataSetChanged reaches it.
        setRvData()

        rv_setting.isNestedScrollingEnabled = false
    }

    /**
     * The order of these five rows fixes the insert indices used in the click handler; reordering
     * them means changing those indices.
     */
    fun setRvData() {
        itemList.add(SettingItemBean("图像设置", "", hasSpace = true, isExpanded = false))
        itemList.add(SettingItemBean("录像设置", "", hasSpace = true, isExpanded = false))
        itemList.add(SettingItemBean("设备管理", "", hasSpace = true, isExpanded = false))
        itemList.add(SettingItemBean("系统设置", "", hasSpace = true, isExpanded = false))
        itemList.add(SettingItemBean("高级设置", "", hasSpace = true, isExpanded = false))

        adapter?.notifyDataSetChanged()
    }

    /**
     * iterator.remove deletes sub-rows during the walk without a ConcurrentModificationException,
     * and every row kept has isExpanded reset to false. On an empty list it does nothing.
     */
    fun removeAllSubset(itemList: MutableList<SettingItemBean>) {
        val iterator = itemList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next?.isSubset == true) {
                iterator.remove()
            } else {
                next?.isExpanded = false
            }
        }
    }

    /**
     * The reference is kept for initData's observer and for the delete click.
     */
    override fun initViewModel(): BaseViewModel {
        val viewModel = getViewModel(DeviceInfoModel::class.java)
        deviceInfoModel = viewModel
        return viewModel
    }

    fun setListener() {
        // Both rows route through ClickProxy to onClick below.
        rl_qr.setOnClickListener(ClickProxy(this))
        rl_pwd.setOnClickListener(ClickProxy(this))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_qr -> {
                // The QR screen gets only the did; a tap on rl_pwd does nothing.
                startActivity(Intent(this, DidQrActivity::class.java).putExtra("did", did))
            }
            R.id.rl_pwd -> {
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On a match, the "newPwd" extra replaces the pwd field and the shown password, and
        // becomes null if the extra is missing.
        if (requestCode == TO_UPDATEDEVICEPWDACTIVITY && resultCode == FROM_UPDATEDEVICEPWDACTIVITY) {
            val newPwd = data?.getStringExtra("newPwd")
            //刷新密码了
            pwd = newPwd
            tv_pwd.setText(newPwd)
            showToast("newPwd" + newPwd)
        }
    }

    /**
     * The event must be a Bundle carrying a UserManagerConfigBean under "userManagerConfigBean",
     * or the casts throw. A later reply overwrites the stored bean.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_GETUSERMANAGECONFIG")])
    fun getUserManagerConfig(btm: Any) {
        val bundle = (btm as Bundle)
        userManagerConfigBean = bundle.getSerializable("userManagerConfigBean") as UserManagerConfigBean
        LogHelper.d("得到用户管理配置：" + userManagerConfigBean.defaultUser)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
        // Ends the upgrade polling loop with the screen.
        cancel()
    }

    /**
     * The reply is handled by the Bundle overload below.
     */
    fun checkVersion(did: String?) {
        DevicesManage.getInstance().checkVersion(did)
    }

    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_CHECK_VERSION")])
    fun checkVersion(btm: Any) {
        val bundle = (btm as Bundle)
        val nvrCheckVersionBean = bundle.getSerializable("nvrCheckVersionBean") as NvrCheckVersionBean
        LogHelper.d("nvr checkVersion：" + nvrCheckVersionBean.upgradeFlag)
        // 0 shows an up-to-date dialog, 1 offers the upgrade, and any other flag shows nothing.
        when (nvrCheckVersionBean.upgradeFlag) {
            0 -> {
                showToast("已经是最新版本")
                MessageDialog.build(this)
                    .setStyle(DialogSettings.STYLE.STYLE_IOS)
                    .setOkButton("确认") { dialog: BaseDialog?, _: View? ->
                        dialog?.doDismiss()
                        false
                    }
                    .setTitle("当前最新版本")
                    .setMessage(null)
                    .show()
            }
            1 -> {
                showToast("有新固件版本")
                MessageDialog.build(this)
                    .setStyle(DialogSettings.STYLE.STYLE_IOS)
                    .setOkButton(
                        "立即升级"
                    ) { dialog, _ ->
                        dialog?.doDismiss()
                        // The upgrade command goes first, then the progress dialog, whose binding
                        // sets npb and progressDialog. The loop's Job is stored last so that the
                        // percent handler can cancel it.
                        updateVersion(did)
                        showProgressDialog()
                        getUpgradePercentLoop = launch {
                            // Each tick waits one second and then polls the device for progress.
                            // The RET_UPDATE_PERCENT handler shows the reported percent and, at
                            // 100, success. Tick 200 shows failure, so the loop runs for at most
                            // about 200 seconds unless it is cancelled.
                            getUpdatePercent().flowOn(Dispatchers.Default).collect {
                                // flowOn moves only the range emission to Default; this block runs
                                // in the MainScope context, so the first poll comes about one
                                // second after the upgrade command.
                                delay(1000)
                                DevicesManage.getInstance().getUpdatePercent(did)
                                when (it) {
                                    // it is the tick counter, not a device percent.
                                    200 -> {
                                        progressDialog.doDismiss()
                                        showToast("升级失败")
                                    }
                                }
                            }
                        }
                        false
                    }
                    //暂不升级
                    .setCancelButton(
                        "暂不升级"
                    ) { dialog, _ ->
                        dialog?.doDismiss()
                        false
                    }
                    .setTitle("设备固件版本升级啦")
                    .setMessage(nvrCheckVersionBean.NewSoftWareVersion).setButtonTextInfo(
                        TextInfo().setFontColor(
                            ContextCompat.getColor(
                                this@NvrDeviceSettingActivity,
                                R.color.dialog_gray
                            )
                        )
                    )
                    .setButtonPositiveTextInfo(
                        TextInfo().setFontColor(
                            ContextCompat.getColor(
                                this@NvrDeviceSettingActivity,
                                R.color.dialog_blue
                            )
                        )
                    )
                    .show()


            }
        }
    }

    /**
     * Assigned only when the user accepts the upgrade.
     */
    lateinit var getUpgradePercentLoop: Job

    fun updateVersion(did: String?) {
        DevicesManage.getInstance().updateVersion(did)
    }

    /**
     * A counter from 1 to 200 that drives the polling loop. Each value is one poll.
     */
    fun getUpdatePercent() = (1..200).asFlow()

    /**
     * Uses npb, progressDialog and getUpgradePercentLoop, all lateinit and set only on the upgrade
     * path. With a percent of 40 the bar shows 40 and the loop continues; only exactly 100 ends
     * it.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_UPDATE_PERCENT")])
    fun getUpdatePercent(btm: Any) {
        val bundle = (btm as Bundle)
        val nvrUpdatePercentBean = bundle.getSerializable("nvrUpdatePercentBean") as NvrUpdatePercentBean
        LogHelper.d("getUpdatePercent:" + nvrUpdatePercentBean.percent)
        npb.setProgress(nvrUpdatePercentBean.percent)
        // A reported 100 cancels the polling loop, closes the progress dialog and shows success.
        if (nvrUpdatePercentBean.percent == 100) {
            getUpgradePercentLoop.cancel()
            progressDialog.doDismiss()
            showToast("升级成功")
        }
    }

    /**
     * Both are captured in onBind and read by the percent handler.
     */
    lateinit var npb: NumberProgressBar
    lateinit var progressDialog: CustomDialog
    fun showProgressDialog() {
        // Both buttons only dismiss the dialog; the polling loop keeps running until a reported
        // 100 or tick 200.
        CustomDialog.build(this, R.layout.dialog_progress, object : CustomDialog.OnBindView {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
                val tvBack = v.findViewById<TextView>(R.id.tv_back)
                tvCancel.setOnClickListener(ClickProxy(View.OnClickListener { dialog.doDismiss() }))
                tvBack.setOnClickListener(ClickProxy(View.OnClickListener { dialog.doDismiss() }))
                // Captured here so the progress replies can update the bar and close the dialog.
                // They are assigned only once the dialog's view is bound.
                npb = v.findViewById<NumberProgressBar>(R.id.pcv)
                progressDialog = dialog
            }
        }).setAlign(BaseDialog.ALIGN.DEFAULT)
            .setCancelable(false)
            .show()
    }

    /**
     * Emits 1 to 100 in order.
     */
    fun testForPercent() = (1..100).asFlow()

    /**
     * Each reply replaces both maps with fresh ones, so channels missing from the latest reply
     * disappear. Keys are channel numbers and values are names; a repeated channel number keeps
     * the last name.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_CHANNEL_LIST")])
    fun getChannelList(btm: Any) {
        val bundle = (btm as Bundle)
        val nvrChannelListBean = bundle.getSerializable("nvrChannelListBean") as NvrChannelListBean
        LogHelper.d("NvrChannelListBean 大小：" + nvrChannelListBean.channel.size)

        channelListMap = LinkedHashMap<Int, String>()
        channelListMapx = SerializableMap()

        nvrChannelListBean.channel.forEach {
            channelListMap[it.channel] = it.channelName
            channelListMapx.intStrMap[it.channel] = it.channelName
        }
    }
    /**
     * A plain map with the same contents as channelListMapx; it is set only by the channel-list
     * handler.
     */
    lateinit var channelListMap: MutableMap<Int,String>

    /**
     * Starts empty, so the three sub-rows that need channels stay inert until a reply arrives;
     * this Serializable copy is the one put in the launch bundles.
     */
    var channelListMapx : SerializableMap = SerializableMap()

    override fun onResume() {
        super.onResume()
        // Re-requested on every resume, so coming back from another screen refreshes the channel
        // map.
        DevicesManage.getInstance().getChannelList(did)
    }
}
