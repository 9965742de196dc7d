/*
 * Holds one advertisement entry's detail id, type, link type, link URL and picture URL as strings
 * with plain accessors. Unlike EBoxAdInfo it has a detail id but no link code, and its fields are
 * private, so only the accessors reach them.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;

public class EboxAdInfornEntity implements Serializable {

    private String AdDetailId;
    private String AdType;
    private String LinkType;
    private String LinkUrl;
    private String PicUrl;

    public String getAdDetailId() {
        return AdDetailId;
    }

    public void setAdDetailId(String value) {
        this.AdDetailId = value;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String value) {
        this.PicUrl = value;
    }

    public String getLinkType() {
        return LinkType;
    }

    public void setLinkType(String value) {
        this.LinkType = value;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String value) {
        this.LinkUrl = value;
    }

    public String getAdType() {
        return AdType;
    }

    public void setAdType(String value) {
        this.AdType = value;
    }

}
