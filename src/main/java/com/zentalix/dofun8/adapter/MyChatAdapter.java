/*
 * Binds each message by hiding all three bubble kinds and then showing one. Custom messages go
 * through bindCustom, image messages load the local data path, and everything else shows getExtra
 * as text. Own messages flip the row to right-to-left, and a status mark shows on own messages not
 * yet sent successfully. bindCustom decodes the first custom element as UTF-8 JSON into
 * TIMCustomData and picks a red packet, location or card look by msg_type. The tap handlers read
 * the ChatListEvent on every tap, so it may be set after binding.
 */
package com.zentalix.dofun8.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.view.widget.ChatAdapter;
import com.tencent.qcloud.uikit.business.chat.view.widget.ChatListEvent;
import com.tencent.qcloud.uikit.model.TIMCustomData;
import com.zentalix.dofun8.R;
import com.zentalix.dofun8.utils.UserInfoUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

/**
 * The chat's message list: text, picture and custom (red packet, web card, location) bubbles,
 * own messages on the right. Taps go to the ChatListEvent.
 */
public class MyChatAdapter extends ChatAdapter<MyChatAdapter.Holder> {

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final MessageInfo info = getItem(position);
        boolean self = info.isSelf();
        // Right-to-left mirrors the row's children, so the same layout puts an own avatar and
        // bubble on the right.
        holder.row.setLayoutDirection(self ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // Shown only for own messages not yet confirmed, such as ones still sending or ones that
        // failed.
        holder.status.setVisibility(self && info.getStatus() != MessageInfo.MSG_STATUS_SEND_SUCCESS ? View.VISIBLE : View.GONE);
        // A failed send shows "!", and any other unsent state shows an ellipsis.
        holder.status.setText(info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? "!" : "…");
        // A weak reference, so the avatar lookup does not keep the view alive.
        UserInfoUtils.showUserAvatar(new WeakReference<>(holder.avatar), info.getFromUser());
        // All three bubbles are hidden first because holders are reused across message kinds.
        holder.text.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        holder.custom.setVisibility(View.GONE);
        if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM) {
            bindCustom(holder, info.getTIMMessage());
        } else if (info.getMsgType() == MessageInfo.MSG_TYPE_IMAGE) {
            holder.image.setVisibility(View.VISIBLE);
            // The picture is read from getDataPath as a local file, not from a URL.
            Glide.with(holder.image.getContext()).load(new File(info.getDataPath())).into(holder.image);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            // A null extra shows an empty bubble rather than the text "null".
            holder.text.setText(info.getExtra() == null ? "" : info.getExtra().toString());
        }
        holder.avatar.setOnClickListener(v -> {
            if (getChatListEvent() != null)
                getChatListEvent().onUserIconClick(v, holder.getAdapterPosition(), info);
        });
        // One listener serves every bubble: custom messages go to onCustomClick and the rest to
        // onMessageClick, with the position read at tap time.
        View.OnClickListener click = v -> {
            ChatListEvent event = getChatListEvent();
            if (event == null)
                return;
            if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM)
                event.onCustomClick(v, holder.getAdapterPosition(), info);
            else
                event.onMessageClick(v, holder.getAdapterPosition(), info);
        };
        View.OnLongClickListener longClick = v -> {
            if (getChatListEvent() != null)
                getChatListEvent().onMessageLongClick(v, holder.getAdapterPosition(), info);
            // Returning true consumes the long press, so no click fires after it.
            return true;
        };
        // Hidden bubbles get the listeners too, so whichever one is visible responds.
        for (View bubble : new View[]{holder.text, holder.image, holder.custom}) {
            bubble.setOnClickListener(click);
            bubble.setOnLongClickListener(longClick);
        }
    }

    private void bindCustom(Holder holder, TIMMessage msg) {
        TIMCustomData data = null;
        String imagePath = null;
        // Scans every element: the first custom element is parsed, later custom elements are
        // skipped, and the last image element's path wins.
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) instanceof TIMCustomElem && data == null)
                data = new Gson().fromJson(new String(((TIMCustomElem) msg.getElement(i)).getData(), Charset.forName("UTF-8")), TIMCustomData.class);
            else if (msg.getElement(i) instanceof TIMImageElem)
                imagePath = ((TIMImageElem) msg.getElement(i)).getPath();
        }
        // Without a custom element all three bubbles stay hidden.
        if (data == null)
            return;
        holder.custom.setVisibility(View.VISIBLE);
        // Hidden by default; only a location with an image element or a card with a source icon
        // shows it.
        holder.customIcon.setVisibility(View.GONE);
        // red_packet is the msg_type SendRedPacketActivity writes, and its leave message becomes
        // the title.
        if ("red_packet".equals(data.getMsg_type())) {
            holder.custom.setBackgroundResource(R.drawable.chat_bubble_red_packet);
            holder.customTitle.setText(data.getLeave_msg());
            holder.customDes.setText(R.string.chat_red_packet);
        } else if ("location".equals(data.getMsg_type())) {
            holder.custom.setBackgroundResource(R.drawable.chat_bubble_card);
            holder.customTitle.setText(data.getLocation());
            holder.customDes.setText(data.getAddress());
            if (!TextUtils.isEmpty(imagePath)) {
                holder.customIcon.setVisibility(View.VISIBLE);
                // The location thumbnail comes from the message's own image element path.
                Glide.with(holder.customIcon.getContext()).load(new File(imagePath)).into(holder.customIcon);
            }
        } else {
            holder.custom.setBackgroundResource(R.drawable.chat_bubble_card);
            // Falls back to the url when the title is empty, and to the source name when the
            // description is empty.
            holder.customTitle.setText(TextUtils.isEmpty(data.getTitle()) ? data.getUrl() : data.getTitle());
            holder.customDes.setText(TextUtils.isEmpty(data.getDescribe()) ? data.getSourceName() : data.getDescribe());
            if (!TextUtils.isEmpty(data.getSourceIcon())) {
                holder.customIcon.setVisibility(View.VISIBLE);
                Glide.with(holder.customIcon.getContext()).load(data.getSourceIcon()).into(holder.customIcon);
            }
        }
    }

    /**
     * Views are looked up once per holder; binding only changes their visibility and content.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final ImageView avatar;
        final TextView text;
        final ImageView image;
        final View custom;
        final TextView customTitle;
        final TextView customDes;
        final ImageView customIcon;
        final TextView status;

        Holder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.chatItem_row);
            avatar = itemView.findViewById(R.id.chatItem_avatar);
            text = itemView.findViewById(R.id.chatItem_text);
            image = itemView.findViewById(R.id.chatItem_image);
            custom = itemView.findViewById(R.id.chatItem_custom);
            customTitle = itemView.findViewById(R.id.chatItem_customTitle);
            customDes = itemView.findViewById(R.id.chatItem_customDes);
            customIcon = itemView.findViewById(R.id.chatItem_customIcon);
            status = itemView.findViewById(R.id.chatItem_status);
        }
    }
}
