/*
 * A Serializable holder for one icon entry: id, name, image urls, link code, link url and an int
 * link type. Accessors store and return values as given, with no validation. No serialVersionUID
 * is declared, so changing the fields alters the computed serialization identifier. That also
 * affects EAccountUserInfo, which nests this class.
 */
package com.norterix.entity.model;

import java.io.Serializable;

/**
 * Icon or banner entry. Unlike ECategoryBanner, this class holds LinkType as an int.
 */
public class EAccountIcon implements Serializable {


    private String IconId;
    private String IconName;
    private String LinkCode;
    private String IconUrl;
    private String LinkUrl;
    /**
     * A second image url kept beside IconUrl; toString does not include it.
     */
    private String ActiveIconUrl;
    private int LinkType;

    public EAccountIcon() {

    }

    public String getActiveIconUrl() {
        return ActiveIconUrl;
    }

    public void setActiveIconUrl(String activeIconUrl) {
        ActiveIconUrl = activeIconUrl;
    }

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

    public int getLinkType() {
        return LinkType;
    }

    public void setLinkType(int linkType) {
        LinkType = linkType;
    }

    @Override
    public String toString() {
        // Prints LinkType inside quotes even though it is an int, so link type 3 appears as
        // LinkType='3'.
        return "EAccountIcon{" +
                "IconId='" + IconId + '\'' +
                ", IconName='" + IconName + '\'' +
                ", LinkCode='" + LinkCode + '\'' +
                ", IconUrl='" + IconUrl + '\'' +
                ", LinkUrl='" + LinkUrl + '\'' +
                ", LinkType='" + LinkType + '\'' +
                '}';
    }
}
