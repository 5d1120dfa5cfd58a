/*
 * Adds nothing to the support SwipeRefreshLayout: both constructors pass straight to the parent,
 * so it behaves exactly like the library widget.
 */
package com.yx.base.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The lists' pull-to-refresh container.
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {

    public SuperSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
