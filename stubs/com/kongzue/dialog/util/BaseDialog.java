// Stand-in for Kongzue DialogV3 (com.kongzue.dialog, not served): the base of its dialogs, an
// Android Dialog underneath.
package com.kongzue.dialog.util;

import android.app.Dialog;

public abstract class BaseDialog {
    public enum ALIGN { DEFAULT }

    protected Dialog dialog;

    public void doDismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
