/*
 * Binds the shared chat body to the one-to-one chat manager singleton. Opening a chat builds chat
 * info whose peer and shown name are both the given id, then makes it the manager's current chat;
 * the base class does this right after it registers its change listener.
 */
package com.zentalix.dofun8.view.tencent;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatInfo;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager;
import com.tencent.qcloud.uikit.business.chat.model.BaseChatManager;

/**
 * The one-to-one chat body.
 */
public class C2CChatPanel extends ChatPanel {

    public C2CChatPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseChatManager getChatManager() {
        return C2CChatManager.getInstance();
    }

    @Override
    protected void openChat(String chatId) {
        C2CChatInfo info = new C2CChatInfo();
        info.setPeer(chatId);
        info.setChatName(chatId);
        C2CChatManager.getInstance().setCurrentChatInfo(info);
    }
}
