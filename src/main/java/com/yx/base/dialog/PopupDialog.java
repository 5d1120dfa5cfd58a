/*
 * Builds a bottom sheet from a list of strings. The constructor pins the window to the bottom at
 * full width, inflates one TextView row per string into a LinearLayout and wires the cancel
 * button. A row's click first dismisses the dialog and then reports the row's index to the
 * listener. That listener can be set after construction, since the click reads the field only at
 * click time.
 */
package com.yx.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.base.R;

import java.util.List;

/**
 * A bottom sheet of choices with a cancel button. A tap on a choice dismisses the dialog and
 * reports its position.
 */
public class PopupDialog extends Dialog {
    /**
     * Read when a row is clicked, so it may be set or replaced after construction; while it is
     * null, a tap only dismisses.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public PopupDialog(Context context, List<String> data) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.dialog_popup);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        LinearLayout items = findViewById(R.id.popupDialog_items);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < data.size(); i++) {
            // Copied into a final local so each lambda keeps its own index: with data [a, b],
            // tapping b reports 1.
            final int position = i;
            TextView item = (TextView) inflater.inflate(R.layout.item_popup_dialog, items, false);
            item.setText(data.get(i));
            item.setOnClickListener(v -> {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            items.addView(item);
        }
        findViewById(R.id.popupDialog_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
