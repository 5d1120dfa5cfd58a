/*
 * The chat home view. It holds the session list, its adapter, the presenter that fills it, the row
 * click listener and the "+" menu popup. The adapter and click listener can be set in either
 * order; each setter passes the listener on. initDefault attaches the list, creates a presenter if
 * none exists and loads the sessions. setMorePopActions rebuilds the popup from all the actions
 * held, but does not show it.
 */
package com.tencent.qcloud.uikit.business.session.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.session.presenter.SessionPresenter;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener;
import com.tencent.qcloud.uikit.common.component.action.PopMenuAction;
import com.zentalix.dofun8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat home: the "last page" bar and the session list.
 */
public class SessionPanel extends LinearLayout {
    public PopupWindow mPopMemuDialog;
    private final List<PopMenuAction> mPopActions = new ArrayList<>();
    private SessionListView mSessionList;
    private SessionAdapter sessionAdapter;
    private SessionPresenter mPresenter;
    private SessionClickListener mSessionClick;

    public SessionPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout must contain session_list, which is found in the next step.
        inflate(context, R.layout.session_panel, this);
        mSessionList = findViewById(R.id.session_list);
    }

    public void initDefault() {
        mSessionList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter must already be set; otherwise the list is given none.
        mSessionList.setAdapter(sessionAdapter);
        if (mPresenter == null)
            new SessionPresenter(this);
        mPresenter.loadSessionData();
    }

    public void setSessionAdapter(SessionAdapter adapter) {
        sessionAdapter = adapter;
        // Hands on a click listener set earlier through setSessionClick.
        adapter.setSessionClickListener(mSessionClick);
        // Before initDefault the list has no adapter, and initDefault attaches this one later.
        if (mSessionList.getAdapter() != null)
            mSessionList.setAdapter(adapter);
    }

    public SessionAdapter getSessionAdapter() {
        return sessionAdapter;
    }

    public SessionListView getmSessionList() {
        return mSessionList;
    }

    public SessionPresenter getmPresenter() {
        return mPresenter;
    }

    public void setPresenter(SessionPresenter presenter) {
        mPresenter = presenter;
    }

    public void setSessionClick(SessionClickListener listener) {
        mSessionClick = listener;
        // A listener set before the adapter is passed on when setSessionAdapter runs.
        if (sessionAdapter != null)
            sessionAdapter.setSessionClickListener(listener);
    }

    /** The panel's "+" menu: actions appended when append is true, else replacing the old ones. */
    public void setMorePopActions(List<PopMenuAction> actions, boolean append) {
        if (!append)
            mPopActions.clear();
        mPopActions.addAll(actions);
        // The whole menu is rebuilt each time from every action held, in order.
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        // 12 dp in pixels; for example, a density of 3.0 gives 36 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPopActions.size(); i++) {
            // The position is the index within all the actions held, including earlier appended
            // ones.
            final int position = i;
            final PopMenuAction action = mPopActions.get(i);
            TextView item = new TextView(getContext());
            item.setText(action.getActionName());
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(pad, pad, pad, pad);
            item.setCompoundDrawablePadding(pad);
            // The icon is placed at the left of the text.
            item.setCompoundDrawablesWithIntrinsicBounds(action.getIconResId(), 0, 0, 0);
            item.setOnClickListener(v -> {
                if (action.getActionClickListener() != null)
                    action.getActionClickListener().onActionClick(position, action);
            });
            menu.addView(item);
        }
        // Focusable, so the popup takes touches while it is shown; callers show it through
        // mPopMemuDialog.
        mPopMemuDialog = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable together with outside touch lets a tap outside close
        // the popup.
        mPopMemuDialog.setBackgroundDrawable(new ColorDrawable(0));
        mPopMemuDialog.setOutsideTouchable(true);
    }
}
