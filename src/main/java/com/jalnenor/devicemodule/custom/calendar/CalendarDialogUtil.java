/*
 * Shows a calendar dialog built on CustomDialog with the calendar_layout view, in two overloads
 * that wire the same arrow, cancel, confirm, month-change and date-select handlers. The
 * date-select handler stores the latest pick; confirm hands it to CalendarListener.getValue and
 * dismisses the dialog, or shows a toast if no day was picked yet. Each month change rewrites the
 * year-month header and reports a year_month string through getYearMonth. The four-argument
 * overload also embeds an hour-minute-second wheel in the dialog and publishes its time through
 * getTime on confirm. It also stores its CalendarView in the static field and opens on a parsed
 * date or on today.
 */
package com.jalnenor.devicemodule.custom.calendar;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.jalnenor.devicemodule.utils.LogHelper;
import com.jalnenor.deviemodule.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;

import java.util.Date;
import java.util.List;

public class CalendarDialogUtil {
    /**
     * Set only by the four-argument overload, and each call of it replaces the previous view. The
     * three-argument overload declares a local of the same name and leaves this field untouched.
     */
    public static CalendarView calendarView;

    /**
     * 日期带阴影的日历
     */
    public static void showCalendar(AppCompatActivity activity,
                                        List<Calendar> calendarList,
                                        CalendarListener calendarListener) {
        CustomDialog.build(activity, R.layout.calendar_layout, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                // Single-element holder, because the anonymous listeners can only capture
                // effectively final locals: the select listener writes the latest pick here and
                // the confirm listener reads it. It stays null until a day is selected.
                Calendar[] mCalendar = new Calendar[1];
                com.haibin.calendarview.CalendarView calendarView = v.findViewById(R.id.calendarView);
                TextView tv_year_month = v.findViewById(R.id.tv_year_month);
                ImageView ivArrowLeft = v.findViewById(R.id.iv_arrow_left);
                ImageView ivArrowRight = v.findViewById(R.id.iv_arrow_right);
                TextView tvCancel = v.findViewById(R.id.tv_cancel);
                TextView tvConfirm = v.findViewById(R.id.tv_confirm);

                calendarView.setWeekBar(EnglishWeekBar.class);
                calendarView.putMultiSelect(calendarList);

                // The header reads year, 年, month, 月, for example 2021年3月 for March 2021. The
                // month-change listener below rewrites it whenever the shown month changes.
                tv_year_month.setText(calendarView.getCurYear() + "年" + calendarView.getCurMonth() + "月");

                ivArrowLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        calendarView.scrollToPre();
                    }
                });

                ivArrowRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        calendarView.scrollToNext();
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel dismisses without calling any CalendarListener method.
                        dialog.doDismiss();
                    }
                });

                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming with no selection shows a toast and keeps the dialog open, so
                        // getValue is never called with null.
                        if (mCalendar[0] == null) {
                            Toast.makeText(activity, "请选择一个日期", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        calendarListener.getValue(mCalendar[0]);
                        dialog.doDismiss();
                    }
                });

                calendarView.setOnMonthChangeListener(new com.haibin.calendarview.CalendarView.OnMonthChangeListener() {
                    @Override
                    public void onMonthChange(int year, int month) {
                        Log.e("onMonthChange", "  goood -- " + year + "  --  " + month);
                        tv_year_month.setText(year + "年" + month + "月");
                        // Reported as year, underscore, month with no zero padding, so March 2021
                        // arrives as 2021_3.
                        calendarListener.getYearMonth(year+"_"+month);
                    }
                });
                calendarView.setOnCalendarSelectListener(new com.haibin.calendarview.CalendarView.OnCalendarSelectListener() {
                    @Override
                    public void onCalendarOutOfRange(Calendar calendar) {

                    }

                    @Override
                    public void onCalendarSelect(Calendar calendar, boolean isClick) {
                        Log.e("onDateSelected", "  -- " + calendar.getYear() +
                                "  --  " + calendar.getMonth() +
                                "  -- " + calendar.getDay() + "  --  " + isClick + "  --   " +
                                calendar.getScheme());
                        // Only the most recent selection is kept, and each pick overwrites the one
                        // before.
                        mCalendar[0] = calendar;

                    }
                });
                // Opens on year 2021, month 1, day 1, whatever the current date is.
                calendarView.scrollToCalendar(2021,1,1);



            }

        })
                .setAlign(BaseDialog.ALIGN.DEFAULT)
                .setCancelable(true)
                .show();
    }

    /**
     * 日期带阴影的日历 带年月定位滑动
     * @param calendarList 需要标记的数据源
     * @param selectedDateString 定位的时间字符串 格式如 2021-3-24  若想直接定位当前日期 可直接传null
     */
    public static void showCalendar(AppCompatActivity activity,
                                    List<Calendar> calendarList,
                                    String selectedDateString,
                                    CalendarListener calendarListener) {
        CustomDialog.build(activity, R.layout.calendar_layout, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog d, View v) {
                // endDate is now; it is both the initial picker value and the upper bound of the
                // picker range.
                java.util.Calendar endDate = java.util.Calendar.getInstance();
                // startDate keeps the current time of day, because only year, month and day are
                // replaced below.
                java.util.Calendar startDate = java.util.Calendar.getInstance();
                // java.util.Calendar months are zero-based, so 0 is January and the picker range
                // starts on 23 January 2013.
                startDate.set(2013,0,23);

                FrameLayout layout1 = (FrameLayout) v.findViewById(R.id.fl);
                // The wheel shows only the last three of its six columns, matching the 时/分/秒
                // labels, and starts at now, which is also its upper bound. Its select callback
                // forwards the chosen Date to getTime, and the confirm handler below triggers it
                // through returnData.
                TimePickerView pvTime = new TimePickerBuilder(activity.getBaseContext(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        calendarListener.getTime(date);
                        LogHelper.d("--- date:"+date.toString());
                    }
                })
                        .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                                tvFinish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                ivCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                            }
                        })
                        .setType(new boolean[]{false, false, false, true, true, true})
                        .setLabel("", "", "", "时", "分", "秒")
                        .setDividerColor(Color.DKGRAY)
                        .setContentTextSize(20)
                        .setDate(endDate)
                        .setRangDate(startDate,endDate)
                        .setDecorView(layout1)
                        .setOutSideColor(0)
                        .setOutSideCancelable(false)
                        .build();
                // Together with setOutSideCancelable(false), this stops back presses and outside
                // touches from closing the embedded picker by themselves.
                pvTime.setKeyBackCancelable(false);
                // Shows the picker without animation inside layout1, the FrameLayout set as its
                // decor view, so it appears within the dialog.
                pvTime.show(v,false);

                Calendar[] mCalendar = new Calendar[1];
                 // Assigns the static field rather than a local, so the view stays reachable from
                 // CalendarDialogUtil after this call returns.
                 calendarView = v.findViewById(R.id.calendarView);
                TextView tv_year_month = v.findViewById(R.id.tv_year_month);
                ImageView ivArrowLeft = v.findViewById(R.id.iv_arrow_left);
                ImageView ivArrowRight = v.findViewById(R.id.iv_arrow_right);
                TextView tvCancel = v.findViewById(R.id.tv_cancel);
                TextView tvConfirm = v.findViewById(R.id.tv_confirm);

                calendarView.setWeekBar(EnglishWeekBar.class);
                calendarView.putMultiSelect(calendarList);

                tv_year_month.setText(calendarView.getCurYear() + "年" + calendarView.getCurMonth() + "月");

                ivArrowLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        calendarView.scrollToPre();
                        LogHelper.d("want want:month:"+calendarView.getCurMonth());
                        LogHelper.d("want want:year:"+calendarView.getCurYear());
                    }
                });

                ivArrowRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        calendarView.scrollToNext();
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.doDismiss();
                    }
                });

                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mCalendar[0] == null) {
                            Toast.makeText(activity, "请选择一个日期", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Runs before getValue, so the listener receives the wheel's time through
                        // getTime first and the chosen day second. Both happen only after a day
                        // has been picked.
                        pvTime.returnData();
                        calendarListener.getValue(mCalendar[0]);
                        d.doDismiss();
                    }
                });

                calendarView.setOnMonthChangeListener(new com.haibin.calendarview.CalendarView.OnMonthChangeListener() {
                    @Override
                    public void onMonthChange(int year, int month) {
                        Log.e("onMonthChange", "  goood -- " + year + "  --  " + month);
                        tv_year_month.setText(year + "年" + month + "月");
                        calendarListener.getYearMonth(year+"_"+month);
                    }
                });
                calendarView.setOnCalendarSelectListener(new com.haibin.calendarview.CalendarView.OnCalendarSelectListener() {
                    @Override
                    public void onCalendarOutOfRange(Calendar calendar) {

                    }

                    @Override
                    public void onCalendarSelect(Calendar calendar, boolean isClick) {
                        Log.e("onDateSelected", "  -- " + calendar.getYear() +
                                "  --  " + calendar.getMonth() +
                                "  -- " + calendar.getDay() + "  --  " + isClick + "  --   " +
                                calendar.getScheme());
                        mCalendar[0] = calendar;

                    }
                });
                // Expects year-month-day with numeric parts, for example 2021-3-24 scrolls to 24
                // March 2021. The month is passed on unchanged, so 3 means March, as in the
                // header. A string with a dash but fewer than three parts, or with non-numeric
                // parts, throws from the indexing or from parseInt.
                if (!TextUtils.isEmpty(selectedDateString) && selectedDateString.contains("-")){
                    String[] date = selectedDateString.split("-");
                    int year = Integer.parseInt(date[0]);
                    int month = Integer.parseInt(date[1]);
                    int day = Integer.parseInt(date[2]);
                    calendarView.scrollToCalendar(year,month,day);
                }
                else {
                    // Null, empty or dash-free input scrolls to today instead.
                    calendarView.scrollToCurrent();
                }

            }

        })
                .setAlign(BaseDialog.ALIGN.DEFAULT)
                .setCancelable(true)
                .show();
    }
}
