// Stand-in for the SmartTable library (com.bin.david.form): a text style (size in sp, colour).
package com.bin.david.form.data.style;

import android.content.Context;

public class FontStyle {
    private final int sp;
    private final int color;

    public FontStyle(Context context, int sp, int color) {
        this.sp = sp;
        this.color = color;
    }
}
