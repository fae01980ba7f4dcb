/*
 * Hosts the device screen: a title bar whose right icon opens AddDeviceModesActivity, and two
 * containers that the DeviceInfoModel's LiveData switches between. initView and initData only act
 * once initViewModel has stored the model, because their null-safe calls skip the work while it is
 * null. Both ways of opening the add flow use request code 123, and any returning result refreshes
 * the device-info child.
 */
package com.jalnenor.devicemodule.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import com.jalnenor.commonlibrary.base.ui.BaseFragment
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.ui.AddDeviceModesActivity
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.viewmodle.DeviceInfoModel
import com.jalnenor.deviemodule.R

class DeviceFragment: BaseFragment() {
    var deviceInfoModel: DeviceInfoModel? = null


    override fun getLayoutID(): Int {
        return R.layout.fragment_device
    }

    override fun initView() {
        requireView().findViewById<TitleBar>(R.id.devcie_titlebar).setLeftText("")
        requireView().findViewById<TitleBar>(R.id.devcie_titlebar).setLeftText("设备")
        requireView().findViewById<TitleBar>(R.id.devcie_titlebar).setRightImg(R.drawable.add_icon,ClickProxy {
            startActivityForResult(Intent(activity, AddDeviceModesActivity::class.java),123)
        })
        // Starts the fetch whose outcome arrives through deviceinfoLiveData, which initData
        // observes.
        deviceInfoModel?.getDeviceInfo();

    }

    override fun initData() {
        // This fragment is the lifecycle owner. A non-null value shows the device-info container
        // and hides the add-device one, and null does the reverse, so exactly one of them is
        // visible after each update.
        deviceInfoModel?.deviceinfoLiveData?.observe(this) {
            if (it != null) {
                requireView().findViewById<LinearLayout>(R.id.ll_divceInfoFragment).visibility=View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_addDeviceFragment).visibility=View.GONE
            }else{
                requireView().findViewById<LinearLayout>(R.id.ll_divceInfoFragment).visibility=View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_addDeviceFragment).visibility=View.VISIBLE
            }
        }

    }

    override fun initViewModel(): BaseViewModel {
        deviceInfoModel= getViewModel(DeviceInfoModel::class.java)
        return deviceInfoModel!!

    }

    /**
     * This runs for every request code and result code, including a cancelled result, so the list
     * is refreshed even when nothing was added.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogHelper.d("onActivityResult");
        // Only a child fragment tagged "divceInfoFragment" is refreshed, and it must be a
        // DeviceInfoFragment or the cast throws. If there is no such child, nothing happens.
        childFragmentManager.findFragmentByTag("divceInfoFragment")?.let {
            (it as DeviceInfoFragment).refreshList();
        }
    }


    /**
     * AddDeviceFragment calls this, and it uses the same request code, 123, as the title-bar icon.
     */
    fun gotoAddDeviceModesActivity() {
        startActivityForResult(Intent(activity, AddDeviceModesActivity::class.java),123)
    }


}
