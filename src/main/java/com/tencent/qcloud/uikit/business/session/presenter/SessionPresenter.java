/*
 * Connects a SessionPanel to the single SessionManager. The constructor registers the presenter on
 * the panel and as the manager's change listener. Every change then reloads the whole list into
 * the panel's adapter.
 */
package com.tencent.qcloud.uikit.business.session.presenter;

import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.business.session.view.SessionPanel;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

import java.util.List;

/**
 * Fills a SessionPanel from SessionManager and reloads it when the sessions change.
 */
public class SessionPresenter {
    private final SessionPanel mPanel;

    public SessionPresenter(SessionPanel panel) {
        mPanel = panel;
        // Registered on the panel first, so SessionPanel.initDefault finds its presenter as soon
        // as the constructor returns.
        panel.setPresenter(this);
        // SessionManager keeps only one listener, so a newer presenter replaces this one.
        SessionManager.getInstance().setChangeListener(this::loadSessionData);
    }

    @SuppressWarnings("unchecked")
    public void loadSessionData() {
        // loadSession answers right away, before this method returns.
        SessionManager.getInstance().loadSession(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Without an adapter the result is dropped; the next change loads it again.
                if (mPanel.getSessionAdapter() != null)
                    mPanel.getSessionAdapter().setDataSource((List<SessionInfo>) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    public void deleteSession(int position, SessionInfo info) {
        // The list is refreshed through the change listener, which deleteSession runs.
        SessionManager.getInstance().deleteSession(position, info);
    }
}
