/*
 * Shows the edit screen for one device: it reads the device's identity from the launching Intent,
 * fills the header text views and builds a fixed list of settings rows, and each row's tap opens
 * another screen chosen by that row's label. On startup it asks DevicesManage for the
 * user-management config and for a firmware version check. The replies come back later as RxBus
 * events with com.welteren.gcd10000 tags and are handled by the @Subscribe methods here, so the
 * activity registers in initView and unregisters in onDestroy. If the user accepts a firmware
 * upgrade, it sends the upgrade request, shows a progress dialog and launches a coroutine that
 * polls progress once a second; percent replies move the progress bar and stop the loop at 100.
 * Save sends the stored config back as JSON, and delete goes through DeviceInfoModel and closes
 * the screen when its LiveData changes.
 */
package com.jalnenor.devicemodule.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.Bean.DeviceInfoBean
import com.jalnenor.devicemodule.Bean.NvrCheckVersionBean
import com.jalnenor.devicemodule.Bean.NvrUpdatePercentBean
import com.jalnenor.devicemodule.Bean.SettingItemBean
import com.jalnenor.devicemodule.Bean.UserManagerConfigBean
import com.jalnenor.devicemodule.custom.NumberProgressBar
import com.jalnenor.devicemodule.utils.LogHelper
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * The activity is the click listener for the header rows, and it delegates to MainScope() to be
 * its own CoroutineScope. So launch in checkVersion runs on the main dispatcher, and cancel() in
 * onDestroy stops any poll that is still running.
 */
class DeviceSettingActivity : BaseActivity(), View.OnClickListener, CoroutineScope by MainScope() {

    /**
     * Lazily returns this activity; the dialog code uses it as the Context inside callbacks, where
     * a bare this would refer to the callback object.
     */
    val instance: DeviceSettingActivity by lazy {
        this
    }

    /**
     * initView fills these from Intent extras. did is the key passed to every DevicesManage call
     * and to most child screens.
     */
    var did: String? = null
    /**
     * After initView this always holds a value, because getIntExtra returns the default 0 when the
     * extra is missing.
     */
    var deviceId: Int? = null
    var pwd: String? = null
    var userName: String? = null
    var alias: String? = null
    var channelNumber: String? = null

    private var adapter: CommonAdapter<*>? = null
    /**
     * The adapter holds this same list instance, so rows added in initRV appear after
     * notifyDataSetChanged.
     */
    lateinit var itemList: MutableList<SettingItemBean>
    lateinit var npb: NumberProgressBar
    lateinit var progressDialog: CustomDialog
    var deviceInfoModel: DeviceInfoModel? = null

    /**
     * This is assigned only when the user taps the upgrade button, and it is cancelled by the
     * RET_UPDATE_PERCENT subscriber once the device reports 100.
     */
    lateinit var getUpgradePercentLoop : Job

    lateinit var userManagerConfigBean : UserManagerConfigBean

    /**
     * The request code is sent with UpdateDevicePwdActivity, and the second code is the resultCode
     * that screen must return; onActivityResult acts only when both match.
     */
    companion object{
        const val TO_UPDATEDEVICEPWDACTIVITY = 123
        const val FROM_UPDATEDEVICEPWDACTIVITY = 124
    }

    override fun getContentLayoutID(): Int {
        return R.layout.activity_device_setting
    }

    override fun initView() {
        // Registration comes before the requests in initData so that their replies reach the
        // @Subscribe methods of this instance.
        RxBus.get().register(this)
        setListener()
        did = intent.getStringExtra("did")
        deviceId = intent!!.getIntExtra("deviceId", 0)
        alias = intent!!.getStringExtra("alias")
        userName = intent!!.getStringExtra("userName")
        pwd = intent!!.getStringExtra("pwd")
        channelNumber = intent!!.getStringExtra("channelNumber")
        findViewById<TextView>(R.id.tv_alias).text = alias
        findViewById<TextView>(R.id.tv_user_name).text = userName
        findViewById<TextView>(R.id.tv_pwd).text = pwd
        findViewById<TextView>(R.id.tv_did).text = did

        findViewById<TitleBar>(R.id.tb_title).setTitle("设备编辑")
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow,ClickProxy(View.OnClickListener {
            finish()
        }))
        findViewById<TitleBar>(R.id.tb_title).setRightImg(R.drawable.save_icon,ClickProxy(View.OnClickListener {
            // userManagerConfigBean is lateinit and only set by the RET_GET_GETUSERMANAGECONFIG
            // subscriber, so a tap on save before that reply arrives is ignored.
            if (!::userManagerConfigBean.isInitialized) return@OnClickListener
            showToast("保存 ing ...")
            // The stored bean is serialized to a JSON string with Gson and sent together with did;
            // no reply to the save is handled here.
            DevicesManage.getInstance().setUserManagerConfig(did,Gson().toJson(userManagerConfigBean))
        }))

        findViewById<TextView>(R.id.tv_delete_device).setOnClickListener(ClickProxy(View.OnClickListener {
            // Both checks are needed: deviceId may be null before initView runs, and
            // deviceInfoModel is set only by initViewModel.
            if(deviceId!=null&&deviceInfoModel!=null){
                deviceInfoModel!!.deleteDevice(deviceId!!)
            }
        }))
    }

    override fun initData() {
        initRV()
        // When the delete result updates this LiveData, the screen closes; the observer is only
        // attached if initViewModel has already set deviceInfoModel.
        deviceInfoModel?.deviceinfoLiveData?.observe(this, Observer<List<DeviceInfoBean?>?> {
            // Any new value from the model ends this screen, so the observer's list contents are
            // never read.
            LogHelper.d("=== ===刷新 adapter")
            finish()
        })
        // Both requests are fire-and-forget; their results come back through the
        // RET_GET_GETUSERMANAGECONFIG and RET_CHECK_VERSION subscribers.
        DevicesManage.getInstance().getUserManagerConfig(did)
        checkVersion(did)
    }

    fun initRV() {
        itemList = ArrayList<SettingItemBean>()
        adapter = object :
                CommonAdapter<SettingItemBean>(this, itemList, R.layout.item_device_setting) {
            // Binds one row: it sets the name and value text and shows the v_blank view only for
            // rows created with hasSpace true. This gives a gap after, for example, 报警抓图 and
            // OSD设置.
            override fun convert(holder: ViewHolder?, item: SettingItemBean?) {
                holder?.getView<TextView>(R.id.tv_setting_name)?.text = item?.settingName
                holder?.getView<TextView>(R.id.tv_setting_value)?.text = item?.value
                if(item?.hasSpace!!){
                    holder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                }else{
                    holder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                }
                holder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                    // The branch is chosen by the text shown in tv_setting_name, not by the row's
                    // position. The labels added in initRV must therefore match these strings
                    // exactly, or a tap on that row does nothing.
                    when(holder?.getView<TextView>(R.id.tv_setting_name)?.text){
                        "修改密码"->{
                            // This screen is started for a result so the changed password comes
                            // back to onActivityResult. deviceId is sent as a string because it is
                            // converted with toString.
                            val intent = Intent(this@DeviceSettingActivity,UpdateDevicePwdActivity::class.java)
                            intent.putExtra("did",did)
                            intent.putExtra("userName",userName)
                            intent.putExtra("pwd",pwd)
                            intent.putExtra("deviceId",deviceId.toString())
                            startActivityForResult(intent,TO_UPDATEDEVICEPWDACTIVITY)
                        }
                        "视频设置"->{
                            val intent = Intent(this@DeviceSettingActivity,VideoSettingActivity::class.java)
                            intent.putExtra("did",did)
                            startActivity(intent)
                        }
                        "音频设置"->{
                            startActivity(AudioSettingActivity::class.java)
                        }
                        "报警设置"->{
                            val intent = Intent(this@DeviceSettingActivity,AlertActivity::class.java)
                            intent.putExtra("did",did)
                            intent.putExtra("channelNumber",channelNumber)
                            startActivity(intent)
                        }
                        "人形跟踪"->{
                            startActivity(HumanTrackingActivity::class.java)
                        }
                        "时间设置"->{
                            startActivity(TimeSettingActivity::class.java)
                        }
                        "FTP设置"->{
                            val intent = Intent(this@DeviceSettingActivity,FTPSettingActivity::class.java)
                            intent.putExtra("did",did)
                            intent.putExtra("channelNumber",channelNumber)
                            startActivity(intent)
                        }
                        "邮件设置"->{
                            val intent = Intent(this@DeviceSettingActivity,EmailSettingActivity::class.java)
                            intent.putExtra("did",did)
                            intent.putExtra("channelNumber",channelNumber)
                            startActivity(intent)
                        }
                        "报警声音"->{
                            startActivity(AlarmSoundActivity::class.java)
                        }
                        "报警抓图"->{
                            startActivity(AlarmCaptureActivity::class.java)
                        }
                        "录像设置"->{
                            startActivity(RecordSettingActivity::class.java)
                        }
                        "定时抓拍"->{
                            startActivity(TimingCaptureActivity::class.java)
                        }
                        "OSD设置"->{
                            startActivity(OSDSettingActivity::class.java)
                        }
                        "SD卡设置"->{
                            startActivity(SDSettingActivity::class.java)
                        }
                        "图像配置"->{
                            startActivity(ImageConfigActivity::class.java)
                        }
                        "镜像设置"->{
                            startActivity(MirrorSettingActivity::class.java)
                        }
                        "夜视设置"->{
                            startActivity(NightModeActivity::class.java)
                        }
                        "设备信息"->{
                            startActivity(DeviceInfoActivity::class.java)
                        }
                        "系统设置"->{
                            startActivity(SystemSettingActivity::class.java)
                        }
                        "云台步长"->{
                            startActivity(PTZStepActivity::class.java)
                        }
                        "云升级"->{
                            startActivity(CloudUpgradeActivity::class.java)
                        }
                        "WiFi设置"->{
                            startActivity(WifiConfigStaActivity::class.java)
                        }
                    }
                }))
            }
        }
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager = LinearLayoutManager(this)
        // The rows are added in display order, which is independent of the order of the when
        // branches. A true third argument sets hasSpace and puts a gap after that row.
        itemList.add(SettingItemBean("修改密码", "", false))
        itemList.add(SettingItemBean("视频设置", "", false))
        itemList.add(SettingItemBean("音频设置", "", false))
        itemList.add(SettingItemBean("报警设置", "", false))
        itemList.add(SettingItemBean("报警声音", "", false))
        itemList.add(SettingItemBean("人形跟踪", "", false))
        itemList.add(SettingItemBean("FTP设置", "", false))
        itemList.add(SettingItemBean("邮件设置", "", false))
        itemList.add(SettingItemBean("报警抓图", "", true))
        itemList.add(SettingItemBean("录像设置", "", false))
        itemList.add(SettingItemBean("定时抓拍", "", false))
        itemList.add(SettingItemBean("OSD设置", "", true))
        itemList.add(SettingItemBean("WiFi设置", "", false))
        itemList.add(SettingItemBean("SD卡设置", "", true))
        itemList.add(SettingItemBean("镜像设置", "", false))
        itemList.add(SettingItemBean("夜视设置", "", false))
        itemList.add(SettingItemBean("图像配置", "", true))
        itemList.add(SettingItemBean("时间设置", "", false))
        itemList.add(SettingItemBean("系统设置", "", false))
        itemList.add(SettingItemBean("设备信息", "", false))
        itemList.add(SettingItemBean("云升级", "", false))
        itemList.add(SettingItemBean("云台步长", "", true))
        // A single full refresh is enough because the whole list is filled at once, after the
        // adapter is attached.
        adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rv_setting).setNestedScrollingEnabled(false)
    }

    override fun initViewModel(): BaseViewModel? {
        // Keeps the model so the delete handler and the LiveData observer in initData can reach
        // it, and returns it to BaseActivity.
        deviceInfoModel = getViewModel(DeviceInfoModel::class.java)
        return deviceInfoModel
    }

    fun setListener() {
        // Both header rows are sent to onClick below, where they are told apart by view id.
        findViewById<RelativeLayout>(R.id.rl_qr).setOnClickListener(ClickProxy(this))
        findViewById<RelativeLayout>(R.id.rl_pwd).setOnClickListener(ClickProxy(this))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_qr -> {
                // Opens the screen for the device's QR code and passes only did.
                val intent = Intent(this,DidQrActivity::class.java)
                intent.putExtra("did",did)
                startActivity(intent)
            }
            R.id.rl_pwd -> {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match. A result with any other resultCode, such as a cancelled screen,
        // leaves pwd and the text view unchanged.
        if(requestCode == TO_UPDATEDEVICEPWDACTIVITY && resultCode == FROM_UPDATEDEVICEPWDACTIVITY){
            val newPwd = data?.getStringExtra("newPwd")
            // If the newPwd extra is missing, pwd becomes null and the password view is cleared.
            pwd = newPwd
            findViewById<TextView>(R.id.tv_pwd).setText(pwd)
            showToast( "newPwd"+newPwd)
        }
    }

    /**
     * RxBus passes the event as Any. It is cast to a Bundle and must hold a Serializable under
     * userManagerConfigBean; each reply replaces the stored bean that the save button sends.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_GETUSERMANAGECONFIG")])
    fun getUserManagerConfig(obj: Any) {
        val bundle = obj as Bundle?
        userManagerConfigBean = bundle!!.getSerializable("userManagerConfigBean") as UserManagerConfigBean
        LogHelper.d("得到用户管理配置：" +userManagerConfigBean.defaultUser)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops further RxBus deliveries to this finished activity. cancel() then
        // cancels the MainScope job, which ends the upgrade poll loop if it is still running.
        RxBus.get().unregister(this)
        cancel()
    }

    /*
        检测设备版本号
     */

    fun checkVersion(did: String?) {
        // Sends only the request; the version result arrives through the Any-typed checkVersion
        // overload.
        DevicesManage.getInstance().checkVersion(did)
    }
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_CHECK_VERSION")])
    fun checkVersion(obj: Any) {
        val bundle = obj as Bundle?
        val nvrCheckVersionBean = bundle!!.getSerializable("nvrCheckVersionBean") as NvrCheckVersionBean
        LogHelper.d("nvr checkVersion：" +nvrCheckVersionBean!!.upgradeFlag)
        when(nvrCheckVersionBean!!.upgradeFlag){
            0->{
                showToast("已经是最新版本")
                MessageDialog.build(this)
                        .setStyle(DialogSettings.STYLE.STYLE_IOS)
                        .setOkButton("确认") { baseDialog, _ ->
                            baseDialog?.doDismiss()
                            false
                        }.setTitle("当前最新版本")
                        .setMessage(null)
                        .show()
            }
            1->{
                showToast("有新固件版本")
                val dialog = MessageDialog.build(this)
                    .setStyle(DialogSettings.STYLE.STYLE_IOS)
                    .setOkButton("立即升级") { baseDialog, _ ->
                        baseDialog?.doDismiss()
                        // The order matters: the upgrade request goes first, then
                        // showProgressDialog, whose bind step sets npb and progressDialog, and
                        // only then is the polling job launched.
                        updateVersion(did)
                        showProgressDialog()
                        // The local flow 1..200 paces a poll a second; the device's percent
                        // arrives through the RET_UPDATE_PERCENT subscriber, which shows it and,
                        // when it sees 100, reports success and cancels this loop.
                        getUpgradePercentLoop = launch {
                            // flowOn(Dispatchers.Default) moves only the emission of 1..200 off
                            // the main thread. The collect block, including the delay and the
                            // DevicesManage call, runs in the launch context on the main
                            // dispatcher. Example: value 1 polls at about 1 s and value 200 at
                            // about 200 s.
                            getUpdatePercent().flowOn(Dispatchers.Default).collect{
                                //delay每隔1秒获取一遍进度
                                delay(1000)
                                DevicesManage.getInstance().getUpdatePercent(did)
                                // Reaching 200 polls with no 100 percent from the device (the
                                // RET_UPDATE_PERCENT subscriber would have cancelled the job)
                                // reports failure.
                                when(it){
                                    200->{
                                        // This runs after the 200th delay and poll. The flow then
                                        // completes, so the job ends by itself.
                                        progressDialog.doDismiss()
                                        showToast("升级失败")
                                    }
                                }
                            }
                        }
                        false
                    }
                    .setCancelButton("暂不升级") { baseDialog, _ ->
                        baseDialog?.doDismiss()
                        false
                    }
                    .setTitle("设备固件版本升级啦")
                    .setMessage(nvrCheckVersionBean.NewSoftWareVersion)
                // Gives all buttons the gray color first, then overrides the positive (upgrade)
                // button with blue, before the dialog is shown.
                dialog.setButtonTextInfo(TextInfo().setFontColor(ContextCompat.getColor(instance,R.color.dialog_gray)))
                dialog.setButtonPositiveTextInfo(TextInfo().setFontColor(ContextCompat.getColor(instance,R.color.dialog_blue)))
                dialog.show()
            }
        }
    }

    /*
       更新设备固件版本
    */
    fun updateVersion(did: String?){
        // Sends only the upgrade request; progress is reported later through the
        // RET_UPDATE_PERCENT subscriber.
        DevicesManage.getInstance().updateVersion(did)
    }

    /**
     * Emits 1 through 100 in order as a cold flow; each collection starts again from 1.
     */
    fun testForPercent(): Flow<Int> = (1..100).asFlow()

    /**
     * Emits 1 through 200 in order; the collector in checkVersion treats 200 as failure, so at one
     * value per second the loop runs up to about 200 seconds.
     */
    fun getUpdatePercent(): Flow<Int> = (1..200).asFlow()

    /*
        获取更新进度的回调
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_UPDATE_PERCENT")])
    fun getUpdatePercent(obj: Any) {

        // Like the other subscribers, it expects a Bundle that holds a Serializable
        // NvrUpdatePercentBean under nvrUpdatePercentBean.
        val bundle = obj as Bundle?
        val nvrUpdatePercentBean = bundle!!.getSerializable("nvrUpdatePercentBean") as NvrUpdatePercentBean
        LogHelper.d("getUpdatePercent:" +nvrUpdatePercentBean!!.percent)
        // npb is assigned when the progress dialog binds its view, before the first poll.
        npb.setProgress(nvrUpdatePercentBean.percent)

        // Only an exact 100 ends the upgrade. A reply of 99 just moves the bar, and polling
        // continues.
        if(nvrUpdatePercentBean!!.percent == 100){
            // Cancelling takes effect at the collector's next suspension point, its delay. No
            // further polls are sent, and the value-200 failure branch never runs.
            getUpgradePercentLoop.cancel()
            progressDialog.doDismiss()
            showToast("升级成功")
        }
    }

    fun showProgressDialog() {
        // The dialog uses dialog_progress and is not cancelable, so only tv_cancel and tv_back
        // dismiss it. Dismissing it that way closes only the dialog; the polling job keeps running
        // until 100 arrives or the count reaches 200.
        CustomDialog.build(instance,R.layout.dialog_progress,
            object : CustomDialog.OnBindView{
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tv_cancel = v.findViewById<TextView>(R.id.tv_cancel)
                    val tv_back = v.findViewById<TextView>(R.id.tv_back)
                    tv_cancel.setOnClickListener(ClickProxy(View.OnClickListener {
                        dialog.doDismiss()
                    }))
                    tv_back.setOnClickListener(ClickProxy(View.OnClickListener {
                        dialog.doDismiss()
                    }))
                    // Assigns the progress bar and the dialog that the progress replies update and
                    // close; this happens at bind time, not at build time.
                    npb = v.findViewById(R.id.pcv)
                    progressDialog = dialog
                }
            }).setAlign(BaseDialog.ALIGN.DEFAULT)
            .setCancelable(false).show()
    }
}
