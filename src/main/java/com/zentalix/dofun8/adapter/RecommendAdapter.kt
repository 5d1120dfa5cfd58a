/*
 * Binds one recommended post into a list row: author avatar, name, time, counters and location,
 * then a styled body, then follow/delete buttons and a grid of up to four media thumbnails.
 * Everything happens in convert, which the base adapter calls for each visible row, so each
 * visibility change is set in both directions to undo state left by a recycled row. Media prefers
 * images over videos. The same choice is repeated in imgClick when a thumbnail is tapped, so the
 * grid index and the opened image or video stay in step. The constructor's type value only decides
 * whether follow buttons may appear.
 */
package com.zentalix.dofun8.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.SimplePlayerActivity
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.home.TopicActivity
import com.zentalix.dofun8.activity.friend.UserInfoActivity
import com.zentalix.dofun8.model.RecommendedDto
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.activity.ImageViewActivity
import com.yx.base.utils.ImageLoadUtil
import java.text.SimpleDateFormat

/**
 * type is read on every bind. The values 99 and 1 hide the follow button for all rows, and any
 * other value lets it show for posts by other users.
 */
class RecommendAdapter(var type: Int,@LayoutRes layoutResId:Int,data: MutableList<RecommendedDto>):BaseQuickAdapter<RecommendedDto,BaseViewHolder>(layoutResId,data){

    /**
     * Fills the row in a fixed order: header fields, then the spanned body, then the buttons, then
     * the media grid, and last the thumbnail click handlers. Both helper and item are
     * force-unwrapped, so a null of either throws at the first line.
     */
    override fun convert(helper: BaseViewHolder?, item: RecommendedDto?) {

        LoadAvatarUtils.LoadUserAvatar(mContext, item!!.author_avatar_url, helper!!.getView<ImageView>(R.id.itemRecommend_avatar))

        helper
                .setText(R.id.itemRecommend_name, item.author_name)
                .setText(R.id.itemRecommend_date, TimeUtils.millis2String(item.create_time * 1000, SimpleDateFormat("MM-dd HH:mm")))
                .setText(R.id.itemRecommend_praise, item.praise_num.toString())
                .setText(R.id.itemRecommend_comment, item.comment_num.toString())
                .addOnClickListener(R.id.itemRecommended_follow)
                .addOnClickListener(R.id.itemRecommended_delete)
                .addOnClickListener(R.id.itemRecommend_avatar)
                .addOnClickListener(R.id.itemRecommend_name)
                .setOnClickListener(R.id.itemRecommend_content,object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The post link has every "/index.php" removed before it is opened,
                        // together with the author's avatar and name for the web view.
                        WebViewSingleInstanceActivity.startWebView(item.link.replace("/index.php", ""), item.author_avatar_url, item.author_name)
                    }
                })

        // Both branches set visibility, because a recycled row may still show the previous post's
        // location.
        if (TextUtils.isEmpty(item.location)) {
            helper.setVisible(R.id.itemRecommend_location,false)
        } else {
            helper.setVisible(R.id.itemRecommend_location,true)
                    .setText(R.id.itemRecommend_location,item.location)
        }
        //内容解析
        val utils = SpanUtils.with(helper.getView<TextView>(R.id.itemRecommend_content))
        if (item.topic_str != null) {
            // Each topic string is shown as-is in the accent colour. Tapping it opens
            // TopicActivity with the same string under "topic".
            item.topic_str.forEach { topic ->
                utils.append(topic).setForegroundColor(Color.parseColor("#3bbdd7"))
                        .setClickSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                val b = Bundle()
                                b.putString("topic", topic)
                                ActivityUtils.startActivity(b, TopicActivity::class.java)
                            }
                        })
                        .append(" ")
            }
        }
        if (item.at_fuid != null) {
            // at_fuid supplies the displayed names and at_fuids the ids, matched by position. The
            // captured index i picks the id at tap time, and when at_fuids is null or too short
            // the tap does nothing.
            for (i in 0 until item.at_fuid.size) {
                utils.append(item.at_fuid[i]).setForegroundColor(Color.parseColor("#3bbdd7"))
                        .setClickSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                if (item.at_fuids != null && item.at_fuids.size > i) {
                                    val b = Bundle()
                                    b.putString("fuid", item.at_fuids[i])
                                    ActivityUtils.startActivity(b, UserInfoActivity::class.java)
                                }
                            }
                        })
                        .append(" ")
            }
        }
        // The content always comes last, after all topic and mention spans, so the tags appear
        // before the text.
        utils.append(item.content)
                .create()

        if (TextUtils.isEmpty("")) {
            helper.setVisible(R.id.itemRecommend_city,false)
        } else {
            helper.setVisible(R.id.itemRecommend_city,true)
        }
        // Both buttons are hidden first and then re-shown only when a rule allows it, so a
        // recycled row never keeps a button from the previous post.
        helper.setVisible(R.id.itemRecommended_delete,false)
        helper.setVisible(R.id.itemRecommended_follow,false)
        // The delete button appears only when the post's author id equals the logged-in user's id.
        if (item.author_id == UserManager.getId()) {
            helper.setVisible(R.id.itemRecommended_delete,true)
        }
        if (type == 99 || type == 1) {
            helper.setVisible(R.id.itemRecommended_follow,false)
        } else {
            // A user is never offered the follow button on their own post, even in list types that
            // allow following.
            if (item.author_id != UserManager.getId()) {
                helper.setVisible(R.id.itemRecommended_follow,true)
                // relatetion 1 shows the mutual-follow label and 3 the already-followed label,
                // both on the grey background. Any other value shows the plain follow label on the
                // default background, so both the text and the background are reset on each bind.
                if (item.relatetion == 1 || item.relatetion == 3) {
                    helper.getView<TextView>(R.id.itemRecommended_follow).setBackgroundResource(R.drawable.btn_a6a2a0_5)
                    if (item.relatetion == 1) {
                        helper.setText(R.id.itemRecommended_follow,mContext.getString(R.string.mutual_follow))
                    } else {
                        helper.setText(R.id.itemRecommended_follow,mContext.getString(R.string.already_follow))
                    }
                } else {
                    helper.setText(R.id.itemRecommended_follow,mContext.getString(R.string.follow))
                    helper.getView<TextView>(R.id.itemRecommended_follow).setBackgroundResource(R.drawable.btn_bg_5)
                }
            } else  {
                helper.setVisible(R.id.itemRecommended_follow,false)
            }
        }
        //图片加载
        if (item.images != null && item.images.size > 0 && item.images[0] == "") {
            item.images.removeAt(0)
        }
        // Counts images when there are any, otherwise videos, otherwise 0. For example, images
        // ["", a, b] become [a, b] and give 2, while no images and three videos give 3 with play
        // overlays.
        val imgSize = if (item.images != null && item.images.isNotEmpty()) {
            item.images.size
        } else {
            if (item.videos != null && item.videos.isNotEmpty()) {
                item.videos.size
            } else {
                0
            }
        }
        // 0 hides every media group, 1 to 3 show the matching layout, and any larger count uses
        // the four-cell grid showing only the first four entries.
        when(imgSize) {
            1 -> {
                helper.getView<View>(R.id.itemRecommend_imageOne).visibility = View.VISIBLE
                helper.getView<View>(R.id.itemRecommend_imgTwo).visibility = View.GONE
                helper.getView<View>(R.id.itemRecommend_imgThree).visibility = View.GONE
                helper.getView<View>(R.id.itemRecommend_imgFour).visibility = View.GONE
                if (item.images != null && item.images.isNotEmpty()) {
                    ImageLoadUtil.displayImage(mContext,item.images[0],helper.getView<ImageView>(R.id.itemRecommend_imageOne))
                    helper.setVisible(R.id.itemRecommend_imageOnePlay,false)
                } else {
                    // The single-video case shows the cover of the first video with the play
                    // overlay, so taps go to the player instead of the image viewer.
                    if (item.videos != null) {
                        ImageLoadUtil.displayImage(mContext, item.videos[0].cover, helper.getView<ImageView>(R.id.itemRecommend_imageOne))
                        helper.setVisible(R.id.itemRecommend_imageOnePlay, true)
                    }
                }
            }
            2 -> {
                // The single-image view is made INVISIBLE rather than GONE here, so it keeps its
                // space in the layout while the two-cell group is shown.
                helper.getView<View>(R.id.itemRecommend_imageOne).visibility = View.INVISIBLE
                helper.getView<View>(R.id.itemRecommend_imgTwo).visibility = View.VISIBLE
                helper.getView<View>(R.id.itemRecommend_imgThree).visibility = View.GONE
                helper.getView<View>(R.id.itemRecommend_imgFour).visibility = View.GONE
                if (item.images != null && item.images.isNotEmpty()) {
                    ImageLoadUtil.displayImage(mContext,item.images[0],helper.getView<ImageView>(R.id.itemRecommend_imageTwo_one))
                    ImageLoadUtil.displayImage(mContext,item.images[1],helper.getView<ImageView>(R.id.itemRecommend_imageTwo_two))
                    helper.setVisible(R.id.itemRecommend_imageTwo_onePlay,false)
                    helper.setVisible(R.id.itemRecommend_imageTwo_twoPlay,false)
                } else {
                    if (item.videos != null) {
                        // Covers are read by position, so this branch relies on videos holding at
                        // least as many entries as imgSize, which holds because imgSize came from
                        // videos when there are no images.
                        ImageLoadUtil.displayImage(mContext, item.videos[0].cover, helper.getView<ImageView>(R.id.itemRecommend_imageTwo_one))
                        ImageLoadUtil.displayImage(mContext, item.videos[1].cover, helper.getView<ImageView>(R.id.itemRecommend_imageTwo_two))
                        helper.setVisible(R.id.itemRecommend_imageTwo_onePlay, true)
                        helper.setVisible(R.id.itemRecommend_imageTwo_twoPlay, true)
                    }
                }
            }
            3 -> {
                helper.getView<View>(R.id.itemRecommend_imageOne).visibility = View.INVISIBLE
                helper.getView<View>(R.id.itemRecommend_imgTwo).visibility = View.GONE
                helper.getView<View>(R.id.itemRecommend_imgThree).visibility = View.VISIBLE
                helper.getView<View>(R.id.itemRecommend_imgFour).visibility = View.GONE
                if (item.images != null && item.images.isNotEmpty()) {
                    ImageLoadUtil.displayImage(mContext,item.images[0],helper.getView<ImageView>(R.id.itemRecommend_imageThree_one))
                    ImageLoadUtil.displayImage(mContext,item.images[1],helper.getView<ImageView>(R.id.itemRecommend_imageThree_two))
                    ImageLoadUtil.displayImage(mContext,item.images[2],helper.getView<ImageView>(R.id.itemRecommend_imageThree_three))
                    helper.setVisible(R.id.itemRecommend_imageThree_onePlay,false)
                    helper.setVisible(R.id.itemRecommend_imageThree_twoPlay,false)
                    helper.setVisible(R.id.itemRecommend_imageThree_threePlay,false)
                } else {
                    if (item.videos != null) {
                        ImageLoadUtil.displayImage(mContext, item.videos[0].cover, helper.getView<ImageView>(R.id.itemRecommend_imageThree_one))
                        ImageLoadUtil.displayImage(mContext, item.videos[1].cover, helper.getView<ImageView>(R.id.itemRecommend_imageThree_two))
                        ImageLoadUtil.displayImage(mContext, item.videos[2].cover, helper.getView<ImageView>(R.id.itemRecommend_imageThree_three))
                        helper.setVisible(R.id.itemRecommend_imageThree_onePlay, true)
                        helper.setVisible(R.id.itemRecommend_imageThree_twoPlay, true)
                        helper.setVisible(R.id.itemRecommend_imageThree_threePlay, true)
                    }
                }
            }
            0 -> {
                helper.getView<View>(R.id.itemRecommend_imageOne).visibility = View.GONE
                helper.getView<View>(R.id.itemRecommend_imgTwo).visibility = View.GONE
                helper.getView<View>(R.id.itemRecommend_imgThree).visibility = View.GONE
                helper.getView<View>(R.id.itemRecommend_imgFour).visibility = View.GONE
            }
            else -> {
                // Reached for four or more entries. Indices 0 to 3 are always filled, and the
                // viewer opened by a tap still receives the full list.
                helper.getView<View>(R.id.itemRecommend_imageOne).visibility = View.INVISIBLE
                helper.getView<View>(R.id.itemRecommend_imgTwo).visibility = View.GONE
                helper.getView<View>(R.id.itemRecommend_imgThree).visibility = View.GONE
                helper.getView<View>(R.id.itemRecommend_imgFour).visibility = View.VISIBLE
                if (item.images != null && item.images.isNotEmpty()) {
                    ImageLoadUtil.displayImage(mContext,item.images[0],helper.getView<ImageView>(R.id.itemRecommend_imageFour_one))
                    ImageLoadUtil.displayImage(mContext,item.images[1],helper.getView<ImageView>(R.id.itemRecommend_imageFour_two))
                    ImageLoadUtil.displayImage(mContext,item.images[2],helper.getView<ImageView>(R.id.itemRecommend_imageFour_three))
                    ImageLoadUtil.displayImage(mContext,item.images[3],helper.getView<ImageView>(R.id.itemRecommend_imageFour_four))
                    helper.setVisible(R.id.itemRecommend_imageFour_onePlay,false)
                    helper.setVisible(R.id.itemRecommend_imageFour_twoPlay,false)
                    helper.setVisible(R.id.itemRecommend_imageFour_threePlay,false)
                    helper.setVisible(R.id.itemRecommend_imageFour_fourPlay,false)
                } else {
                    if (item.videos != null) {
                        ImageLoadUtil.displayImage(mContext, item.videos[0].cover, helper.getView<ImageView>(R.id.itemRecommend_imageFour_one))
                        ImageLoadUtil.displayImage(mContext, item.videos[1].cover, helper.getView<ImageView>(R.id.itemRecommend_imageFour_two))
                        ImageLoadUtil.displayImage(mContext, item.videos[2].cover, helper.getView<ImageView>(R.id.itemRecommend_imageFour_three))
                        ImageLoadUtil.displayImage(mContext, item.videos[3].cover, helper.getView<ImageView>(R.id.itemRecommend_imageFour_four))
                        helper.setVisible(R.id.itemRecommend_imageFour_onePlay, true)
                        helper.setVisible(R.id.itemRecommend_imageFour_twoPlay, true)
                        helper.setVisible(R.id.itemRecommend_imageFour_threePlay, true)
                        helper.setVisible(R.id.itemRecommend_imageFour_fourPlay, true)
                    }
                }
            }
        }
        // Click handlers are attached to every thumbnail slot, hidden or not. Each one passes its
        // position within its own grid to imgClick, for example the third cell of the four grid
        // passes 2.
        helper.setOnClickListener(R.id.itemRecommend_imageOne){
            imgClick(item,0)
        }
                .setOnClickListener(R.id.itemRecommend_imageTwo_one){
                    imgClick(item,0)
                }
                .setOnClickListener(R.id.itemRecommend_imageTwo_two){
                    imgClick(item,1)
                }
                .setOnClickListener(R.id.itemRecommend_imageThree_one){
                    imgClick(item,0)
                }
                .setOnClickListener(R.id.itemRecommend_imageThree_two){
                    imgClick(item,1)
                }
                .setOnClickListener(R.id.itemRecommend_imageThree_three){
                    imgClick(item,2)
                }
                .setOnClickListener(R.id.itemRecommend_imageFour_one){
                    imgClick(item,0)
                }
                .setOnClickListener(R.id.itemRecommend_imageFour_two){
                    imgClick(item,1)
                }
                .setOnClickListener(R.id.itemRecommend_imageFour_three){
                    imgClick(item,2)
                }
                .setOnClickListener(R.id.itemRecommend_imageFour_four){
                    imgClick(item,3)
                }
    }

    /**
     * Resolves a tapped position the same way the grid was filled: the image viewer when images
     * has an entry at i, otherwise the player when videos does, and nothing when neither does.
     */
    private fun imgClick(item: RecommendedDto?,i:Int) {
        // A null item is ignored so a stale click cannot crash the handler.
        if (item == null) return
        if (item.images != null && item.images.size > i) {
            // The viewer receives the whole image list and i + 1, so tapping list index 2 passes
            // 3.
            ImageViewActivity.look(mContext,item.images,i + 1,true) //显示图片
        } else {
            if (item.videos != null && item.videos.size > i) {
                val intent = Intent(mContext, SimplePlayerActivity::class.java)
                val b = Bundle()
                // The video entry goes to SimplePlayerActivity as a serializable extra under
                // "videosBean", so that key must match what the player reads.
                b.putSerializable("videosBean",item.videos[i])
                intent.putExtras(b)
                ActivityUtils.startActivity(intent)
            }
        }
    }
}
