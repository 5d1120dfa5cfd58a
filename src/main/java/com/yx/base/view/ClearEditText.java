/*
 * Shows a clear icon as the right compound drawable while the field has focus and text, and
 * empties the field when a tap lifts over that icon. Focus changes and every text change re-run
 * the same visibility check, and clearing the text runs it again, which hides the icon.
 */
package com.yx.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yx.base.R;

/**
 * An EditText with a clear button at its right end, shown while it is focused and not empty.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable clear;

    public ClearEditText(Context context) {
        super(context);
        setUp();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        clear = ContextCompat.getDrawable(getContext(), R.drawable.base_clear);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set here once to
        // its intrinsic size.
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        // The view holds only one focus listener; one set later by a caller replaces this one, and
        // focus changes then stop updating the icon.
        setOnFocusChangeListener((v, hasFocus) -> updateClear());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
            }
        });
        updateClear();
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot is
        // toggled.
        setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right drawable means the icon is showing. The hit area is the icon's width
        // inside the right padding: with width 300, right padding 10 and a 40-pixel icon, a
        // release at x 250 or more clears the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
            setText("");
            // Returning true consumes the release, so the base class never handles it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
