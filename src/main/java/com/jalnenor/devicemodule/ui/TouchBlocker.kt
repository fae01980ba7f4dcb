/*
 * Consumes every touch event by returning true, so the view's own touch handling never runs.
 */
package com.jalnenor.devicemodule.ui

import android.view.MotionEvent
import android.view.View

class TouchBlocker internal constructor() : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return true
    }
}
