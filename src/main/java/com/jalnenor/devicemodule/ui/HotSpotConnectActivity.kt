/*
 * Walks the user through joining the phone to a device hotspot. A countdown from
 * HotSpotConnectModel updates a tip each tick. At zero the tip becomes a link that shows a second
 * step, and that step turns the same tip into a shortcut to the system Wi-Fi settings. Each time
 * the screen resumes it checks location services and reads the connected SSID. If the SSID has the
 * expected prefix, this screen closes and WifiConfigActivity opens. Coroutines in the MainScope
 * this class delegates to are cancelled in onDestroy.
 */
package com.jalnenor.devicemodule.ui

import android.Manifest
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.myinterface.PermissionListener
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.DeviceApplication
import com.jalnenor.devicemodule.model.HotSpotConnectModel
import com.jalnenor.devicemodule.utils.Dutil
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

class HotSpotConnectActivity : BaseActivity(),CoroutineScope by MainScope() {
    /**
     * Lets code inside anonymous objects reach the activity through getInstance, because there
     * `this` means the anonymous object.
     */
    private val instanceDelegate = lazy { this }
    /**
     * Assigned in initViewModel; initData reads it, so initViewModel must run first or the
     * lateinit access throws.
     */
    private lateinit var hotSpotConnectModel: HotSpotConnectModel
    override fun getContentLayoutID(): Int {
        return R.layout.activity_hot_spot_connect
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getString(R.string.hot_spot_connect))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy {
            finish()
        })
    }

    override fun initData() {
        // Starts the ticks that the observer registered in initViewModel turns into tip text.
        hotSpotConnectModel.countDown()
        getLocationPermission()
    }

    override fun initViewModel(): BaseViewModel {
        hotSpotConnectModel = getViewModel(HotSpotConnectModel::class.java)
        hotSpotConnectModel.countDown.observe(this, object : Observer<Int> {
            override fun onChanged(integer: Int?) {
                // The count fills the placeholder of the tip3 format string.
                findViewById<TextView>(R.id.tv_tip3).text = String.format(getString(R.string.hot_spot_tip3), integer)
                // A null value never equals 0, so only a real zero switches the tip into its
                // clickable state.
                if (integer==0){
                    findViewById<TextView>(R.id.tv_tip3).text = getString(R.string.hot_spot_tip6)
                findViewById<TextView>(R.id.tv_tip3).setTextColor(ContextCompat.getColor(getInstance(), R.color.main_green))
                findViewById<TextView>(R.id.tv_tip3).isEnabled = true;
                // This listener serves only the first tap, because showSecStep replaces it with
                // one that opens Wi-Fi settings.
                findViewById<TextView>(R.id.tv_tip3).setOnClickListener(ClickProxy{
                        showSecStep()
                        findViewById<TextView>(R.id.tv_tip4).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_tip3).setTextColor(ContextCompat.getColor(getInstance(), R.color.black))

                })
                }
            }

        })
        return hotSpotConnectModel
    }
    fun showSecStep(){
        findViewById<TextView>(R.id.tv_tip2).text=getString(R.string.hot_spot_tip4)
        findViewById<TextView>(R.id.tv_tip3).text=getString(R.string.hot_spot_tip5)
        findViewById<TextView>(R.id.tv_tip2).setTextColor(ContextCompat.getColor(this, R.color.black))
        findViewById<ImageView>(R.id.iv).background=getDrawable(R.drawable.wifi_name_list)
        val pam=findViewById<ImageView>(R.id.iv).layoutParams
        // getDimension returns pixels as a float, and the fraction is truncated when assigned to
        // the layout size.
        pam.width=resources.getDimension(R.dimen.dp_192).toInt()
        pam.height=resources.getDimension(R.dimen.dp_272).toInt()
        findViewById<TextView>(R.id.tv_tip1).visibility=View.GONE
        // Replaces the countdown's listener, so every later tap on tip3 opens the Wi-Fi settings
        // page.
        findViewById<TextView>(R.id.tv_tip3).setOnClickListener(ClickProxy(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }

        }))
    }

    override fun onResume() {
        super.onResume()
        // Runs again whenever the user comes back, for example from Wi-Fi settings, so a newly
        // joined network is seen.
        val info=Utils.getConnectWifiSsid(this)
        // Only shows a toast; the SSID check below still runs.
        if (!Dutil.isLocationEnabled(DeviceApplication.context)) {
            showToast("请在手机里打开定位服务")
        }
        LogHelper.d("info"+info)
        info?.let {
            // The prefix test includes a leading double quote and ignores letter case.
            if (it.startsWith("\"LDIPC_",true)) {
                LogHelper.d("startsWith")
                // finish does not stop this method, so WifiConfigActivity is still started on the
                // next line.
                finish()
                startActivity(WifiConfigActivity::class.java)
            } else {
                LogHelper.d("else")
            }
        }

    }

    fun getLocationPermission() {
        handlePermissions(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            object : PermissionListener {

                override fun onGranted() {
                    //获取成功
                }

                override fun onDenied(deniedPermissions: List<String>) {
                    // 没有完全授权

                }

            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope this class delegates to, stopping any coroutines launched from
        // this activity's scope.
        cancel()
    }

    fun getInstance() = instanceDelegate.value
}
