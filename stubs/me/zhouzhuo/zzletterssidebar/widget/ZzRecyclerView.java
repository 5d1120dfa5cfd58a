// Stand-in for ZzLettersSideBar's ZzRecyclerView: a RecyclerView that lays its rows out in a vertical list.
package me.zhouzhuo.zzletterssidebar.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ZzRecyclerView extends RecyclerView {

    public ZzRecyclerView(Context context) {
        this(context, null);
    }

    public ZzRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZzRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
