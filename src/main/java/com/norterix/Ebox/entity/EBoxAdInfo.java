/*
 * Holds one advertisement's id, type, picture URL and link target as plain strings. The fields are
 * package-private, so code in the entity package can read and write them without the accessors.
 * EboxCategoryEntity carries a list of these beside its categories.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;

public class EBoxAdInfo implements Serializable {
    String AdId;
    String AdType;
    String PicUrl;
    String LinkType;
    String LinkUrl;
    String LinkCode;


    public String getAdId() {
        return AdId;
    }

    public void setAdId(String adId) {
        AdId = adId;
    }

    public String getAdType() {
        return AdType;
    }

    public void setAdType(String adType) {
        AdType = adType;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public String getLinkType() {
        return LinkType;
    }

    public void setLinkType(String linkType) {
        LinkType = linkType;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getLinkCode() {
        return LinkCode;
    }

    public void setLinkCode(String linkCode) {
        LinkCode = linkCode;
    }



}
