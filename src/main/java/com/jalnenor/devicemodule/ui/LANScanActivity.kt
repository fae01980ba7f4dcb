/*
 * Lists devices found by a LAN scan and opens AddDeviceActivity for the device a user taps.
 * initViewModel gets LANScanModel and observes its deviceItem stream. Each DeviceBean it emits is
 * added to itemList, duplicates are dropped, the count label is updated and the adapter is
 * refreshed. initData builds the list and adapter and starts the first scan. The title bar's
 * refresh button empties the list and scans again, and lanScanModel must be set before either
 * calls scan or the lateinit access throws.
 */
package com.jalnenor.devicemodule.ui

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.Bean.DeviceBean
import com.jalnenor.devicemodule.model.LANScanModel
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.deviemodule.R
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder

class LANScanActivity : BaseActivity() {
    private lateinit var lanScanModel: LANScanModel

    /**
     * Lazily resolves to this activity, so the anonymous listeners can pass the activity as a
     * Context.
     */
    val instance: LANScanActivity by lazy { this }
    /**
     * Holds the adapter built in initData; until then the ?. calls skip notifyDataSetChanged.
     */
    private var adapter: CommonAdapter<*>? = null
    /**
     * Created in initData and shared with the adapter, so it is changed in place and never
     * reassigned.
     */
    lateinit var itemList: MutableList<DeviceBean>

    override fun getContentLayoutID(): Int {
        return R.layout.activity_l_a_n_scan
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getString(R.string.lan_connection))
        // Refresh: clear the found devices and scan the LAN again
        val mClickProxy = ClickProxy(object : View.OnClickListener {
            override fun onClick(v: View) {
                itemList.clear()
                adapter?.notifyDataSetChanged()
                // Resets the count label to 0 so it matches the emptied list before new results
                // arrive.
                findViewById<TextView>(R.id.tv_sum).text = java.lang.String.format(getString(R.string.device_sum), 0)
                lanScanModel.scan(instance)
            }
        })
        findViewById<TitleBar>(R.id.tb_title).setRightImg(R.drawable.refresh_icon, mClickProxy)
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        }))

    }

    override fun initData() {
        LogHelper.d("initData")
        // The adapter keeps this same list, which is why the observer later clears and refills it.
        itemList = ArrayList<DeviceBean>()
        val adapter: CommonAdapter<DeviceBean> =
            object : CommonAdapter<DeviceBean>(this@LANScanActivity, itemList, R.layout.item_scan_device) {
                override fun convert(
                    holder: ViewHolder?,
                    dB: DeviceBean?
                ) {
                    var mTvDid: TextView = holder?.getView(R.id.tv_did) as TextView
                    var mRlContainer: RelativeLayout = holder?.getView(R.id.rl_container) as RelativeLayout

                    mTvDid.text = dB?.did
                    mRlContainer.setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View) {
                            // Sends the tapped device's did as the "did" extra.
                            startActivity(
                                Intent(instance, AddDeviceActivity::class.java).putExtra("did", dB?.did)
                            )
                        }
                    })
                }

            }

        findViewById<RecyclerView>(R.id.rv_device).setAdapter(adapter)
        findViewById<RecyclerView>(R.id.rv_device).setLayoutManager(LinearLayoutManager(this))
        this.adapter = adapter
        // The first scan starts only after the adapter and layout manager are attached.
        lanScanModel.scan(instance)

    }


    override fun initViewModel(): BaseViewModel {
        lanScanModel = getViewModel(LANScanModel::class.java)
        lanScanModel.deviceItem.observe(
            this,
            Observer { item: DeviceBean ->
                LogHelper.d("device bean:" + item.did)
                itemList.add(item)
                // Keep only one entry per device id
                val itemList: MutableList<DeviceBean> = this.itemList.distinctBy { it?.did } as MutableList<DeviceBean>
                // Refills the shared list in place so the adapter sees the deduplicated items.
                this.itemList.clear()
                this.itemList.addAll(itemList)

                // The count uses the deduplicated size, so repeated reports of one device count
                // once.
                findViewById<TextView>(R.id.tv_sum).text = java.lang.String.format(getString(R.string.device_sum), itemList.size)
                adapter?.notifyDataSetChanged()
            })
        return lanScanModel
    }
}
