/*
 * Shows FriendListDto entries in a letter-sorted RecyclerView built on BaseSortRecyclerViewAdapter
 * from the zzletterssidebar library. getViewHolder turns each view type into a header, footer or
 * row holder, and onBindViewHolder fills each holder according to its class. A row shows the
 * friend's remark as its name, an intro line and an avatar loaded through LoadAvatarUtils. The
 * base class's initLetter and initClickListener run for each row with its data index. The footer
 * reads the content count followed by the friend_num string resource.
 */
package com.zentalix.dofun8.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.dofun8.R;
import com.zentalix.dofun8.model.FriendListDto;
import com.zentalix.dofun8.utils.LoadAvatarUtils;

import java.util.List;

import me.zhouzhuo.zzletterssidebar.adapter.BaseSortRecyclerViewAdapter;
import me.zhouzhuo.zzletterssidebar.viewholder.BaseRecyclerViewHolder;

public class FriendListAdapter extends BaseSortRecyclerViewAdapter<FriendListDto, BaseRecyclerViewHolder> {
    private Context mContext;

    public FriendListAdapter(Context context, List<FriendListDto> datas) {
        super(context, datas);
        this.mContext = context;
    }

    public static class MyViewHolder extends BaseRecyclerViewHolder {
        protected TextView tvName;
        protected TextView tvIntro;
        protected ImageView ivHead;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.itemFriendList_name);
            this.tvIntro = itemView.findViewById(R.id.itemFriendList_intro);
            this.ivHead = itemView.findViewById(R.id.itemFriendList_head);
        }
    }

    public static class HeaderHolder extends BaseRecyclerViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterHolder extends BaseRecyclerViewHolder {
        protected TextView tvFoot;

        public FooterHolder(View itemView) {
            super(itemView);
            this.tvFoot = itemView.findViewById(R.id.friendlistFooter_txt);
        }
    }

    /**
     * Returns 0 instead of a layout resource, so no header layout is supplied, while
     * getFooterLayoutId names a real footer layout.
     */
    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_friend_list;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.item_friendlist_footer;
    }

    /**
     * View type 0 gives a HeaderHolder, 2 a FooterHolder and every other value a MyViewHolder, so
     * a new row type needs its own branch before the fallback.
     */
    @Override
    public BaseRecyclerViewHolder getViewHolder(View view, int viewType) {
        if (viewType == 0) {
            return new HeaderHolder(view);
        }
        if (viewType == 2) {
            return new FooterHolder(view);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // Adapter positions count header rows first, so they are subtracted: with one header,
            // position 3 reads mDatas index 2.
            int dataIndex = position - getHeadViewSize();
            // Only the upper bound is checked. A position at or beyond the end of the data leaves
            // the holder's views unchanged.
            if (dataIndex < this.mDatas.size()) {
                initLetter(holder, dataIndex);
                MyViewHolder rowHolder = (MyViewHolder) holder;
                rowHolder.tvName.setText(this.mDatas.get(dataIndex).getRemark());
                rowHolder.tvIntro.setText(this.mDatas.get(dataIndex).getIntro());
                LoadAvatarUtils.LoadUserAvatar(this.mContext, this.mDatas.get(dataIndex).getAvatar_url(), rowHolder.ivHead);
                initClickListener(holder, dataIndex);
            }
        } else if (holder instanceof HeaderHolder) {
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).tvFoot.setText(getContentCount() + this.mContext.getString(R.string.friend_num));
        }
    }
}
