// Stand-in for the XPopup library (com.lxj.xpopup): a list popup that opens just below a view.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachPopupView extends BasePopupView {
    private final View atView;
    private final int offsetX;
    private final int offsetY;

    public AttachPopupView(Context context, View atView, String[] data, OnSelectListener listener, boolean shadowBg,
                           boolean clickThrough, boolean dark, int maxHeight, int offsetX, int offsetY) {
        super(context, null, data, listener, shadowBg, clickThrough, dark, maxHeight);
        this.atView = atView;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void show() {
        if (atView != null) {
            int[] location = new int[2];
            atView.getLocationOnScreen(location);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0] + offsetX;
            params.y = location[1] + atView.getHeight() + offsetY;
            dialog.getWindow().setAttributes(params);
        }
        super.show();
    }
}
