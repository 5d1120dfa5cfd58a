/*
 * Gives each grid cell left, right and top offsets so that every column loses the same width while
 * the gaps between columns come out close to horizontalSpace. The offsets can also be painted in a
 * colour.
 */
package com.yx.base.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even gaps in a grid: horizontalSpace between columns, verticalSpace between rows, leftEdge and
 * rightEdge at the sides, painted in color. The first headerCount items (adapter headers) get no
 * gaps. One argument: the same space everywhere, transparent.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final int leftEdge;
    private final int rightEdge;
    private final int headerCount;
    /**
     * Colour 0, which the one-argument constructor passes, turns painting off in onDraw.
     */
    private final Paint paint = new Paint();

    public GridDividerItemDecoration(int space) {
        this(space, space, space, space, 0, 0);
    }

    public GridDividerItemDecoration(int horizontalSpace, int verticalSpace, int leftEdge, int rightEdge, int color, int headerCount) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.leftEdge = leftEdge;
        this.rightEdge = rightEdge;
        this.headerCount = headerCount;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adapter headers come out negative and get no offsets.
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0) {
            return;
        }
        int span = spanCount(parent);
        int column = position % span;
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // A staggered grid places items by height, so its real span index replaces the column
            // guessed from the position.
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        // perItem is the total horizontal offset that every cell carries. With span 3, edges 10
        // and space 10, perItem is 40 / 3 = 13, and the columns get left/right offsets of 10/3,
        // 7/6 and 4/9, so each inner gap is 3 + 7 = 10 and 6 + 4 = 10.
        int perItem = (leftEdge + rightEdge + (span - 1) * horizontalSpace) / span;
        outRect.left = leftEdge + column * (horizontalSpace - perItem);
        outRect.right = perItem - outRect.left;
        // Only the first span items count as the top row and get no top gap.
        outRect.top = position >= span ? verticalSpace : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint.getColor() == 0) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Reads back the offsets that getItemOffsets gave this child, so the painted bands
            // match them.
            parent.getLayoutManager().calculateItemDecorationsForChild(child, offsets);
            // Draws the left band, then the right band, then a top band across the child's width;
            // header offsets are zero, so nothing shows for headers.
            c.drawRect(child.getLeft() - offsets.left, child.getTop() - offsets.top, child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop() - offsets.top, child.getRight() + offsets.right, child.getBottom(), paint);
            c.drawRect(child.getLeft(), child.getTop() - offsets.top, child.getRight(), child.getTop(), paint);
        }
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getSpanCount();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) lm).getSpanCount();
        }
        // Any other layout manager is treated as a single column.
        return 1;
    }
}
