/*
 * Builds a dialog that confirms a share, showing the recipient's name and avatar and a preview of
 * the shared content. The recipient comes from the friend or group argument, and the content comes
 * from a Bundle read with ReqActivity keys. The constructor fills one inflated view, and the two
 * setters later find the accept and refuse buttons in that same view.
 */
package com.zentalix.dofun8.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ImageUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.openo.ReqActivity
import com.zentalix.dofun8.model.FriendListDto
import com.zentalix.dofun8.model.GroupDto
import com.zentalix.dofun8.utils.LoadAvatarUtils

class ShareDialog(
    context: Context,
    bundle: Bundle,
    friend: FriendListDto?,
    group: GroupDto?
) : Dialog(context, R.style.mydialog) {
    /**
     * Assigned at the very start of init, so the listener setters always find it initialised.
     */
    lateinit var view:View
    init {
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null)
        // Friend wins when both are given; if both are null, name and avatar keep their layout
        // defaults.
        if (friend!=null){
            val name = view.findViewById<TextView>(R.id.dialogShare_name)
            name.text = friend.remark
            LoadAvatarUtils.LoadUserAvatar(context, friend.avatar_url, view.findViewById<RoundedImageView>(R.id.dialogShare_head))
        }else if (group!=null){
            val name = view.findViewById<TextView>(R.id.dialogShare_name)
            name.text = group.name
            LoadAvatarUtils.LoadGroupAvatar(context, group.face_url, view.findViewById<RoundedImageView>(R.id.dialogShare_head))
        }
        // A missing type key reads as 0. A type matching no branch leaves the text and image views
        // unfilled.
        if (bundle.getInt(ReqActivity.openo_sharetype)==ReqActivity.OpenoSceneText){
            val text = view.findViewById<TextView>(R.id.dialogShare_text)
            text.text = bundle.getString(ReqActivity.openo_share_text)
        }else if (bundle.getInt(ReqActivity.openo_sharetype)==ReqActivity.OpenoSceneImage){
            val image = view.findViewById<ImageView>(R.id.dialogShare_img)
            image.setImageBitmap(ImageUtils.bytes2Bitmap(bundle.getByteArray(ReqActivity.openo_share_image)))
        }else if (bundle.getInt(ReqActivity.openo_sharetype)==ReqActivity.OpenoSceneWebpager){
            // Uses the title first, then the description, then the URL; TextUtils.isEmpty treats
            // null and "" alike. A title of "News" gives "[" + link label + "]News".
            var str = "[" + context.getString(R.string.link) + "]"
            if (!TextUtils.isEmpty(bundle.getString(ReqActivity.openo_share_title))) {
                str += bundle.getString(ReqActivity.openo_share_title)
            }else if(!TextUtils.isEmpty(bundle.getString(ReqActivity.openo_share_description))) {
                str += bundle.getString(ReqActivity.openo_share_description)
            }else {
                str += bundle.getString(ReqActivity.openo_share_webPagerUrl)
            }
            val text = view.findViewById<TextView>(R.id.dialogShare_text)
            text.text = str
        }
        // Runs after the fields are filled, so the dialog shows the filled view.
        setContentView(view)
    }
    /**
     * Calling this again replaces the earlier click listener on the button.
     */
    fun setOnPositiveListener(listener:View.OnClickListener){
        this.view.findViewById<Button>(R.id.acceptbtn).setOnClickListener(listener)
    }
    fun setOnNegativeListener(listener:View.OnClickListener){
        this.view.findViewById<Button>(R.id.refusebtn).setOnClickListener(listener)
    }
}
