package com.zentalix.dofun8.view.tencent;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.tencent.qcloud.uikit.EventBusConstants;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager;
import com.tencent.qcloud.uikit.business.chat.model.BaseChatManager;
import com.zentalix.dofun8.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The group chat body, with the group's announcement bar.
 */
public class GroupChatPanel extends ChatPanel {
    public MarqueeView chat_page_mMarqueeView;

    public GroupChatPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        chat_page_mMarqueeView = findViewById(R.id.chat_page_mMarqueeView);
    }

    @Override
    protected BaseChatManager getChatManager() {
        return GroupChatManager.getInstance();
    }

    @Override
    protected void openChat(String chatId) {
        GroupChatManager.getInstance().setCurrentGroup(chatId);
        // Once the screen has subscribed, it reads the announcements already cached for this group.
        post(() -> EventBus.getDefault().post(EventBusConstants.HorseRaceLampCacheUpData));
    }
}
