/*
 * Binds each session row's name, avatar, last-message preview, time, unread badge and pinned
 * background. Group and private sessions are resolved by different helpers. Each row's content
 * area is forced to the list's full width with the delete button beyond it, so the button lies off
 * screen until the row is scrolled. Binding resets that scroll because holders are reused. Content
 * taps go to onSessionClick and delete taps to the right-item listener.
 */
package com.zentalix.dofun8.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.view.SessionAdapter;
import com.tencent.qcloud.uikit.business.session.view.SessionPanel;
import com.zentalix.dofun8.R;
import com.zentalix.dofun8.utils.GroupInfoUtils;
import com.zentalix.dofun8.utils.UserInfoUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The chat home's rows: avatar, name, last message, time, unread count; swiping a row left shows
 * its delete button.
 */
public class MySessionAdapter extends SessionAdapter<MySessionAdapter.Holder> {
    /**
     * Optional; delete taps are dropped while it is unset.
     */
    private onRightItemClickListener mRightListener;

    /** The rows of this panel's list. */
    public MySessionAdapter(SessionPanel panel) {
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mRightListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session, parent, false);
        // Before the first layout the parent can report width 0, so the screen width is used
        // instead, e.g. 1080 on a 1080-pixel-wide screen.
        int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
        // Forcing the content to full width pushes the delete button past the right edge.
        view.findViewById(R.id.sessionItem_content).getLayoutParams().width = width;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        SessionInfo info = getItem(position);
        // A reused row may still be scrolled open, so it is scrolled back to show only the
        // content.
        holder.itemView.scrollTo(0, 0);
        // The title is set first, and the name view is also handed to the lookup helper below.
        holder.name.setText(info.getTitle());
        if (info.isGroup())
            GroupInfoUtils.showUser(new WeakReference<>(holder.avatar), new WeakReference<>(holder.name), info.getPeer());
        else
            UserInfoUtils.showUser(new WeakReference<>(holder.avatar), new WeakReference<>(holder.name), info.getPeer());
        MessageInfo last = info.getLastMessage();
        // With no last message both fields are cleared, so text from a reused row does not remain.
        if (last == null) {
            holder.message.setText("");
            holder.time.setText("");
        } else {
            // Image messages preview as a fixed string; other kinds show getExtra, or nothing when
            // it is null.
            if (last.getMsgType() == MessageInfo.MSG_TYPE_IMAGE)
                holder.message.setText(R.string.chat_image_preview);
            else
                holder.message.setText(last.getExtra() == null ? "" : last.getExtra().toString());
            // Month-day and 24-hour time in the device locale; Date reads getMsgTime as
            // milliseconds.
            holder.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(last.getMsgTime())));
        }
        // The badge is hidden at 0, and 100 unread shows 99+.
        holder.unread.setVisibility(info.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
        // Pinned sessions get a different background colour from the rest.
        holder.content.setBackgroundColor(info.getTop() ? 0xFFF2F2F2 : 0xFFFFFFFF);
        // The position is read at tap time so that earlier changes do not make it stale.
        holder.content.setOnClickListener(v -> onSessionClick(holder.getAdapterPosition()));
        holder.delete.setOnClickListener(v -> {
            // Hands the delete tap and the current position to the listener; the adapter itself
            // removes nothing.
            if (mRightListener != null)
                mRightListener.onRightItemClick(v, holder.getAdapterPosition());
        });
    }

    public interface onRightItemClickListener {
        void onRightItemClick(View itemView, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View content;
        final ImageView avatar;
        final TextView name;
        final TextView message;
        final TextView time;
        final TextView unread;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.sessionItem_content);
            avatar = itemView.findViewById(R.id.sessionItem_avatar);
            name = itemView.findViewById(R.id.sessionItem_name);
            message = itemView.findViewById(R.id.sessionItem_message);
            time = itemView.findViewById(R.id.sessionItem_time);
            unread = itemView.findViewById(R.id.sessionItem_unread);
            delete = itemView.findViewById(R.id.sessionItem_delete);
        }
    }
}
