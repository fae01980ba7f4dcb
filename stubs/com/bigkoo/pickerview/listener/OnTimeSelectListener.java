// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): result of the time picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** The picked date; v is the view given to show(View, boolean), or null. */
    void onTimeSelect(Date date, View v);
}
