// Stand-in for Kongzue DialogV3 (com.kongzue.dialog, not served): a message dialog with up to
// three buttons, an AppCompat AlertDialog underneath.
package com.kongzue.dialog.v3;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;

public class MessageDialog extends BaseDialog {
    private final AppCompatActivity activity;
    private CharSequence title, message;
    private String okButton, cancelButton, otherButton;
    private OnDialogButtonClickListener onOkButtonClickListener, onCancelButtonClickListener;
    private TextInfo buttonTextInfo, buttonPositiveTextInfo;
    private int buttonOrientation = LinearLayout.HORIZONTAL;

    private MessageDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static MessageDialog build(AppCompatActivity activity) {
        return new MessageDialog(activity);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                     String okButton, String cancelButton, String otherButton) {
        MessageDialog d = build(activity).setTitle(title).setMessage(message);
        d.okButton = okButton;
        d.cancelButton = cancelButton;
        d.otherButton = otherButton;
        return d.show();
    }

    /** One look only. */
    public MessageDialog setStyle(DialogSettings.STYLE style) {
        return this;
    }

    public MessageDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public MessageDialog setOkButton(String text, OnDialogButtonClickListener listener) {
        okButton = text;
        onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog setCancelButton(String text, OnDialogButtonClickListener listener) {
        cancelButton = text;
        onCancelButtonClickListener = listener;
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog setButtonTextInfo(TextInfo textInfo) {
        buttonTextInfo = textInfo;
        return this;
    }

    public MessageDialog setButtonPositiveTextInfo(TextInfo textInfo) {
        buttonPositiveTextInfo = textInfo;
        return this;
    }

    public MessageDialog setButtonOrientation(int orientation) {
        buttonOrientation = orientation;
        return this;
    }

    public MessageDialog show() {
        AlertDialog alert = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(okButton, null).setNegativeButton(cancelButton, null)
                .setNeutralButton(otherButton, null).create();
        dialog = alert;
        alert.show();
        bind(alert, DialogInterface.BUTTON_POSITIVE, buttonPositiveTextInfo);
        bind(alert, DialogInterface.BUTTON_NEGATIVE, buttonTextInfo);
        bind(alert, DialogInterface.BUTTON_NEUTRAL, buttonTextInfo);
        return this;
    }

    // The listeners are read at click time, so one set after show() still counts.
    private void bind(AlertDialog alert, int which, TextInfo textInfo) {
        Button button = alert.getButton(which);
        if (textInfo != null) button.setTextColor(textInfo.getFontColor());
        if (button.getParent() instanceof LinearLayout) ((LinearLayout) button.getParent()).setOrientation(buttonOrientation);
        button.setOnClickListener(v -> {
            // This stub has no listener for the other (neutral) button, so a tap on it only closes
            // the dialog. The library takes a click listener for each of its three buttons.
            OnDialogButtonClickListener l = which == DialogInterface.BUTTON_POSITIVE ? onOkButtonClickListener
                    : which == DialogInterface.BUTTON_NEGATIVE ? onCancelButtonClickListener : null;
            if (l == null || !l.onClick(this, v)) doDismiss();
        });
    }
}
