/*
 * Caps this ListView's height by replacing its layout params with LinearLayout.LayoutParams,
 * either at a number of rows or at a pixel maximum. Both caps share one row height, given by the
 * caller or measured once from the adapter's first row. They are recomputed when an adapter is set
 * or upHeight is called. The max-height pass runs second, so its params win when both caps are
 * set.
 */
package com.yx.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class FixItemListView extends ListView {

    /**
     * Zero turns the row-count cap off.
     */
    private int mMaxItemCount = 0;

    /**
     * Pixel cap; zero turns it off.
     */
    private int mMaxHeight = 0;

    /**
     * Cached row height in pixels; once nonzero it is not measured again, so only a setter that
     * takes an item height changes it.
     */
    private int itemHeight = 0;

    public FixItemListView(Context context) {
        super(context);
    }

    public FixItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixItemListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        resetListViewHeightForItemCount();

        resetListViewHeightForMaxHeight();
    }

    /**
     * 重新计算高度
     */
    public void upHeight() {
        // Call after the adapter's rows change, since setAdapter alone does not re-run these
        // passes.
        resetListViewHeightForItemCount();

        resetListViewHeightForMaxHeight();
    }

    public void setFixItemCount(int maxItemCount, int itemHeight) {
        mMaxItemCount = maxItemCount;
        this.itemHeight = itemHeight;
        resetListViewHeightForItemCount();
    }

    /**
     * Keeps whatever row height is already cached.
     */
    public void setFixItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        resetListViewHeightForItemCount();
    }

    public void setMaxHeight(int maxHeight, int itemHeight) {
        mMaxHeight = maxHeight;
        this.itemHeight = itemHeight;
        resetListViewHeightForMaxHeight();
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        resetListViewHeightForMaxHeight();
    }

    private void resetListViewHeightForItemCount() {
        ListAdapter adapter = getAdapter();
        if (adapter == null || mMaxItemCount == 0) {
            return;
        }
        LinearLayout.LayoutParams layoutParams;
        if(itemHeight == 0 && adapter.getCount() > 0){
            View listItem = adapter.getView(0, null, this);
            if (listItem == null) {
                return;
            }
            // Zero specs are UNSPECIFIED, so the row reports its natural height.
            listItem.measure(0, 0);
            itemHeight = listItem.getMeasuredHeight();
        }
        // With 10 rows, a cap of 4 and rows of 48px, the list gets 4 × 48 = 192px.
        if (adapter.getCount() <= mMaxItemCount) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, itemHeight * mMaxItemCount);
        }
        setLayoutParams(layoutParams);
    }

    private void resetListViewHeightForMaxHeight() {
        ListAdapter adapter = getAdapter();
        if (adapter == null || mMaxHeight == 0) {
            return;
        }
        LinearLayout.LayoutParams layoutParams;
        if(itemHeight == 0 && adapter.getCount() > 0){
            View listItem = adapter.getView(0, null, this);
            if (listItem == null) {
                return;
            }
            listItem.measure(0, 0);
            itemHeight = listItem.getMeasuredHeight();
        }
        // With an empty adapter itemHeight may stay 0, so the product is 0 and the list wraps its
        // content; 5 rows of 48px (240px) against a 200px cap gives 200px.
        if (adapter.getCount() * itemHeight <= mMaxHeight) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mMaxHeight);
        }
        setLayoutParams(layoutParams);
    }
}
