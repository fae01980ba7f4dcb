package com.welteren.egl;

import android.content.Context;
import android.util.AttributeSet;

import com.welteren.gcd10000.core.device.custom.BaseMonitor;

/**
 * Video view of ECPlayer3D: the GL surface of BaseMonitor.
 */
public abstract class ECGLSurfaceView extends BaseMonitor {

    public ECGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * Only the context and XML constructors exist; there is no style-attribute form.
     */
    public ECGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
