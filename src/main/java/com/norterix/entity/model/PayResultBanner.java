/*
 * Holds one banner shown with a payment result: an icon's id, name and image URL, plus a link
 * given as an int type code, a link code and a URL. Each field has a plain getter and setter pair.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class PayResultBanner implements Serializable{
    /**
     * These fields carry no access modifier, so other classes in this package can read and write
     * them directly without the setters.
     */
    String IconId;
    String IconName;
    int LinkType;
    String IconUrl;
    String LinkCode;
    String LinkUrl;

    public String getIconId() {
        return IconId;
    }

    public void setIconId(String iconId) {
        IconId = iconId;
    }

    public String getIconName() {
        return IconName;
    }

    public void setIconName(String iconName) {
        IconName = iconName;
    }

    public int getLinkType() {
        return LinkType;
    }

    public void setLinkType(int linkType) {
        LinkType = linkType;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getLinkCode() {
        return LinkCode;
    }

    public void setLinkCode(String linkCode) {
        LinkCode = linkCode;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }
}
