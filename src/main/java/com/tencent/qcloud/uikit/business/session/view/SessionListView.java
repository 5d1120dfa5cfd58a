/*
 * A RecyclerView of session rows that can close every row swiped sideways.
 */
package com.tencent.qcloud.uikit.business.session.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The session list; a row swiped open (a HorizontalScrollView row) is closed by resetState().
 */
public class SessionListView extends RecyclerView {

    public SessionListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetState() {
        // Only the attached children are covered; recycled rows are not, and a scroll position of
        // 0 is the closed state.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof HorizontalScrollView)
                ((HorizontalScrollView) child).smoothScrollTo(0, 0);
        }
    }
}
