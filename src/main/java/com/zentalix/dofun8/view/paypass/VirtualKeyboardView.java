/*
 * Builds a twelve-key digit pad under a hide bar that is inflated from the layout. The keys are
 * made in code from a fixed table and added to the layout's grid in table order, so the grid's
 * column count decides where rows wrap. A tap on a non-blank key reports its digit to the single
 * listener set by the owner, or reports null for delete. The hide bar is handed out through its
 * getter so the owner can wire it.
 */
package com.zentalix.dofun8.view.paypass;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalix.dofun8.R;

/**
 * The digit keypad under the password cells: a hide bar on top, then 1-9, 0 and delete.
 */
public class VirtualKeyboardView extends LinearLayout {
    /**
     * Table order is grid order; the empty entry is the blank cell left of 0, and it gets no click
     * handler.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "⌫"};
    private RelativeLayout layoutBack;
    private OnKeyClickListener onKeyClickListener;

    public VirtualKeyboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.virtual_keyboard_view, this);
        layoutBack = findViewById(R.id.keyboard_back);
        GridLayout grid = findViewById(R.id.keyboard_grid);
        // Converts 44 dp to pixels; at density 2.0 each key is 88 px tall.
        int height = (int) (44 * getResources().getDisplayMetrics().density);
        for (final String key : KEYS) {
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setTextSize(22);
            keyView.setTextColor(0xFF333333);
            keyView.setGravity(Gravity.CENTER);
            keyView.setBackgroundColor(key.isEmpty() || key.equals("⌫") ? 0xFFE0E0E0 : 0xFFFFFFFF);
            // A column spec with weight 1 and a width of 0 makes the keys in a row share its width
            // equally.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.height = height;
            params.setMargins(1, 1, 1, 1);
            if (!key.isEmpty())
                keyView.setOnClickListener(v -> {
                    // The listener is read at tap time, so one set after construction still works;
                    // with none set, taps do nothing.
                    if (onKeyClickListener != null)
                        onKeyClickListener.onKeyClick(key.equals("⌫") ? null : key);
                });
            grid.addView(keyView, params);
        }
    }

    public RelativeLayout getLayoutBack() {
        return layoutBack;
    }

    void setOnKeyClickListener(OnKeyClickListener listener) {
        onKeyClickListener = listener;
    }

    interface OnKeyClickListener {
        /** A digit, or null for delete. */
        void onKeyClick(String key);
    }
}
