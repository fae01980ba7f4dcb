package com.welteren.egl;

import android.content.Context;
import android.util.AttributeSet;

import com.welteren.gcd10000.core.device.custom.BaseMonitor;

/**
 * Flat video view: the GL surface of BaseMonitor (renderer, device and channel, zoom mode).
 */
public abstract class ECGLPlaneSurfaceView extends BaseMonitor {

    public ECGLPlaneSurfaceView(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one used when the view is inflated from XML.
     */
    public ECGLPlaneSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a default style attribute as well as the XML attributes.
     */
    public ECGLPlaneSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
