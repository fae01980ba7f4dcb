/*
 * Shows the disk details of one NVR in a read-only settings list. initData takes the device id
 * from the intent, sends a disk-management request through DevicesManage and builds the empty
 * list. The answer comes back as an RxBus event tagged RET_GET_DISK_MANAGE, which getDiskManage
 * unpacks from a Bundle and passes to setRvData. setRvData turns the first disk into four
 * name/value rows and refreshes the adapter. The RxBus subscription is opened in initView and
 * closed in onDestroy, so events reach this screen only while it exists.
 */
package com.jalnenor.devicemodule.ui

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
import com.jalnenor.devicemodule.Bean.NvrDiskManageBean
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
import com.welteren.gcd10000.core.global.DevicesManage
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import kotlinx.android.synthetic.main.activity_nvr_disk_manage.*

class NvrDiskManageActivity : BaseActivity() {
    val instance: NvrDiskManageActivity by lazy { this }
    private var adapter: CommonAdapter<*>? = null
    lateinit var itemList: MutableList<CommonSettingItemBean>
    lateinit var did: String
    lateinit var nvrDiskManageBean: NvrDiskManageBean
    override fun getContentLayoutID(): Int = R.layout.activity_nvr_disk_manage

    override fun initView() {
        // Registers this activity's @Subscribe methods; it is paired with the unregister in
        // onDestroy.
        RxBus.get().register(this)
        tb_title.setTitle("硬盘管理")
        tb_title.setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener { finish() }))
    }

    override fun initData() {
        // A missing "did" extra becomes the literal string "null" through Kotlin's nullable
        // toString, not an exception.
        did = intent.getStringExtra("did").toString()
        // Only sends the request; the disk data arrives later in getDiskManage.
        DevicesManage.getInstance().getDiskManage(did)
        initRV()
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    // Creates itemList and the adapter, so it must run before setRvData, which appends to that
    // same list.
    fun initRV() {
        itemList = mutableListOf()
        adapter = object :
            CommonAdapter<CommonSettingItemBean>(this, itemList, R.layout.item_common_setting) {
            override fun convert(viewHolder: ViewHolder?, item: CommonSettingItemBean?) {
                viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text = item?.settingName
                viewHolder?.getView<TextView>(R.id.tv_setting_value)?.text = item?.value
                // The !! throws a NullPointerException if the item or its hasSpace flag is null;
                // the same holds for isEditable and isShowRightArrow below.
                if (item?.hasSpace!!) {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                }
                if (item?.isEditable!!) {
                    viewHolder?.getView<EditText>(R.id.et)?.visibility = View.VISIBLE
                    viewHolder?.getView<EditText>(R.id.et)?.text = Utils.toEditable(item.editedContent)
                } else {
                    viewHolder?.getView<EditText>(R.id.et)?.visibility = View.GONE
                }
                // The field is disabled for every row, so edited content is shown but cannot be
                // changed here.
                viewHolder?.getView<EditText>(R.id.et)?.isEnabled = false
                // This flag controls both the arrow icon and the value text, so rows without an
                // arrow show no value.
                if (item?.isShowRightArrow!!) {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                }
                viewHolder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                    when (viewHolder.getView<TextView>(R.id.tv_setting_name).text) {

                    }
                }))
            }

        }
        rv_setting.adapter = adapter
        rv_setting.layoutManager = LinearLayoutManager(this)
        rv_setting.isNestedScrollingEnabled = false
    }

    // Each call appends four rows and never clears the list, so a second event would show eight
    // rows.
    fun setRvData(nvrDiskManageBean: NvrDiskManageBean) {
        // Only the first disk in l is shown, even if the device reports more than one.
        itemList.add(CommonSettingItemBean("NO",nvrDiskManageBean.l[0].id.toString()))
        // Sizes are divided by 1024 before the "G" suffix, so a totalSize of 2048 shows as 2
        // followed by G.
        itemList.add(CommonSettingItemBean("总容量",(nvrDiskManageBean.l[0].totalSize/1024).toString()+"G"))
        itemList.add(CommonSettingItemBean("剩余容量",(nvrDiskManageBean.l[0].freeSize/1024).toString()+"G"))
        // A status of 1 is shown as "present but not loaded"; every other value is shown as
        // "present and loaded".
        itemList.add(CommonSettingItemBean("状态",if (nvrDiskManageBean.l[0].status == 1) "存在但是没有加载上" else "存在并加载上"))
        adapter?.notifyDataSetChanged()
    }

    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_DISK_MANAGE")])
    fun getDiskManage(obj: Any) {
        // Throws ClassCastException if the event payload is not a Bundle. An empty l list (no disk
        // installed) shows no rows.
        val bundle = obj as Bundle
        // Stores the result in the field and also passes it to setRvData.
        nvrDiskManageBean = bundle.getSerializable("nvrDiskManageBean") as NvrDiskManageBean
        if (nvrDiskManageBean.l.isEmpty()) return
        LogHelper.d("nvrDiskManageBean:${nvrDiskManageBean.l[0].totalSize}")
        setRvData(nvrDiskManageBean)
    }
}
