/*
 * Draws a platform horizontal progress bar and then writes the current progress with a percent
 * sign centred on top of it. Max is fixed at 100, so the value reads directly as a percentage.
 */
package com.jalnenor.devicemodule.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar (0..100) with its progress written as a number ("42%") in the middle.
 */
public class NumberProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
        setMax(100);
        // Converting 24dp to pixels gives the bar enough height for the 14sp label.
        setMinimumHeight((int) (24 * getResources().getDisplayMetrics().density));
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Baseline = (height - ascent - descent) / 2 centres the text vertically, since ascent is
        // negative. With height 60, ascent -13 and descent 4 this gives 34.5.
        canvas.drawText(getProgress() + "%", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
    }
}
