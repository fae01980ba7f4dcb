/*
 * Converts pixels to sp using the font scale and rounds; 42px at a scale of 3.0 gives 14.
 */
package com.jalnenor.devicemodule.utils;

import android.content.Context;

public class DisplayUtil {

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
