/*
 * A dialog with a theme that shows a message in the dialog_progress layout. setMsg can change the
 * text while the dialog is open.
 */
package com.talnetra.device.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.talnetra.device.R;

/**
 * 等待对话框
 */
public class MProgressDialog extends Dialog {
    private final TextView tvMsg;

    public MProgressDialog(Context context, int themeResId, String msg) {
        super(context, themeResId);
        // The layout has to be set before findViewById, or tv_msg would not be found.
        setContentView(R.layout.dialog_progress);
        tvMsg = findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
    }

    public void setMsg(String msg) {
        tvMsg.setText(msg);
    }
}
