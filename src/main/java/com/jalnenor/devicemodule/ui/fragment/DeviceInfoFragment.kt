/*
 * Shows the user's cloud devices in a two-column grid, marks each one online or offline, and opens
 * a live view or a settings screen when an item or its setting icon is tapped. The device list
 * comes from DeviceInfoModel's LiveData. The observer appends each emission to itemCloudList, so
 * every reload path clears that list first. The online state is filled in by a chain of RxBus
 * events. A device state of "1" leads to a random request, the random leads to verification with
 * the stored user name and password, a successful auth leads to a channel-info request, and the
 * channel number that comes back marks the device online. Returning from the live or settings
 * screen, or calling refreshList, closes all connections, clears the P2P sessions and reloads the
 * list after one second.
 */
package com.jalnenor.devicemodule.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.jalnenor.commonlibrary.base.ui.BaseFragment
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.utils.LogUtil
import com.jalnenor.devicemodule.Bean.DeviceInfoBean
import com.jalnenor.devicemodule.DeviceApplication
import com.jalnenor.devicemodule.ui.DeviceSettingActivity
import com.jalnenor.devicemodule.ui.LivePlaybackActivity
import com.jalnenor.devicemodule.ui.NvrDeviceSettingActivity
import com.jalnenor.devicemodule.ui.NvrLivePlaybackActivity
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
import com.jalnenor.devicemodule.viewmodle.DeviceInfoModel
import com.jalnenor.deviemodule.R
import com.welteren.gcd10000.core.device.P2PNewDev
import com.welteren.gcd10000.core.global.DevicesManage
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import kotlinx.android.synthetic.main.fragment_device_info.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Delegating CoroutineScope to MainScope makes each bare launch run on the main dispatcher;
 * onDestroy cancels this scope, which drops any reload still waiting in its delay.
 */
class DeviceInfoFragment : BaseFragment(), CoroutineScope by MainScope() {
    private var localAdapter: CommonAdapter<DeviceInfoBean>? = null
    private var cloudAdapter: CommonAdapter<DeviceInfoBean>? = null

    /**
     * Both adapters keep these same list instances, so the code changes the lists in place and
     * then calls notifyDataSetChanged instead of swapping in new lists.
     */
    lateinit var itemLocalList: MutableList<DeviceInfoBean>
    lateinit var itemCloudList: MutableList<DeviceInfoBean>
    var deviceInfoModel: DeviceInfoModel? = null

    var list: List<DeviceInfoBean>? = null
    /**
     * This is null until the first onResume, true while resumed, and false after onPause or
     * onStop. The auth, random and device-state handlers ignore their events whenever it is false.
     */
    var isVisible: Boolean? = null

    /**
     * Both request codes take the same path in onActivityResult: disconnect everything, then
     * reload after one second.
     */
    val GO_LIVE_ACTIVITY : Int = 123
    val GO_SETTING_ACTIVITY : Int = 124

    companion object {
        const val TAG = "DivceInfoFragment"
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_device_info
    }

    override fun initView() {
        LogHelper.d("=========================================== initView =============================================")

        // The fragment is registered here and unregistered in onDestroy, so the @Subscribe
        // handlers below get events for the fragment's whole life between those calls.
        RxBus.get().register(this)

        // The spinner is closed at once rather than when data arrives. The cloud list is cleared
        // before the reload because the LiveData observer only appends.
        refreshlayout.setOnRefreshListener { refreshlayout ->
            LogUtil.td(TAG, "下拉刷新")
            refreshlayout.finishRefresh()
            refreshlayout.finishLoadMore()
            itemCloudList.clear()
            cloudAdapter?.notifyDataSetChanged()
            deviceInfoModel?.let { it.getDeviceInfo() }
        }

        refreshlayout.setEnableLoadMore(false)
    }

    override fun initData() {
        itemLocalList = arrayListOf()
        itemCloudList = arrayListOf()

        localAdapter =
            object : CommonAdapter<DeviceInfoBean>(context, itemLocalList, R.layout.item_loac_device) {
                override fun convert(holder: ViewHolder?, t: DeviceInfoBean?) {
                }
            }

        cloudAdapter =
            object : CommonAdapter<DeviceInfoBean>(context, itemCloudList, R.layout.item_could_device) {
                override fun convert(holder: ViewHolder?, t: DeviceInfoBean?) {
                    LogHelper.d("assdf")
                    val item_icon = holder?.getView<ImageView>(R.id.device_head_img)
                    t?.let {
                        holder?.setText(R.id.device_name_value, it.did)
                        holder?.setText(R.id.device_name_tx, it.alias)

                        // An empty or null channelNumber means offline. It is set only by
                        // get_channel_num after the auth chain succeeds, so a newly loaded device
                        // shows as offline until then.
                        if (it.channelNumber?.isNotEmpty() == true) {
                            val builder = SpannableStringBuilder("在线  通道号：" + it.channelNumber)
                            // Colours the first two characters ("在线") green.
                            builder.setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(activity!!, R.color.main_green)),
                                0,
                                2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                            holder?.setText(R.id.number_text, builder)
                            item_icon?.setBackgroundResource(R.drawable.could_device_online)
                        } else {
                            holder?.setText(R.id.number_text, "离线  通道号：0")
                            item_icon?.setBackgroundResource(R.drawable.could_device_unline)
                        }
                    }

                    // ClickProxy wraps the listener. A blank channel number only shows a toast,
                    // and any other value opens the IPC or NVR live screen with the did, alias and
                    // channel number.
                    holder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                        if (t?.channelNumber.isNullOrBlank()) {
                            showToast("设备已离线")
                        } else {
                            var intent : Intent ?= null
                            // Utils.isIpcDevice decides from the did which live activity to use:
                            // LivePlaybackActivity for IPC devices and NvrLivePlaybackActivity for
                            // all others.
                            if (Utils.isIpcDevice(t?.did!!)){
                                 intent = Intent(activity, LivePlaybackActivity::class.java)
                            }else{
                                 intent = Intent(activity, NvrLivePlaybackActivity::class.java)
                            }
                            intent.putExtra("did", t?.did)
                            intent.putExtra("device_name", t?.alias)
                            intent.putExtra("channelNumber", t?.channelNumber)
                            startActivityForResult(intent,GO_LIVE_ACTIVITY)
                        }
                    }))

                    //设置 按钮事件
                    holder?.getView<ImageView>(R.id.setting)?.setOnClickListener(ClickProxy(View.OnClickListener {
                        // The status is read from the text rendered into number_text rather than
                        // from the bean. It depends on the offline text set in the else branch
                        // above starting with the same word this check looks for.
                        val device_status:String = (holder?.getView<TextView>(R.id.number_text) as TextView).text.toString()
                        if (device_status.trim().startsWith("离线")) {
                            val dialog = MessageDialog.show(activity as AppCompatActivity, "提示", "是否删除此设备？", "是", "否", "取消").setButtonOrientation(LinearLayout.VERTICAL)
                            dialog.setOnOkButtonClickListener(object : OnDialogButtonClickListener{
                                override fun onClick(baseDialog: BaseDialog, v: View): Boolean {
                                    // The list is cleared before the delete so that a later
                                    // LiveData emission replaces the grid instead of adding to the
                                    // old entries.
                                    itemCloudList.clear()
                                    cloudAdapter?.notifyDataSetChanged()
                                    t?.deviceId?.let{
                                        it.toInt()?.let { it1 -> deviceInfoModel?.deleteDevice(it1) }
                                    }
                                    return false
                                }
                            })
                        }else{
                            val intent = Intent()
                            showToast("我要跳到设置页面")
                            // This picks the settings screen the same way the item click picks the
                            // live screen: IPC devices go to DeviceSettingActivity and NVRs to
                            // NvrDeviceSettingActivity.
                            if (Utils.isIpcDevice(t?.did!!)){
                                intent.setClass(activity!!, DeviceSettingActivity::class.java)
                            }else{
                                intent.setClass(activity!!, NvrDeviceSettingActivity::class.java)
                            }


                            Intent(activity, DeviceSettingActivity::class.java)
                            intent.putExtra("did", t?.did)
                            // deviceId is sent as an Int, while the other extras are passed
                            // through unchanged from the bean.
                            intent.putExtra("deviceId", t?.deviceId?.toInt())
                            intent.putExtra("alias", t?.alias)
                            intent.putExtra("userName", t?.userName)
                            intent.putExtra("pwd", t?.pwd)
                            intent.putExtra("channelNumber", t?.channelNumber)
                            startActivityForResult(intent,GO_SETTING_ACTIVITY)
                        }
                    }))
                }
            }
        loac_device_list.adapter = localAdapter
        // Only the cloud list gets a layout manager here, a grid with two columns.
        cluld_device_list.layoutManager = GridLayoutManager(activity, 2)
        cluld_device_list.adapter = cloudAdapter


        // The observer is bound to the fragment's lifecycle. If deviceInfoModel is still null at
        // this point, no observer is registered and the grid never fills.
        deviceInfoModel?.deviceinfoLiveData?.observe(this, Observer {
            LogHelper.d("刷新 adapter")
            it?.let {
               // The observer appends, so every reload path must clear itemCloudList first or
               // entries will be duplicated.
               itemCloudList.addAll(it)
                cloudAdapter!!.notifyDataSetChanged()
            }
        })
    }

    override fun initViewModel(): BaseViewModel? {
        // This assigns deviceInfoModel, which the refresh listener, the observer and the reload
        // paths all read through safe calls.
        deviceInfoModel = getViewModel(DeviceInfoModel::class.java)
        return deviceInfoModel
    }


    //监听rxbus消息
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_AUTH")])
    fun getAuthResult(obj: Any) {
        // The Bundle is expected to hold "result" and "DID" as Strings. Only the exact results
        // "ok" or "success" move on to the channel-info request, and any other result is ignored.
        if(!isVisible!!) return

        val bun = obj as Bundle

        val result = bun.get("result") as String
        val did = bun.get("DID") as String

        LogHelper.d("------------- result:" + result + "------------- did:" + did);

        when(result){
            "ok","success" ->{
                DevicesManage.getInstance().getChannelInfo(did)
            }
        }
    }

    @Subscribe(tags = [Tag("com.welteren.gcd10000.GET_random")])
    fun getRandom(obj: Any) {
        // This is the middle step of the auth chain. The random from the device is sent back
        // through verification together with the credentials stored for that did in itemCloudList.
        if(!isVisible!!) return
        val bun = obj as Bundle
        val random = bun.get("random") as String
        val did = bun.get("DID") as String
        LogHelper.d("------------- random:" + random);
        LogHelper.d("did username:"+did+"   "+getUserName(did,itemCloudList));

        DevicesManage.getInstance().verification(did, getUserName(did,itemCloudList),
                getPwd(did,itemCloudList), random)
    }

    @Subscribe(tags = [Tag("com.welteren.gcd10000.GET_DEVICES_STATE")])
    fun get_devices_state(obj: Any) {
        if(!isVisible!!) return
        val bun = obj as Bundle
        val did = bun.get("DID") as String
        val status = bun.get("status") as String
        LogHelper.d("------------- did:" + did);
        LogHelper.d("------------- status:" + status);

        // Only the status string "1" starts the chain: the did is added to the application's
        // heartbeat set and a random is requested. Other statuses are only logged.
        if (status.equals("1")) {
            LogHelper.d("------------- did:" + "  status.equals")
            DeviceApplication.instance().addHeartBeatDids(did)
            DevicesManage.getInstance().getRandom(did)

        }
    }

    /**
     * This is a linear scan that returns the user name of the first bean whose did matches
     * exactly, with case counted. For example, with dids ["A1","a1"] and did "a1", it returns the
     * second bean's name. With no match it returns "".
     */
    fun getUserName(did:String,list:List<DeviceInfoBean>):String{
        var userName:String ?= ""
        list.forEach {
            LogHelper.d("======== did:" + it.did);
            if(it.did.equals(did,false)){
                userName = it.userName
                return userName!!
            }
        }
        return userName!!
    }

    /**
     * This works the same way as getUserName but returns the pwd field. It also returns "" when no
     * did matches.
     */
    fun getPwd(did:String,list:List<DeviceInfoBean>):String{
        var pwd:String ?= ""
        list.forEach {
            LogHelper.d("======== did:" + it.did);
            if(it.did.equals(did,false)){
                pwd = it.pwd
                return pwd!!
            }
        }
        return pwd!!
    }

    /**
     * Unlike the other handlers, this one has no visibility check. It sets channelNumber on every
     * bean with the same did, which turns those items online, and then rebinds the whole grid.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.GET_CHANNEL_NUM")])
    fun get_channel_num(obj: Any) {
        val bun = obj as Bundle
        val did = bun.get("DID") as String
        val channelNumber = bun.get("ChannelNumber") as String
        itemCloudList.forEach {
            if (it.did.equals(did,false)) {
                it.channelNumber = channelNumber
            }
        }
        cloudAdapter?.notifyDataSetChanged()
        LogHelper.d("--- ------------- did:" + did);
        LogHelper.d("--- ------------- channelNumber:" + channelNumber);
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
        // Unregistering from RxBus and cancelling the scope together stop both bus events and
        // delayed reloads from touching the fragment after it is destroyed.
        cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogHelper.d("onActivityResult")
        when(requestCode){
            GO_LIVE_ACTIVITY,GO_SETTING_ACTIVITY ->{
                    // The one-second wait runs on Default, and the teardown and reload then run on
                    // Main. Closing all connections and clearing the P2P sessions and did map
                    // makes the reloaded devices go through the state/random/auth chain again.
                    launch(Dispatchers.Default) {
                        delay(1000) // 等待一秒
                        launch(Dispatchers.Main) {
                            LogHelper.d("asdf")
                            DevicesManage.getInstance().breakConnect()
                            P2PNewDev.clearSession()
                            P2PNewDev.getM_didMap().clear()
                            itemCloudList.clear()
                            cloudAdapter?.notifyDataSetChanged()
                            deviceInfoModel?.let { it.getDeviceInfo() }
                        }
                    }
                }
        }
    }

    override fun onStop() {
        super.onStop()
        LogHelper.d("life state:onStop()")
        // Both onPause and onStop clear the flag, so the bus handlers stop acting as soon as the
        // fragment is no longer resumed.
        isVisible = false
    }

    override fun onPause() {
        super.onPause()
        LogHelper.d("life state:onPause()")
        isVisible = false


    }

    override fun onResume() {
        super.onResume()
        LogHelper.d("life state:onResume()")
        isVisible = true
    }

    /**
     * This is a public entry point that runs the same delayed disconnect-and-reload sequence as
     * onActivityResult, for callers outside this fragment.
     */
    fun refreshList(){
        launch(Dispatchers.Default) {
            delay(1000) // 等待一秒
            launch(Dispatchers.Main) {
                LogHelper.d("asdf")
                DevicesManage.getInstance().breakConnect()
                P2PNewDev.clearSession()
                P2PNewDev.getM_didMap().clear()
                itemCloudList.clear()
                cloudAdapter?.notifyDataSetChanged()
                deviceInfoModel?.let { it.getDeviceInfo() }
            }
        }
    }
}
