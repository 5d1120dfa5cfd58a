/*
 * Shows FriendListDto entries in a letter-sorted RecyclerView where each row carries a selection
 * mark, built on the zzletterssidebar BaseSortRecyclerViewAdapter. getViewHolder maps view types
 * to header, footer or row holders, and onBindViewHolder fills rows with the remark, an avatar
 * from LoadAvatarUtils and a selected or unselected icon through ImageLoadUtil. The icon depends
 * only on each FriendListDto's isSelect flag, so changing that flag and rebinding a row updates
 * its mark. initLetter and initClickListener from the base class run per row with the data index.
 */
package com.zentalix.dofun8.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.dofun8.R;
import com.zentalix.dofun8.model.FriendListDto;
import com.zentalix.dofun8.utils.LoadAvatarUtils;
import com.yx.base.utils.ImageLoadUtil;

import java.util.List;

import me.zhouzhuo.zzletterssidebar.adapter.BaseSortRecyclerViewAdapter;
import me.zhouzhuo.zzletterssidebar.viewholder.BaseRecyclerViewHolder;

public class FriendSelectAdapter extends BaseSortRecyclerViewAdapter<FriendListDto, BaseRecyclerViewHolder> {
    private Context mContext;

    public FriendSelectAdapter(Context context, List<FriendListDto> datas) {
        super(context, datas);
        this.mContext = context;
    }

    public static class MyViewHolder extends BaseRecyclerViewHolder {
        protected ImageView ivSelect;
        protected TextView tvName;
        protected ImageView ivHead;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.itemFriendSelect_name);
            this.ivHead = itemView.findViewById(R.id.itemFriendSelect_head);
            this.ivSelect = itemView.findViewById(R.id.itemFriendSelect_select);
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

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_friend_select;
    }

    /**
     * Returns 0, as getHeaderLayoutId does, so unlike FriendListAdapter this list names no footer
     * layout.
     */
    @Override
    public int getFooterLayoutId() {
        return 0;
    }

    @Override
    public BaseRecyclerViewHolder getViewHolder(View view, int viewType) {
        // Type 0 becomes a HeaderHolder, type 2 a FooterHolder, and any other type falls through
        // to the selectable row holder.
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
            // Subtract the header rows to reach the data: with no header, position 5 is mDatas
            // index 5, and with one header it is index 4.
            int dataIndex = position - getHeadViewSize();
            if (dataIndex < this.mDatas.size()) {
                initLetter(holder, dataIndex);
                FriendListDto friend = this.mDatas.get(dataIndex);
                MyViewHolder rowHolder = (MyViewHolder) holder;
                rowHolder.tvName.setText(friend.getRemark());
                LoadAvatarUtils.LoadUserAvatar(this.mContext, friend.getAvatar_url(), rowHolder.ivHead);
                // Both branches set an icon, so a recycled holder never keeps the previous row's
                // mark. The xuanzhong drawable is shown for a selected friend and the weixuanzhong
                // drawable for any other friend.
                if (friend.isSelect()) {
                    ImageLoadUtil.displayImage(this.mContext, R.drawable.xuanzhong, rowHolder.ivSelect);
                } else {
                    ImageLoadUtil.displayImage(this.mContext, R.drawable.weixuanzhong, rowHolder.ivSelect);
                }
                initClickListener(holder, dataIndex);
            }
        } else if (holder instanceof HeaderHolder) {
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).tvFoot.setText(getContentCount() + this.mContext.getString(R.string.friend_num));
        }
    }
}
