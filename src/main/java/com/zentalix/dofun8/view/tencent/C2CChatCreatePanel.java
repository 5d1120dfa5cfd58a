/*
 * A panel with a user search field and a start button that creates a one-to-one chat from the
 * typed query. Each constructor calls init, which inflates the layout into this view, shrinks the
 * search text and routes the start button to startSession. startSession uses the query text as
 * both peer and chat name, registers a C2CChatInfo with C2CChatManager, then registers a matching
 * SessionInfo with SessionManager.
 */
package com.zentalix.dofun8.view.tencent;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalix.dofun8.R;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatInfo;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;

public class C2CChatCreatePanel extends LinearLayout {

    private SearchView mUserSearch;

    public C2CChatCreatePanel(Context context) {
        super(context);
        init();
    }

    public C2CChatCreatePanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public C2CChatCreatePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.c2c_chat_create_panel, this);
        mUserSearch = findViewById(R.id.c2c_user_search);

        // Both callbacks return false, leaving SearchView's default handling in place; typing or
        // submitting does not itself start a chat.
        mUserSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // The support SearchView's inner text field has the support library's id; its text is set
        // to 13sp.
        TextView textView = mUserSearch.findViewById(R.id.search_src_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        findViewById(R.id.c2c_chat_start).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startSession(v);
            }
        });
    }

    /**
     * Reads the query at call time and applies no check, so an empty query becomes an empty peer
     * and chat name.
     */
    public void startSession(View view){
        //创建会话
        C2CChatInfo info = new C2CChatInfo();
        info.setPeer(mUserSearch.getQuery().toString());
        info.setChatName(mUserSearch.getQuery().toString());
        C2CChatManager.getInstance().addChatInfo(info);
        // The chat info is added before the session, whose peer and title are both copied from the
        // chat info's peer.
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setPeer(info.getPeer());
        sessionInfo.setTitle(info.getPeer());
        SessionManager.getInstance().addSession(sessionInfo);
    }
}
