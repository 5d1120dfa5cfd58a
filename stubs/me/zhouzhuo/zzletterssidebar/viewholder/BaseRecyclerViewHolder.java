// Stand-in for ZzLettersSideBar's BaseRecyclerViewHolder: the holder type of a BaseSortRecyclerViewAdapter's rows.
package me.zhouzhuo.zzletterssidebar.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
