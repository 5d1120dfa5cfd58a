/*
 * Binds each RecommendedDto in a collection list to its row view through BaseQuickAdapter's
 * convert callback, which the library calls whenever a position is bound. Each bind fills in the
 * avatar, name, formatted time and counts. It builds a coloured prefix of topics and mentions
 * ahead of the content, and sets the follow button from the relation code. It then picks one of
 * four image layouts by image count and sets the collection icon. Clicks on the follow and
 * collection views are only registered here, so handling them is up to the adapter's child-click
 * listener.
 */
package com.zentalix.dofun8.adapter

import android.os.Build
import android.support.annotation.LayoutRes
import android.support.annotation.RequiresApi
import android.text.Html
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.RecommendedDto
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.utils.ImageLoadUtil

import java.text.SimpleDateFormat

class MyCollectionAdapter(@LayoutRes layoutResId: Int, data: MutableList<RecommendedDto>) : BaseQuickAdapter<RecommendedDto, BaseViewHolder>(layoutResId, data) {

    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder?, item: RecommendedDto?) {
        // Both item and helper are force-unwrapped, so a null passed by the library throws here
        // before anything is drawn.
        LoadAvatarUtils.LoadUserAvatar(mContext, item!!.author_avatar_url, helper!!.getView(R.id.itemMyCollection_avatar))//头像
        // create_time is treated as seconds, so multiplying by 1000 gives the milliseconds
        // TimeUtils expects. For example, 1500000000 becomes 1500000000000 and is printed as
        // month-day hour:minute.
        helper.setText(R.id.itemMyCollection_name, item.author_name)//名字
                .setText(R.id.itemMyCollection_date, TimeUtils.millis2String(item.create_time * 1000, SimpleDateFormat("MM-dd HH:mm")))//日期
                .setText(R.id.itemMyCollection_praise, item.praise_num.toString())//赞的数量
                .setText(R.id.itemMyCollection_comment, item.comment_num.toString())//评论数量
                .addOnClickListener(R.id.itemRecommended_follow)
                .addOnClickListener(R.id.itemRecommended_collection)
        // Topics and then mentions are appended, each followed by a space. For example, topics
        // [#a, #b] and at_fuid [@c] give "#a #b @c ". A null list adds nothing.
        var topstr = ""
        if (item.topic_str != null) {
            for (topic in item.topic_str) {
                topstr += topic + " "
            }
        }
        if (item.at_fuid != null) {
            for (atFuid in item.at_fuid) {
                topstr += atFuid + " "
            }
        }
        // The prefix goes inside a font tag and is parsed together with content by Html.fromHtml,
        // so any markup inside content is interpreted rather than shown literally.
        helper.setText(R.id.itemMyCollection_content, Html.fromHtml("<font color='#3bbdd7'>$topstr</font> " + item.content))
        // When the author is the current user, this bind leaves the follow button's text and
        // background unchanged.
        if (item.author_id != UserManager.getId()) {
            // Relations 1 and 3 share the btn_a6a2a0_5 background and differ only in text: 1 shows
            // mutual_follow and 3 shows already_follow. Any other value shows follow on btn_bg_5.
            if (item.relatetion == 1 || item.relatetion == 3) {
                helper.getView<TextView>(R.id.itemRecommended_follow).setBackgroundResource(R.drawable.btn_a6a2a0_5)
                if (item.relatetion == 1) {
                    helper.setText(R.id.itemRecommended_follow, mContext.getString(R.string.mutual_follow))
                } else {
                    helper.setText(R.id.itemRecommended_follow, mContext.getString(R.string.already_follow))
                }
            } else {
                helper.setText(R.id.itemRecommended_follow, mContext.getString(R.string.follow))
                        .getView<TextView>(R.id.itemRecommended_follow).setBackgroundResource(R.drawable.btn_bg_5)
            }
        }

        //根据 imgs 判断是要显示纯文字还是带图片的
        if (item.images != null && item.images.size > 0 && item.images.get(0) == "") {
            // This mutates the item's own list, and only the first position is checked. For
            // example, ["", a, b] becomes [a, b] and is counted as two images on this and later
            // binds.
            item.images.removeAt(0)
        }
        // Null images count as 0. Every branch sets all four containers because row views are
        // reused, and a skipped container would keep the previous item's state. Five or more
        // images fall into else and only the first four are shown.
        when (item.images?.size ?: 0) {
            0 -> {
                helper.getView<View>(R.id.itemMyCollection_imageOne).visibility = View.GONE
                helper.getView<View>(R.id.itemMyCollection_imgTwo).visibility = View.GONE
                helper.getView<View>(R.id.itemMyCollection_imgThree).visibility = View.GONE
                helper.getView<View>(R.id.itemMyCollection_imgFour).visibility = View.GONE
            }

            1 -> {
                helper.getView<View>(R.id.itemMyCollection_imageOne).visibility = View.VISIBLE
                helper.getView<View>(R.id.itemMyCollection_imgTwo).visibility = View.GONE
                helper.getView<View>(R.id.itemMyCollection_imgThree).visibility = View.GONE
                helper.getView<View>(R.id.itemMyCollection_imgFour).visibility = View.GONE
                ImageLoadUtil.displayImage(mContext, item.images[0], helper.getView(R.id.itemMyCollection_imageOne))
            }

            2 -> {
                // INVISIBLE, unlike GONE, keeps the single-image view's space in the layout. The 3
                // and 4+ branches do the same.
                helper.getView<View>(R.id.itemMyCollection_imageOne).visibility = View.INVISIBLE
                helper.getView<View>(R.id.itemMyCollection_imgTwo).visibility = View.VISIBLE
                helper.getView<View>(R.id.itemMyCollection_imgThree).visibility = View.GONE
                helper.getView<View>(R.id.itemMyCollection_imgFour).visibility = View.GONE
                ImageLoadUtil.displayImage(mContext, item.images[0], helper.getView(R.id.itemMyCollection_imageTwo_one))
                ImageLoadUtil.displayImage(mContext, item.images[1], helper.getView(R.id.itemMyCollection_imageTwo_two))
            }

            3 -> {
                helper.getView<View>(R.id.itemMyCollection_imageOne).visibility = View.INVISIBLE
                helper.getView<View>(R.id.itemMyCollection_imgTwo).visibility = View.GONE
                helper.getView<View>(R.id.itemMyCollection_imgThree).visibility = View.VISIBLE
                helper.getView<View>(R.id.itemMyCollection_imgFour).visibility = View.GONE
                ImageLoadUtil.displayImage(mContext, item.images[0], helper.getView(R.id.itemMyCollection_imageThree_one))
                ImageLoadUtil.displayImage(mContext, item.images[1], helper.getView(R.id.itemMyCollection_imageThree_two))
                ImageLoadUtil.displayImage(mContext, item.images[2], helper.getView(R.id.itemMyCollection_imageThree_three))
            }

            else -> {
                helper.getView<View>(R.id.itemMyCollection_imageOne).visibility = View.INVISIBLE
                helper.getView<View>(R.id.itemMyCollection_imgTwo).visibility = View.GONE
                helper.getView<View>(R.id.itemMyCollection_imgThree).visibility = View.GONE
                helper.getView<View>(R.id.itemMyCollection_imgFour).visibility = View.VISIBLE
                ImageLoadUtil.displayImage(mContext, item.images[0], helper.getView(R.id.itemMyCollection_imageFour_one))
                ImageLoadUtil.displayImage(mContext, item.images[1], helper.getView(R.id.itemMyCollection_imageFour_two))
                ImageLoadUtil.displayImage(mContext, item.images[2], helper.getView(R.id.itemMyCollection_imageFour_three))
                ImageLoadUtil.displayImage(mContext, item.images[3], helper.getView(R.id.itemMyCollection_imageFour_four))
            }
        }
        if (item.isCollection) {
            helper.setImageResource(R.id.itemRecommended_collection, R.drawable.shoucang1)
        } else {
            helper.setImageResource(R.id.itemRecommended_collection, R.drawable.shoucang1_hui)
        }
    }
}
