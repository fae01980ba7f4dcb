/*
 * Shows the access points a device reports and sends the Wi-Fi name and password picked by the
 * user to that device through WifiConfigModel. initViewModel observes the model's didString and
 * wifiBean values. initData binds itemList to the adapter, starts the model's receiving and asks
 * for device info. Each wifiBean reply adds rows. The refresh icon clears the list and asks again.
 * Tapping a row opens a password dialog whose confirm button calls setWifi and moves on to
 * WifiConfig2Activity. initView, initData and the refresh handler all use wifiConfigModel, which
 * only initViewModel assigns.
 */
package com.jalnenor.devicemodule.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.Bean.Ap
import com.jalnenor.devicemodule.Bean.WifiBean
import com.jalnenor.devicemodule.DeviceApplication
import com.jalnenor.devicemodule.model.WifiConfigModel
import com.jalnenor.devicemodule.utils.Dutil
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
import com.jalnenor.deviemodule.R
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder

class WifiConfigActivity : BaseActivity() {
    private var adapter: CommonAdapter<Ap>? = null
    /**
     * The dialog's confirm handler reads this, so a didString value must have been observed before
     * a password is confirmed.
     */
    lateinit var didString: String
    lateinit var itemList: MutableList<Ap>
    private lateinit var wifiConfigModel: WifiConfigModel
    private fun showDialog(title: String, ssid: String?) {
        val commonDialog = Dialog(getInstance())
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = commonDialog.window
        commonDialog.setCancelable(true)
        commonDialog.setContentView(R.layout.custom_dialog_layout_with_edittext)
        window?.setBackgroundDrawableResource(R.drawable.white_bg)
        commonDialog.findViewById<TextView>(R.id.tv_title).text = title
        val btnConfirm: Button = commonDialog.findViewById(R.id.btn_confirm)
        val tvCancel: TextView = commonDialog.findViewById(R.id.btn_cancel)
        val etPwd: EditText = commonDialog.findViewById(R.id.et_pwd)
        // Prefills the password box with a fixed text, which the user can edit or clear.
        val editable = Editable.Factory.getInstance().newEditable("wifi2021")
        etPwd.setText(editable)
        btnConfirm.setOnClickListener {
            LogHelper.d("===edittext:${etPwd.text}")
            // An empty password keeps the dialog open and only shows a toast.
            if (etPwd.text.isNotEmpty()) {
                wifiConfigModel.setWifi(ssid!!, etPwd.text.toString())
                val intent = Intent(getInstance(), WifiConfig2Activity::class.java)
                intent.putExtra("did", didString)
                startActivity(intent)
                commonDialog.dismiss()
                // Finishing removes this list screen from the back stack, so going back from
                // WifiConfig2Activity skips it.
                finish()
            } else {
                showToast(getString(R.string.input_wifi_pwd))
            }

        }
        tvCancel.setOnClickListener { commonDialog.dismiss() }
        commonDialog.show()
    }

    fun someHint() {
        if (!Dutil.isLocationEnabled(DeviceApplication.context)) {
            showToast("请在手机里打开定位服务")
        }
        val connectWifiSsid = Utils.getConnectWifiSsid(getInstance())
        // the reported SSID is wrapped in quotes
        if (connectWifiSsid?.startsWith("\"LDIPC_", ignoreCase = true) == true) {
            LogHelper.d("startsWith")
        } else {
            LogHelper.d("else")
            showToast(getString(R.string.hot_spot_tip5))
        }
    }

    /**
     * Returns this activity, used as the Context for the dialog, the intents and the SSID lookup.
     */
    fun getInstance(): WifiConfigActivity {
        return this
    }

    override fun getContentLayoutID(): Int {
        return R.layout.activity_wifi_config
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.wifi_config))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener {
            finish()
        }))
        findViewById<ImageView>(R.id.iv_refresh).setOnClickListener(ClickProxy(View.OnClickListener {
            someHint()
            // Clearing the list and redrawing before the new request makes the old rows disappear
            // at once. The observer then refills the list from fresh replies.
            itemList.clear()
            adapter?.notifyDataSetChanged()
            wifiConfigModel.sendCommandForDeviceInfo()
        }))
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        itemList = ArrayList()
        // The cast holds because itemList was just created as an ArrayList. The adapter shares
        // that same list, so changes made through itemList appear after notifyDataSetChanged.
        adapter = object : CommonAdapter<Ap>(this, itemList as ArrayList<Ap>, R.layout.item_wifi_list) {
            override fun convert(holder: ViewHolder?, ap: Ap?) {
                val tvDID = holder!!.getView(R.id.tv_did) as TextView
                val container = holder.getView(R.id.rl_container) as RelativeLayout
                tvDID.text = ap?.ssid
                container.setOnClickListener(View.OnClickListener {
                    // The SSID is captured per row, so the dialog configures the access point that
                    // was tapped.
                    showDialog(getString(R.string.input_wifi_pwd), ap!!.ssid)
                })
            }
        }
        findViewById<RecyclerView>(R.id.rv_wifi).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_wifi).layoutManager = LinearLayoutManager(this@WifiConfigActivity)
        adapter?.notifyDataSetChanged()
        LogHelper.d("wifiConfigModel.setReceiveThread()")
        // Receiving is set up before the request goes out. Replies come back through the wifiBean
        // observer.
        wifiConfigModel.setReceiveThread()
        wifiConfigModel.sendCommandForDeviceInfo()
    }

    override fun initViewModel(): BaseViewModel {
        wifiConfigModel = getViewModel(WifiConfigModel::class.java)
        wifiConfigModel.didString.observe(this, Observer {
            didString = it
            findViewById<TextView>(R.id.tv_did).text = this@WifiConfigActivity.didString
        })
        wifiConfigModel.wifiBean.observe(this, Observer<WifiBean> { t ->
            LogHelper.d("========== wifi bean list size:${t.ap_list.size}")
            // Every reply dismisses the loading indicator, even one that adds no new rows.
            dismissLoading()
            // Each reply adds the access points not yet listed (the search goes out several times);
            // only a refresh or a new screen clears the list.
            itemList.addAll(t.ap_list.filter { it !in itemList })
            adapter?.notifyDataSetChanged()
        })
        return wifiConfigModel
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the model's running job once the screen is gone.
        wifiConfigModel.cancelJob()
    }
}
