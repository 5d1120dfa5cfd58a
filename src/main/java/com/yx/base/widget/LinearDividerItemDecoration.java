/*
 * Offsets each item before itself along the list's orientation: by the divider size, or by
 * startSpace for the first item. The last item also gets endSpace after it. The divider gaps are
 * then painted in the colour.
 */
package com.yx.base.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers of size px in color between the items of a linear list (either orientation), plus
 * startSpace before the first item and endSpace after the last.
 */
public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int startSpace;
    private final int endSpace;

    public LinearDividerItemDecoration(int color, int size, int startSpace, int endSpace) {
        paint.setColor(color);
        this.size = size;
        this.startSpace = startSpace;
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = state.getItemCount() - 1;
        // Three vertical items with size 2, start 8 and end 8 get tops of 8, 2 and 2, and the last
        // gets a bottom of 8.
        int before = position == 0 ? startSpace : size;
        int after = position == last ? endSpace : 0;
        // Only a horizontal LinearLayoutManager counts as horizontal; every other manager gets
        // vertical offsets.
        if (horizontal(parent)) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Colour 0 paints nothing and leaves plain gaps.
        if (paint.getColor() == 0) {
            return;
        }
        boolean horizontal = horizontal(parent);
        // Starting at 1 leaves the first attached child's leading gap unpainted. Each later child
        // gets a size-thick band just before it, and the start and end spaces are never painted.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (horizontal) {
                c.drawRect(child.getLeft() - size, child.getTop(), child.getLeft(), child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getTop() - size, child.getRight(), child.getTop(), paint);
            }
        }
    }

    private static boolean horizontal(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }
}
