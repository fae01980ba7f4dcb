/*
 * Callbacks through which the calendar dialogs report the day, time and year-month.
 */
package com.jalnenor.devicemodule.custom.calendar;

import com.haibin.calendarview.Calendar;

import java.util.Date;

public interface CalendarListener {
    void getValue(Calendar calendar);
    void getTime(Date date);
    void getYearMonth(String yearMonth);
}
