// Stand-in for the CalendarView library (com.haibin.calendarview): a month calendar with an optional
// week bar above the month grid. The layout names the grid's class, a MultiMonthView subclass with a
// (Context) constructor, in the attribute app:month_view. Shows today's month at first; scrolling
// to a day selects it, a tap on a day selects it too, and marked (multi-selected) days are drawn
// as such.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalendarView extends LinearLayout {
    private final MultiMonthView monthView;
    private View weekBar;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener calendarSelectListener;
    final Set<Calendar> multiSelect = new HashSet<>();
    Calendar selected;
    int year;
    int month;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int attr = getResources().getIdentifier("month_view", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        String monthViewClass = a.getString(0);
        a.recycle();
        try {
            monthView = (MultiMonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("app:month_view must name a MultiMonthView with a (Context) constructor", e);
        }
        monthView.calendarView = this;
        addView(monthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        year = getCurYear();
        month = getCurMonth();
    }

    /** Shows a new instance of weekBarClass (a view with a (Context) constructor) above the grid. */
    public void setWeekBar(Class<? extends View> weekBarClass) {
        if (weekBar != null) removeView(weekBar);
        try {
            weekBar = weekBarClass.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        addView(weekBar, 0);
    }

    /** Marks these days (kept along with those marked before). */
    public void putMultiSelect(List<Calendar> calendars) {
        multiSelect.addAll(calendars);
        monthView.invalidate();
    }

    /** Today's year. */
    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /** Today's month, counted from 1. */
    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public void scrollToPre() {
        showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    public void scrollToNext() {
        showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    /** Shows the month of this day (month counted from 1) and selects the day. */
    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
        select(day(day), false);
    }

    public void scrollToCurrent() {
        scrollToCalendar(getCurYear(), getCurMonth(), java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        calendarSelectListener = listener;
    }

    private void showMonth(int year, int month) {
        if (year == this.year && month == this.month) return;
        this.year = year;
        this.month = month;
        monthView.invalidate();
        if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
    }

    /** The day of the shown month. */
    Calendar day(int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        monthView.invalidate();
        if (calendarSelectListener != null) calendarSelectListener.onCalendarSelect(calendar, isClick);
    }

    public interface OnMonthChangeListener {
        /** The shown month changed (month counted from 1). */
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        /**
         * Never called in this stub, which sets no range; the library calls it when a day outside
         * its range is picked.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
