package com.jalnenor.devicemodule.custom

import android.content.Context
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Built on the context of the screen that shows it: a dialog needs that screen's window token.
 */
class MyBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
