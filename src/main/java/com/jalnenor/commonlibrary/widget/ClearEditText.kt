/*
 * Adds a clear button to an edit text by putting an icon in the end compound-drawable slot. Focus
 * changes and text changes both recompute whether the icon shows, which it does only with focus
 * and non-empty text. onTouchEvent treats a release over that slot as a clear.
 */
package com.jalnenor.commonlibrary.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * An EditText with a clear button at its end, shown while it has focus and text; tapping the
 * button empties the field.
 */
class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val clear = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)!!

    init {
        // setCompoundDrawables draws with the drawable's own bounds, so without these the icon
        // would have zero size.
        clear.setBounds(0, 0, clear.intrinsicWidth, clear.intrinsicHeight)
        showClear(false)
        setOnFocusChangeListener { _, hasFocus -> showClear(hasFocus && length() > 0) }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                showClear(hasFocus() && length() > 0)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun showClear(show: Boolean) {
        // Keeps the start, top and bottom drawables as they are and changes only the end slot,
        // index 2.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], if (show) clear else null, compoundDrawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A non-null end slot means the icon is showing. totalPaddingRight includes the icon's
        // width, so a release at any x from that edge rightward counts as a tap on it.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
            && event.x >= width - totalPaddingRight) {
            // Emptying the text triggers onTextChanged, which hides the icon because the length is
            // now 0.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
