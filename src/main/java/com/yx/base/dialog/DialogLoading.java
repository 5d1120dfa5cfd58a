package com.yx.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.yx.base.R;

/**
 * The loading dialog: a spinner and a label, not cancelable by touch outside.
 */
public class DialogLoading extends Dialog {
    private final TextView label;

    public DialogLoading(Context context) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        label = findViewById(R.id.dialogLoading_label);
    }

    public void setDialogLabel(String text) {
        label.setText(text);
    }
}
