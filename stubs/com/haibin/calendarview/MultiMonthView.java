// Stand-in for the CalendarView library (com.haibin.calendarview): the month grid (Sunday first, six
// rows) that a subclass draws day by day. Days put in the calendar's multi-selection are drawn by
// onDrawSelected(canvas, calendar, x, y, hasScheme); the day picked by tap or scroll by the range
// form with isStart and isEnd both true. A tap on a day selects it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public abstract class MultiMonthView extends View {
    protected Paint mCurMonthTextPaint = textPaint(0xFF333333);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFBBBBBB);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333);
    protected Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected Paint mCurDayTextPaint = textPaint(0xFF28D7A8);
    protected Paint mSchemePaint = fillPaint(0xFFFF9800);
    protected Paint mSelectedPaint = fillPaint(0xFF28D7A8);
    protected int mItemWidth;
    protected int mItemHeight;
    /** Baseline of the day text from the top of its cell. */
    protected float mTextBaseLine;
    CalendarView calendarView;

    public MultiMonthView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint,
                mSelectTextPaint, mCurDayTextPaint}) {
            paint.setTextSize(textSize);
        }
    }

    private static Paint textPaint(int color) {
        Paint paint = fillPaint(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        return paint;
    }

    /** Called before drawing, once the cell size is known. */
    protected abstract void onPreviewHook();

    /** A multi-selected day; returning true lets its scheme be drawn as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** The picked day, drawn as a range from isStart to isEnd. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                              boolean isStart, boolean isEnd);

    /** Scheme of a selected day (no day has a scheme here). */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Scheme of a day that is not selected (no day has a scheme here). */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                       boolean isSelected);

    /** No range is set on the calendar, so every day is in range. */
    protected boolean isInRange(Calendar calendar) {
        return true;
    }

    /** No day is intercepted (blocked) here. */
    protected boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rowHeight = (int) (46 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(6 * rowHeight, heightMeasureSpec));
    }

    /** Grid index of the first day of the shown month (0 = Sunday). */
    private int firstCell() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(calendarView.year, calendarView.month - 1, 1);
        return first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(calendarView.year, calendarView.month - 1, 1);
        return first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / 6;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = (mItemHeight - metrics.ascent - metrics.descent) / 2f;
        onPreviewHook();
        int first = firstCell();
        // Only days of the shown month are drawn here; the library by default also fills the
        // leading and trailing cells with days of the neighbouring months.
        for (int day = 1; day <= daysInMonth(); day++) {
            int cell = first + day - 1;
            int x = cell % 7 * mItemWidth;
            int y = cell / 7 * mItemHeight;
            Calendar calendar = calendarView.day(day);
            calendar.setCurrentMonth(true);
            boolean picked = calendar.equals(calendarView.selected);
            boolean marked = calendarView.multiSelect.contains(calendar);
            if (picked) {
                onDrawSelected(canvas, calendar, x, y, false, true, true);
            } else if (marked) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, false, picked || marked);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int col = Math.min(6, (int) event.getX() / mItemWidth);
            int day = (int) event.getY() / mItemHeight * 7 + col - firstCell() + 1;
            if (day >= 1 && day <= daysInMonth()) {
                calendarView.select(calendarView.day(day), true);
            }
        }
        return true;
    }
}
