/*
 * Shows a layout with one add-device button. Its click asks the parent DeviceFragment to start
 * AddDeviceModesActivity for a result. Toast requests go straight to ToastUtil.
 */
package com.jalnenor.devicemodule.ui.fragment

import android.widget.Button

import com.jalnenor.commonlibrary.base.ui.BaseFragment
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.utils.LogUtil
import com.jalnenor.commonlibrary.utils.ToastUtil
import com.jalnenor.deviemodule.R

class AddDeviceFragment: BaseFragment() {


    companion object{
        const val TAG= "AddDeviceFragment"
    }

    override fun getLayoutID(): Int {
        return R.layout.add_device_fragment
    }

    override fun initView() {
        LogUtil.td(TAG,"jijiiji")
        val btn_add_device=requireView().findViewById<Button>(R.id.btn_add_device)
        // The parent must be a DeviceFragment or this cast throws. The activity result returns to
        // the parent's onActivityResult, not to this fragment.
        btn_add_device.setOnClickListener(ClickProxy {
            (parentFragment as DeviceFragment).gotoAddDeviceModesActivity()
        })
    }

    override fun initData() {

    }

    override fun showToast(msg: String) {
        ToastUtil.showToast(msg)

    }

    override fun tShowToast(msg: String) {
        ToastUtil.showToast(msg)

    }
}
