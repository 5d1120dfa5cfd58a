/*
 * Base for the session list adapter. It holds a copy of the rows and passes row taps to the
 * listener that SessionPanel sets.
 */
package com.tencent.qcloud.uikit.business.session.view;

import android.support.v7.widget.RecyclerView;

import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows a SessionPanel lists.
 */
public abstract class SessionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final List<SessionInfo> mData = new ArrayList<>();
    private SessionClickListener sessionClickListener;

    /**
     * The rows are copied, so the list from loadSession is not shared with the adapter.
     */
    public void setDataSource(List<SessionInfo> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public SessionInfo getItem(int position) {
        // Unlike onSessionClick, this does not check bounds.
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Package-private; set only by SessionPanel.
     */
    void setSessionClickListener(SessionClickListener listener) {
        sessionClickListener = listener;
    }

    protected void onSessionClick(int position) {
        // Taps on positions that are stale or out of range are ignored.
        if (sessionClickListener != null && position >= 0 && position < mData.size())
            sessionClickListener.onSessionClick(mData.get(position));
    }
}
