/*
 * Toolbar subclass whose constructors add two TextViews. One is a left title at the start edge,
 * which shows text with a drawable before it and takes a click listener. The other is a
 * single-line main title centred in the bar. The setters only restyle or fill these two views.
 */
package com.yx.base.toolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A Toolbar with a centred main title and a left title that carries the back arrow.
 */
public class SimpleToolbar extends Toolbar {
    private final TextView mainTitle;
    private final TextView leftTitle;

    public SimpleToolbar(Context context) {
        this(context, null);
    }

    public SimpleToolbar(Context context, AttributeSet attrs) {
        // Falls back to the support toolbarStyle attribute, as Toolbar's own two-argument
        // constructor does.
        this(context, attrs, android.support.v7.appcompat.R.attr.toolbarStyle);
    }

    public SimpleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        leftTitle = new TextView(context);
        leftTitle.setGravity(Gravity.CENTER_VERTICAL);
        // Full bar height with vertical centring keeps the left text level with the middle of the
        // bar, whatever the bar's height.
        addView(leftTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        mainTitle = new TextView(context);
        mainTitle.setSingleLine();
        // Gravity.CENTER in Toolbar.LayoutParams centres the title horizontally and vertically in
        // the bar.
        addView(mainTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMainTitleColor(int color) {
        mainTitle.setTextColor(color);
    }

    /** In sp. */
    public void setMainTitleSize(float size) {
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setLeftTitleTextDrawable(String text, int drawableLeft) {
        leftTitle.setText(text);
        // Passing 0 as drawableLeft shows no icon; the top, right and bottom drawables are always
        // cleared.
        leftTitle.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0);
    }

    public void setLeftTitleClickListener(View.OnClickListener listener) {
        leftTitle.setOnClickListener(listener);
    }
}
