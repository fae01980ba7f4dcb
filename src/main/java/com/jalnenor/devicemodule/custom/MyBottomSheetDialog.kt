package com.jalnenor.devicemodule.custom

import android.os.Bundle
import com.jalnenor.devicemodule.DeviceApplication
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Built on the application context rather than an activity context, so it can be created without a
 * screen reference.
 */
class MyBottomSheetDialog : BottomSheetDialog(DeviceApplication.context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
