/*
 * Draws the month grid of a multi-select CalendarView. Selected days appear as filled circles, and
 * runs of adjacent selected days are joined by bands. Marked days appear as outlined circles, and
 * each day number uses a paint chosen by its selection, marking, today and range state.
 * onPreviewHook derives the radius and the selected text size from the current cell size, and the
 * draw methods use that radius.
 */
package com.jalnenor.devicemodule.custom.calendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MultiMonthView;

/**
 * 自定义点击日期样式
 */

public class CustomMultiMonthView extends MultiMonthView {


    private Paint mRingPaint = new Paint();
    private Paint selectPaint = new Paint();
    private int mRadius;
    private int mRadius2;
    private int mRingRadius;

    public CustomMultiMonthView(Context context) {
        super(context);
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mSelectedPaint.getColor());
        mRingPaint.setStyle(Paint.Style.FILL);
        // BlurMaskFilter needs software rendering, hence the software layer set on this view for
        // the ring paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mRingPaint);
        mRingPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID));

        // Fixed-colour fill used by the single-selection overload below for its day circles.
        selectPaint.setColor(Color.parseColor("#FF3B3A"));
        selectPaint.setAntiAlias(true);

    }

    @Override
    protected void onPreviewHook() {
        // Integer division happens before doubling: for 100 by 80 cells, 80/5 is 16, times 2 gives
        // 32. mRadius2 on the same cells gives 80/6 = 13, times 2 = 26.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // Scheme circles are drawn as outlines rather than fills.
        mSchemePaint.setStyle(Paint.Style.STROKE);
        mRadius2 = Math.min(mItemWidth, mItemHeight) / 6 * 2;
        mRingRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSelectTextPaint.setTextSize(dipToPx(getContext(), 17));
    }

    /**
     * Range overload: isStart extends a band of height 2*mRadius from the cell's left edge to its
     * centre, and isEnd extends it from the centre to the right edge. With both flags set, only a
     * full-width bar is drawn. In every other case the day also gets a circle of mRadius.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isStart, boolean isEnd) {

        float selectedX = x + mItemWidth / 2;
        float selectedY = y + mItemHeight / 2;
        if (isStart){
            if (isEnd){
                canvas.drawRect(x, selectedY - mRadius, x + mItemWidth, selectedY + mRadius, mSelectedPaint);
            }else {
                canvas.drawRect(x, selectedY - mRadius, selectedX, selectedY + mRadius, mSelectedPaint);
                canvas.drawCircle(selectedX, selectedY, mRadius, mSelectedPaint);
            }
        }else {
            if (isEnd){
                canvas.drawRect(selectedX, selectedY - mRadius, x + mItemWidth, selectedY + mRadius, mSelectedPaint);
            }
            canvas.drawCircle(selectedX, selectedY, mRadius, mSelectedPaint);
        }
        return false;
    }

    /**
     * Single-selection overload: draws one circle of mRadius in selectPaint at the cell centre and
     * returns true, unlike the range overload.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, selectPaint);
        return true;
    }


    /**
     * Same radius as the selection circle, but outlined, because onPreviewHook set mSchemePaint to
     * stroke.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSchemePaint);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    /**
     * Text paint priority: selected days come first, then today. After that, a day of the shown
     * month that is in range and not intercepted gets the scheme or current-month paint, and every
     * other day gets the other-month paint.
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;

        float top = y + mTextBaseLine;
        boolean isInRange = isInRange(calendar);
        boolean isEnable = !onCalendarIntercept(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && isEnable ?
                                    mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint :
                                    mOtherMonthTextPaint);
        }
    }

    /**
     * Rounds to the nearest pixel: 17dip at density 2.75 is 46.75, plus 0.5 is 47.25, truncated to
     * 47.
     */
    private static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
