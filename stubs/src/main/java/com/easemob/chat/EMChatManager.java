/*
 * Stand-in for the Easemob chat SDK's EMChatManager (com.easemob, not served). There is no Easemob
 * server here: login with a user name and password and logout succeed at once (a login without
 * them fails) (answered off the main thread, as the SDK does), and
 * conversations are kept on this device only.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new HashMap<>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(final String userName, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
                    if (callback != null) callback.onError(202, "invalid user or password");
                    return;
                }
                synchronized (EMChatManager.this) {
                    currentUser = userName;
                }
                if (callback != null) callback.onSuccess();
            }
        }, "EMChatManager-login").start();
    }

    public void logout(final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (EMChatManager.this) {
                    currentUser = null;
                    conversations.clear();
                }
                if (callback != null) callback.onSuccess();
            }
        }, "EMChatManager-logout").start();
    }

    public void loadAllConversations() {
    }

    /** The conversation with userName, made empty if there is none yet. */
    public synchronized EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
            conversations.put(userName, conversation);
        }
        return conversation;
    }
}
