/*
 * Builds a scrollable column of fixed-height text rows with offset blank rows at each end. It is
 * sized to show 2*offset+1 rows, so the selected item sits in the middle. Every scroll change
 * restarts a 100 ms timer. When scrolling pauses, settle rounds the scroll position to an item
 * index, and select snaps to it, recolours the rows and notifies the listener only if the index
 * changed. setOffset has to come before setItems, because the blank rows are created there.
 */
package com.jalnenor.devicemodule.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: offset blank rows above and below, the middle row is the
 * selection. When scrolling stops the wheel snaps to the nearest item and reports it.
 */
public class WheelView extends ScrollView {
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private final LinearLayout views;
    private final int itemHeight;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex = -1;
    private OnWheelViewListener listener;
    /**
     * Converts scroll to an index by rounding. scrollY 130 with itemHeight 40 gives 3.25, which
     * rounds to item 3.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            select(Math.round((float) getScrollY() / itemHeight));
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items = new ArrayList<>(list);
        views.removeAllViews();
        // i runs from -offset to size+offset-1. With offset 1 and three items this makes five
        // rows, and the first and last are blank.
        for (int i = -offset; i < items.size() + offset; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(i >= 0 && i < items.size() ? items.get(i) : "");
            views.addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /**
     * Calling this before setItems does nothing, because select returns while items is empty.
     */
    public void setSelection(int position) {
        select(position);
    }

    private void select(int index) {
        if (items.isEmpty()) {
            return;
        }
        // Out-of-range positions are clamped to the first or last item.
        index = Math.max(0, Math.min(index, items.size() - 1));
        // scrollTo fires onScrollChanged, which posts settle again. That second pass finds the
        // same index, so it neither scrolls nor notifies.
        if (getScrollY() != index * itemHeight) {
            scrollTo(0, index * itemHeight);
        }
        // Child i shows item i - offset, so child index+offset is the selected row.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == index + offset ? Color.BLACK : Color.LTGRAY);
        }
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onSelected(index, items.get(index));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to exactly 2*offset+1 rows, whatever the parent asks for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-applies the selected item's scroll after layout, because setSelection may run before
        // the rows have any height to scroll over.
        if (selectedIndex >= 0) {
            scrollTo(0, selectedIndex * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        removeCallbacks(settle);
        postDelayed(settle, 100);
    }
}
