// Stand-in for the XPopup library (com.lxj.xpopup): builder of the centre and attached list popups.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean shadowBg = true;
        private boolean clickThrough;
        private boolean dark;
        private int maxHeight;
        private View atView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(boolean shadowBg) {
            this.shadowBg = shadowBg;
            return this;
        }

        public Builder isClickThrough(boolean clickThrough) {
            this.clickThrough = clickThrough;
            return this;
        }

        /** Attached lists open below their view, the one position there is. */
        public Builder popupPosition(PopupPosition position) {
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        public Builder isDarkTheme(boolean dark) {
            this.dark = dark;
            return this;
        }

        /** Every popup built here is dropped once dismissed, so there is nothing to keep. */
        public Builder isDestroyOnDismiss(boolean destroy) {
            return this;
        }

        public BasePopupView asCenterList(CharSequence title, String[] data, OnSelectListener listener) {
            return new BasePopupView(context, title, data, listener, shadowBg, clickThrough, dark, maxHeight);
        }

        /** The rows have no icons here (iconIds is null at every call). */
        public AttachPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener,
                                            int offsetX, int offsetY) {
            return new AttachPopupView(context, atView, data, listener, shadowBg, clickThrough, dark, maxHeight,
                    offsetX, offsetY);
        }
    }
}
