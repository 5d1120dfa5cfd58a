// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): in-memory messaging inside the app's process.
// Each user's conversations live in memory; a C2C message is stored for both sides, a group message
// for every user who has opened that group's conversation (the first opening gets the group's messages
// so far). Messages from others can only come from this device.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private String loginUser = "";
    private TIMOfflinePushSettings offlinePushSettings;
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    // Key: owner, type, peer. Iteration order is least recently active first.
    private final LinkedHashMap<String, List<TIMMessage>> store = new LinkedHashMap<>();
    private final Map<String, Integer> readMarks = new HashMap<>();
    // Every message of each group, oldest first; the group conversations users have opened.
    private final Map<String, List<TIMMessage>> groups = new HashMap<>();
    private final Set<String> opened = new HashSet<>();

    public static TIMManager getInstance() {
        return instance;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Any non-empty identifier and userSig succeed in this stub, with no signature check; the
     * Tencent IM SDK validates the userSig with its server and can fail the login.
     */
    public void login(String identifier, String userSig, final TIMCallBack callBack) {
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            post(() -> callBack.onError(6017, "identifier or userSig is empty"));
            return;
        }
        loginUser = identifier;
        post(callBack::onSuccess);
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = "";
        if (callBack != null)
            post(callBack::onSuccess);
    }

    /**
     * The settings are only stored here and never read back or sent anywhere; in the Tencent IM
     * SDK they configure offline push for the account on its server.
     */
    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String k = key(loginUser, type, peer);
        if (type == TIMConversationType.Group && !loginUser.isEmpty() && !store.containsKey(k)) {
            List<TIMMessage> history = opened.add(k) ? groups.get(peer) : null;
            store.put(k, history == null ? new ArrayList<>() : new ArrayList<>(history));
        }
        return new TIMConversation(loginUser, type, peer);
    }

    /** The logged-in user's conversations, most recently active first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (String key : store.keySet()) {
            String[] parts = key.split("\n", 3);
            if (parts[0].equals(loginUser))
                list.add(0, new TIMConversation(loginUser, TIMConversationType.valueOf(parts[1]), parts[2]));
        }
        return list;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String key(String owner, TIMConversationType type, String peer) {
        return owner + "\n" + type.name() + "\n" + peer;
    }

    List<TIMMessage> messages(TIMConversation c) {
        List<TIMMessage> list = store.get(key(c.owner, c.getType(), c.getPeer()));
        return list == null ? new ArrayList<>() : list;
    }

    int readMark(TIMConversation c) {
        Integer mark = readMarks.get(key(c.owner, c.getType(), c.getPeer()));
        return mark == null ? 0 : Math.min(mark, messages(c).size());
    }

    void markRead(TIMConversation c) {
        readMarks.put(key(c.owner, c.getType(), c.getPeer()), messages(c).size());
    }

    void deliver(TIMMessage msg) {
        List<String> keys = new ArrayList<>();
        keys.add(key(msg.owner, msg.type, msg.peer));
        if (msg.type == TIMConversationType.C2C) {
            if (!msg.peer.equals(msg.owner))
                keys.add(key(msg.peer, msg.type, msg.owner));
        } else {
            groups.computeIfAbsent(msg.peer, g -> new ArrayList<>()).add(msg);
            for (String k : store.keySet())
                if (k.endsWith("\n" + TIMConversationType.Group.name() + "\n" + msg.peer) && !keys.contains(k))
                    keys.add(k);
        }
        for (String k : keys) {
            List<TIMMessage> list = store.remove(k);
            if (list == null)
                list = new ArrayList<>();
            list.add(msg);
            store.put(k, list);
        }
        // The sender has read what it sent.
        if (msg.getSender().equals(msg.owner))
            readMarks.put(keys.get(0), store.get(keys.get(0)).size());
    }

    void notifyListeners(TIMMessage msg) {
        List<TIMMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        for (TIMMessageListener l : new ArrayList<>(listeners))
            if (l.onNewMessages(msgs))
                break;
    }

    /** For TIMManagerExt.deleteConversationAndLocalMsgs. */
    public boolean delete(TIMConversationType type, String peer) {
        if (loginUser.isEmpty())
            return false;
        store.remove(key(loginUser, type, peer));
        readMarks.remove(key(loginUser, type, peer));
        return true;
    }
}
