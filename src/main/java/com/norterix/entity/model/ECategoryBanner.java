/*
 * A Serializable holder for a category banner entry, keeping every field, LinkType included, as a
 * String.
 */
package com.norterix.entity.model;

import java.io.Serializable;

/**
 * 分类-首页-Banner对应实体
 */
public class ECategoryBanner implements Serializable {
    /**
     * These fields have package-private access, so classes in this package can read or write them
     * without going through the accessors.
     */
    String IconId;
    String IconName;
    String LinkCode;
    String IconUrl;
    String LinkUrl;
    /**
     * Kept as text, so moving it into EAccountIcon's int LinkType means parsing, for example the
     * text 3 into the number 3.
     */
    String LinkType;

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

    public String getLinkCode() {
        return LinkCode;
    }

    public void setLinkCode(String linkCode) {
        LinkCode = linkCode;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getLinkType() {
        return LinkType;
    }

    public void setLinkType(String linkType) {
        LinkType = linkType;
    }
}//End class
