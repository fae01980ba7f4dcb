/*
 * Shows an NVR device's details as a read-only list of name/value rows. The device id comes from
 * the launching intent and is used to request the device info through DevicesManage. The answer
 * comes back as an RxBus event tagged RET_GET_DEVICE_INFO, carrying a Bundle with a serialized
 * NvrDeviceInfoBean. That bean is turned into rows in the list the adapter already holds, and the
 * adapter is then refreshed. The activity is registered on the bus in initView and unregistered in
 * onDestroy, so it only receives events between those two calls.
 */
package com.jalnenor.devicemodule.ui

import android.os.Bundle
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
import com.jalnenor.devicemodule.Bean.NvrDeviceInfoBean
import com.jalnenor.devicemodule.utils.Utils
import com.jalnenor.deviemodule.R
import com.welteren.gcd10000.core.global.DevicesManage
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder

class NvrDeviceInfoActivity : BaseActivity() {
    /**
     * Resolves to the activity itself, so code inside the anonymous adapter, where `this` means
     * the adapter, can still pass the activity as a Context.
     */
    val instance by lazy { this }
    lateinit var did: String
    lateinit var nvrDeviceInfoBean: NvrDeviceInfoBean
    lateinit var itemList: MutableList<CommonSettingItemBean>
    private var adapter: CommonAdapter<*>? = null
    override fun getContentLayoutID(): Int {
        return R.layout.activity_nvr_device_info
    }

    override fun initView() {
        // Registering here is what lets the @Subscribe method below receive the device-info event;
        // onDestroy undoes it.
        RxBus.get().register(this)
        findViewById<TitleBar>(R.id.tb_title).setTitle("设备信息")
        findViewById<TitleBar>(R.id.tb_title)
            .setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener {
                finish()
            }))
    }

    override fun initData() {
        // If the extra is absent, the null result turns into the text "null" rather than failing,
        // and that text is sent as the id.
        did = intent.getStringExtra("did").toString()
        DevicesManage.getInstance().getNvrDeviceInfo(did)
        // itemList and adapter are created here, and setRvData appends to that list, so this must
        // run before the bus event is handled.
        initRV()
    }


    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    fun initRV() {
        itemList = mutableListOf()
        adapter = object : CommonAdapter<CommonSettingItemBean>(instance, itemList, R.layout.item_common_setting) {
            override fun convert(viewHolder: ViewHolder?, t: CommonSettingItemBean?) {
                viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text = t?.settingName
                viewHolder?.getView<TextView>(R.id.tv_setting_value)?.text = t?.value
                // Items are expected to be non-null with a non-null hasSpace; the !! throws
                // otherwise, and it also lets the following lines use t without ?.
                if (t?.hasSpace!!) {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                }
                if (t.isEditable) {
                    viewHolder?.getView<EditText>(R.id.et)?.visibility = View.VISIBLE
                    viewHolder?.getView<EditText>(R.id.et)?.text = Utils.toEditable(t.editedContent)
                } else {
                    viewHolder?.getView<EditText>(R.id.et)?.visibility = View.GONE
                }
                // The field is disabled in every case, so edited content is only displayed and
                // never typed into.
                viewHolder?.getView<EditText>(R.id.et)?.setEnabled(false)
                // The arrow and the value text are shown or hidden together; a null flag counts as
                // false and hides both.
                if (t.isShowRightArrow == true) {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                }
                viewHolder?.itemView?.setOnClickListener(
                    ClickProxy(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val tv_setting_name = viewHolder?.getView<TextView>(R.id.tv_setting_name)!!.text
                        }
                    })
                )
            }
        }
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager = LinearLayoutManager(instance)
        findViewById<RecyclerView>(R.id.rv_setting).isNestedScrollingEnabled = false

    }

    /**
     * Appends nine rows to the existing list without clearing it, so each event received adds
     * another nine rows.
     */
    fun setRvData(nvrDeviceInfoBean: NvrDeviceInfoBean) {
        itemList.add(CommonSettingItemBean("设备名称", nvrDeviceInfoBean.deviceName))
        itemList.add(CommonSettingItemBean("设备型号", nvrDeviceInfoBean.deviceModel))
        itemList.add(CommonSettingItemBean("网络类型", nvrDeviceInfoBean.hardwareVersion))
        itemList.add(
            CommonSettingItemBean(
                "固件版本",
                nvrDeviceInfoBean.SoftwareVersion
            )
        )
        itemList.add(CommonSettingItemBean("IP地址", nvrDeviceInfoBean.deviceIp))
        itemList.add(CommonSettingItemBean("Mac地址", nvrDeviceInfoBean.macAddress))
        itemList.add(CommonSettingItemBean("子网掩码", nvrDeviceInfoBean.hardwareVersion))
        itemList.add(CommonSettingItemBean("网关", nvrDeviceInfoBean.gatewayAddr))
        itemList.add(CommonSettingItemBean("DNS", nvrDeviceInfoBean.gatewayAddr))
        // The adapter holds this same list instance, so a full refresh is enough to show the
        // appended rows.
        adapter?.notifyDataSetChanged()

    }

    /**
     * 获取NVR设备信息
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_DEVICE_INFO")])
    fun getDeviceInfo(obj: Any) {
        // Expects the event object to be a Bundle whose "nvrDeviceInfoBean" entry is an
        // NvrDeviceInfoBean; any other type makes a cast throw.
        nvrDeviceInfoBean =
            ((obj as Bundle).getSerializable("nvrDeviceInfoBean")) as NvrDeviceInfoBean
        setRvData(nvrDeviceInfoBean)
    }

}
