package com.norterix.huanxin;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the screens that show the customer-service unread mark and tells them when a chat
 * message arrives.
 */
public class HuanXinHelper {
    private static final HuanXinHelper INSTANCE = new HuanXinHelper();

    private final CopyOnWriteArraySet<SMSListener> smsListeners = new CopyOnWriteArraySet<SMSListener>();

    private HuanXinHelper() {
    }

    public static HuanXinHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Adding the same listener again keeps one registration.
     */
    public void addSMSListener(SMSListener listener) {
        if (listener != null) {
            smsListeners.add(listener);
        }
    }

    /**
     * Removes a listener added with addSMSListener; a screen calls this when it is closed.
     */
    public void removeSMSListener(SMSListener listener) {
        if (listener != null) {
            smsListeners.remove(listener);
        }
    }

    /**
     * Called by the chat when a message arrives, on any thread.
     */
    public void onNewMessage() {
        for (SMSListener listener : smsListeners) {
            listener.call();
        }
    }

    public interface SMSListener {
        void call();
    }
}
