/*
 * Stand-in for the Easemob chat SDK's EMGroupManager (com.easemob, not served): there are no groups.
 */
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public void loadAllGroups() {
    }
}
