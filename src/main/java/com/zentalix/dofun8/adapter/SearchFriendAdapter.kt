/*
 * Shows friend search results with the part of each nickname matching keyWord coloured, and loads
 * each avatar. keyWord is read on every bind, so it must be set before rows are bound or rebound
 * for the highlight to match the current query.
 */
package com.zentalix.dofun8.adapter

import android.graphics.Color
import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.SearchFriendDto
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.yx.base.utils.KeyWordUtil

class SearchFriendAdapter(@LayoutRes layoutResId: Int, data: List<SearchFriendDto>) : BaseQuickAdapter<SearchFriendDto, BaseViewHolder>(layoutResId, data) {
    var keyWord=""
    override fun convert(helper: BaseViewHolder?, item: SearchFriendDto?) {
        // The highlight colour is parsed from the hex string again on each bind.
        val targetColor = Color.parseColor("#3bbdd7")
        helper!!.setText(R.id.itemFriendSearch_name, KeyWordUtil.matcherSearchTitle(targetColor, item!!.nick_name, keyWord))
        LoadAvatarUtils.LoadUserAvatar(mContext,item.avatar_url,helper.getView(R.id.itemFriendSearch_img))
    }

}
