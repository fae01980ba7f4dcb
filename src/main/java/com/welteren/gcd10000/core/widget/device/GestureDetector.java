/*
 * Extends the platform GestureDetector so that any event with two or more pointers goes to the
 * OnZoomInListener and is reported as consumed, skipping the platform detector. Single-pointer
 * events, and every event while no zoom listener is set, take the normal gesture path.
 */
package com.welteren.gcd10000.core.widget.device;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The platform gesture detector, with two-finger events handed to a zoom listener.
 */
public class GestureDetector extends android.view.GestureDetector {

    public interface OnZoomInListener {
        void onZoom(MotionEvent event);
    }

    private OnZoomInListener zoomInListener;

    public GestureDetector(Context context, OnGestureListener listener) {
        super(context, listener);
    }

    public void setOnZoomInListener(OnZoomInListener listener) {
        zoomInListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1 && zoomInListener != null) {
            zoomInListener.onZoom(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
