/*
 * Callback contract for EditText events: clearing, focus changes, text changing and text changes
 * completed.
 */
package com.jalnenor.commonlibrary.myinterface

import android.text.Editable
import android.widget.EditText

interface EditClearface {
    fun clearCallBack(clearface: EditText)//清除回调
    fun focusChangeCallBack(editext: EditText, isFocus: Boolean)//焦点改变回调
    fun onTextChanged(s: CharSequence)//文字长度改变回调
    fun afterTextChanged(s: Editable)//文字改变完成回调
}
