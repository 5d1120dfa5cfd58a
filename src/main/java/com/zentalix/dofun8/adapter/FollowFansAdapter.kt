/*
 * Binds a FansDto to a follow or fans row with nickname, intro, avatar and a follow-state label.
 * The label's text and color come from the item's is_each_attention, the adapter-wide isFollow
 * flag and the item's isCancelFollow. The label view is registered as a child click, so the owning
 * screen handles taps on it.
 */
package com.zentalix.dofun8.adapter

import android.os.Build
import android.support.annotation.ColorRes
import android.support.annotation.LayoutRes
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.FansDto
import com.zentalix.dofun8.utils.LoadAvatarUtils

class FollowFansAdapter(var isFollow: Boolean, @LayoutRes layoutResId: Int, data: MutableList<FansDto>) : BaseQuickAdapter<FansDto, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: FansDto?) {
        helper!!.setText(R.id.itemFollowFans_name, item!!.nick_name)
                .setText(R.id.itemFollowFans_intro, item.intro)
                .addOnClickListener(R.id.itemFollowFans_type)

        LoadAvatarUtils.LoadUserAvatar(mContext, item.avatar_url, helper.getView(R.id.itemFollowFans_head))
        // Branch order matters: a mutual follow wins over isFollow, and isCancelFollow true falls
        // through to the plain follow label in black. For example, is_each_attention 1 with
        // isCancelFollow false gives mutual_follow; isFollow true with is_each_attention 0 gives
        // already_follow.
        if (item.is_each_attention == 1 && (!item.isCancelFollow)) {
            helper.setText(R.id.itemFollowFans_type, mContext.getString(R.string.mutual_follow))
            helper.getView<TextView>(R.id.itemFollowFans_type).setTextColor(getColor(R.color.textcolor_80))
        } else if (isFollow && (!item.isCancelFollow)) {
            helper.setText(R.id.itemFollowFans_type, mContext.getString(R.string.already_follow))
            helper.getView<TextView>(R.id.itemFollowFans_type).setTextColor(getColor(R.color.textcolor_80))
        } else {
            helper.setText(R.id.itemFollowFans_type, mContext.getString(R.string.follow))
            helper.getView<TextView>(R.id.itemFollowFans_type).setTextColor(getColor(R.color.black))
        }
    }

    /**
     * Resolves a color resource on every API level. It calls Context.getColor from API 23 (M) and
     * the deprecated Resources.getColor below that, which is why the deprecation warning is
     * suppressed.
     */
    @Suppress("DEPRECATION")
    private fun getColor(@ColorRes colorRes: Int): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mContext.getColor(colorRes)
        } else {
            mContext.resources.getColor(colorRes)
        }
    }
}
