/*
 * Shows a short toast of any value's string form via CommonApplication's application.
 */
package com.jalnenor.commonlibrary.utils

import android.widget.Toast
import com.jalnenor.commonlibrary.CommonApplication

object ToastUtil {
    fun showToast(message:Any){
        Toast.makeText(CommonApplication.application, message.toString(), Toast.LENGTH_SHORT).show()

    }
}
