/*
 * Builds a vertical LinearLayout holding a top-aligned EditText of at least four lines and a
 * right-aligned TextView showing the typed length over the maximum. The maximum comes from
 * android:maxLength, falling back to 200; it caps input through a length filter and is the
 * counter's denominator. A text watcher refreshes the counter after every change, and the
 * constructor refreshes it once so it starts at 0/max.
 */
package com.yx.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A multi-line text box with a "typed/maximum" counter under it. The hint and maxLength come from
 * android:hint and android:maxLength (default 200).
 */
public class FJEditTextCount extends LinearLayout {
    private final EditText editText;
    private final TextView count;
    private final int max;

    public FJEditTextCount(Context context) {
        this(context, null);
    }

    public FJEditTextCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Indexes 0 and 1 below follow this array's order: maxLength, then hint.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength, android.R.attr.hint});
        max = a.getInt(0, 200);
        // This is null when android:hint is absent, which leaves the box with no hint.
        CharSequence hint = a.getText(1);
        // The TypedArray is recycled once both values are read and must not be used after this.
        a.recycle();
        editText = new EditText(context);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinLines(4);
        editText.setBackground(null);
        editText.setHint(hint);
        // Typing or pasting stops at max characters, so the counter never shows more than max/max.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        count = new TextView(context);
        count.setGravity(Gravity.END);
        addView(count, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int c, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int c) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        updateCount();
    }

    private void updateCount() {
        // Locale.US keeps the digits ASCII whatever the device language.
        count.setText(String.format(Locale.US, "%d/%d", editText.length(), max));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public String getHint() {
        // A missing hint comes back as an empty string rather than null.
        return editText.getHint() == null ? "" : editText.getHint().toString();
    }
}
