// Stand-in for the XPopup library (com.lxj.xpopup): a list popup shown as a dialog; tapping a row
// closes it and reports the row's position and text.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class BasePopupView {
    protected final Dialog dialog;

    public BasePopupView(Context context, CharSequence title, String[] data, OnSelectListener listener,
                         boolean shadowBg, boolean clickThrough, boolean dark, int maxHeight) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        int textColor = dark ? Color.WHITE : Color.BLACK;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(dark ? 0xFF333333 : Color.WHITE);
        if (title != null && title.length() > 0) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(textColor);
            titleView.setPadding(32, 24, 32, 24);
            box.addView(titleView);
        }
        ListView list = new ListView(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                if (maxHeight > 0) {
                    heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthSpec, heightSpec);
            }
        };
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(textColor);
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            listener.onSelect(position, data[position]);
        });
        box.addView(list);
        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (!shadowBg) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (clickThrough) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
