/*
 * Hosts a chat screen's message list and input bar over a chat manager chosen by the subclass; the
 * panel forwards sends and deletes to that manager and redraws the list when the manager reports a
 * change. Owners call initDefault to wire the keys, setChatAdapter to bind the list and
 * setBaseChatId to open the chat; the picture key does nothing until setActivity has been called.
 * Each key in the "+" panel hides the panel first, then either starts a picture pick through a
 * viewless fragment or passes red packet and location to the owner's listener. On detach the chat
 * is closed only if it is still the manager's current one.
 */
package com.zentalix.dofun8.view.tencent;

import android.content.Context;
import android.content.Intent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.uikit.business.chat.model.BaseChatManager;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.view.widget.ChatAdapter;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.zentalix.dofun8.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A chat screen's body: the message list, the input bar and its "+" panel (picture, red packet,
 * location). The subclass names the chat manager.
 */
public abstract class ChatPanel extends LinearLayout {
    /**
     * Null until setChatAdapter; the change listener skips updates while it is null.
     */
    public ChatAdapter mAdapter;
    protected AppCompatActivity mActivity;
    /**
     * Set by setBaseChatId and compared with the manager's current peer on detach.
     */
    protected String mChatId;
    private InputOnClickListener mInputOnClickListener;
    private RecyclerView mList;
    private EditText mInput;
    private View mMorePanel;

    public ChatPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_panel, this);
        mList = findViewById(R.id.chat_list);
        mInput = findViewById(R.id.chat_input);
        mMorePanel = findViewById(R.id.chat_more_panel);
    }

    protected abstract BaseChatManager getChatManager();

    public void initDefault() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps the newest messages at the bottom, even when the list is
        // shorter than the screen.
        manager.setStackFromEnd(true);
        mList.setLayoutManager(manager);
        findViewById(R.id.chat_send).setOnClickListener(v -> {
            String text = mInput.getText().toString();
            // Whitespace-only input sends nothing and stays in the box; any other text is sent
            // untrimmed, and the box is cleared at once, before the send callback arrives.
            if (TextUtils.isEmpty(text.trim()))
                return;
            sendMessage(MessageInfo.buildTextMessage(text));
            mInput.setText("");
        });
        findViewById(R.id.chat_more).setOnClickListener(v ->
                mMorePanel.setVisibility(mMorePanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        findViewById(R.id.chat_more_picture).setOnClickListener(v -> {
            mMorePanel.setVisibility(GONE);
            pickPicture();
        });
        findViewById(R.id.chat_more_redPacket).setOnClickListener(v -> {
            mMorePanel.setVisibility(GONE);
            if (mInputOnClickListener != null)
                mInputOnClickListener.onSendRedPacket();
        });
        findViewById(R.id.chat_more_location).setOnClickListener(v -> {
            mMorePanel.setVisibility(GONE);
            if (mInputOnClickListener != null)
                mInputOnClickListener.onSendLocation();
        });
    }

    public void setActivity(AppCompatActivity activity) {
        mActivity = activity;
    }

    public void setChatAdapter(ChatAdapter adapter) {
        mAdapter = adapter;
        mList.setAdapter(adapter);
        // The source is set from the manager straight away, so messages it already holds show
        // before any change is reported.
        adapter.setDataSource(getChatManager().getMessages());
    }

    public void setInputOnClickListener(InputOnClickListener listener) {
        mInputOnClickListener = listener;
    }

    /** Opens the chat with this peer or group; the list follows the manager from then on. */
    public void setBaseChatId(String chatId) {
        mChatId = chatId;
        // The listener is registered before openChat, so a change the manager reports while
        // opening already reaches the list.
        getChatManager().setChangeListener(() -> {
            if (mAdapter == null)
                return;
            mAdapter.setDataSource(getChatManager().getMessages());
            // Scrolls to the last row, e.g. position 11 for 12 messages; an empty list is left
            // alone, because position -1 would be invalid.
            if (mAdapter.getItemCount() > 0)
                mList.scrollToPosition(mAdapter.getItemCount() - 1);
        });
        openChat(chatId);
    }

    protected abstract void openChat(String chatId);

    public void sendMessage(MessageInfo info) {
        if (info == null)
            return;
        // Success needs no work here; a failed send only shows a short toast and is not retried.
        getChatManager().sendMessage(info, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(getContext(), R.string.chat_send_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Long-press menu of a message: copy (text messages) and delete. */
    public void showItemPopMenu(int index, final MessageInfo info, View view) {
        if (info == null || view == null)
            return;
        LinearLayout menu = new LinearLayout(getContext());
        menu.setBackgroundColor(0xFF4C4C4C);
        // The last argument makes the popup focusable, and the background drawable lets a touch
        // outside dismiss it.
        final PopupWindow pop = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        // Copy is offered only for text messages whose first element is a text element, and only
        // that element's text is copied.
        if (info.getMsgType() == MessageInfo.MSG_TYPE_TEXT && info.getTIMMessage().getElementCount() > 0
                && info.getTIMMessage().getElement(0) instanceof TIMTextElem) {
            addMenuItem(menu, R.string.chat_copy, v -> {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("", ((TIMTextElem) info.getTIMMessage().getElement(0)).getText()));
                pop.dismiss();
            });
        }
        addMenuItem(menu, R.string.chat_delete, v -> {
            // The row is not removed here; the list redraws when the manager reports the change.
            getChatManager().deleteMessage(info);
            pop.dismiss();
        });
        pop.showAsDropDown(view);
    }

    private void addMenuItem(LinearLayout menu, int text, OnClickListener listener) {
        TextView item = new TextView(getContext());
        // 10 dp of padding converted to pixels.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setTextColor(0xFFFFFFFF);
        item.setText(text);
        item.setOnClickListener(listener);
        menu.addView(item);
    }

    private void pickPicture() {
        if (mActivity == null)
            return;
        PickPictureFragment fragment = new PickPictureFragment();
        // The panel is passed through a field rather than arguments, so a recreated fragment has
        // none and removes itself in onCreate.
        fragment.panel = this;
        // The fragment has no view and is added by tag only; allowing state loss lets the commit
        // go through even after the activity has saved its state.
        mActivity.getSupportFragmentManager().beginTransaction().add(fragment, "chat_pick_picture").commitAllowingStateLoss();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The manager is shared, so another panel may have opened a different chat since; matching
        // the peer keeps this panel from closing that one.
        if (mChatId != null && mChatId.equals(getChatManager().getCurrentPeer()))
            getChatManager().destroyChat();
        super.onDetachedFromWindow();
    }

    public interface InputOnClickListener {
        void onSendRedPacket();

        void onSendLocation();
    }

    /**
     * Asks the system picker for a picture, copies it into the app's files and sends it.
     */
    public static class PickPictureFragment extends Fragment {
        private static final int REQUEST_PICTURE = 3107;
        ChatPanel panel;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without a panel there is nowhere to send the picture, so the fragment removes itself
            // without opening the picker.
            if (panel == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancel, missing data or a failed copy all end without a send, and on every path
            // the fragment then removes itself.
            if (requestCode == REQUEST_PICTURE && resultCode == AppCompatActivity.RESULT_OK && data != null && data.getData() != null) {
                String path = copy(data.getData());
                if (path != null)
                    panel.sendMessage(MessageInfo.buildImageMessage(path));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private String copy(Uri uri) {
            // The picked content is copied into the app's private chat_pictures folder under the
            // current millisecond time plus ".img", and the image message carries that file path.
            File dir = new File(getContext().getFilesDir(), "chat_pictures");
            File file = new File(dir, System.currentTimeMillis() + ".img");
            dir.mkdirs();
            try (InputStream in = getContext().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buf)) > 0)
                    out.write(buf, 0, n);
                return file.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
