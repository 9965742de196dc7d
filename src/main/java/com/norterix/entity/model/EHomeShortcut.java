/*
 * Adds one string badge field, with plain accessors, to what EHomeItem already holds.
 */
package com.norterix.entity.model;

public class EHomeShortcut extends EHomeItem {
    private String shortcutBadge;

    public String getShortcutBadge() {
        return shortcutBadge;
    }

    public void setShortcutBadge(String shortcutBadge) {
        this.shortcutBadge = shortcutBadge;
    }
}
