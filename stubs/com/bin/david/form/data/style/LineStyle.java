// Stand-in for the SmartTable library (com.bin.david.form): a line style (width in px, colour).
package com.bin.david.form.data.style;

import android.graphics.Paint;

public class LineStyle {
    private final int width;
    private final int color;

    public LineStyle(int width, int color) {
        this.width = width;
        this.color = color;
    }

    public void fillPaint(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
    }
}
