package com.jalnenor.photoemodule.about_push.AiPN;

import android.content.Context;

import com.welteren.gcd10000.core.utils.LogHelper;

/**
 * Push set-up at start. The push service can't be had here: this plain stand-in only notes the
 * call.
 */
public class AiPNDataCenter {
    /**
     * Created when the class loads, so getInstance needs no locking and always returns this one
     * object.
     */
    private static final AiPNDataCenter INSTANCE = new AiPNDataCenter();

    public static AiPNDataCenter getInstance() {
        return INSTANCE;
    }

    public void configAiPNSDK(Context context) {
        // context must not be null, since its package name is read.
        LogHelper.d("AiPN: no push service here, nothing configured for " + context.getPackageName());
    }
}
