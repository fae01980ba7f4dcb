package com.jalnenor.devicemodule.custom.calendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Week bar of the calendar dialogs: the days of the week in English, Sunday first.
 */
public class EnglishWeekBar extends LinearLayout {

    public EnglishWeekBar(Context context) {
        super(context);
        for (String day : new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}) {
            TextView tv = new TextView(context);
            tv.setText(day);
            tv.setGravity(Gravity.CENTER);
            // Zero width with weight 1 gives the seven days equal shares of the bar.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
