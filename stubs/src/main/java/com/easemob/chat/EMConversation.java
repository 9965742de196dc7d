/*
 * Stand-in for the Easemob chat SDK's EMConversation (com.easemob, not served): a conversation kept
 * on this device, with its count of unread messages.
 */
package com.easemob.chat;

public class EMConversation {
    private final String userName;
    private int unreadMsgCount;

    EMConversation(String userName) {
        this.userName = userName;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }
}
