/*
 * Holds a product's package label, title and link as four text values behind plain accessors.
 */
package com.norterix.entity.model;

import java.io.Serializable;

/** Fixed package info of a product: tag, title and link. */
public class EPackageInfo implements Serializable {

    /**
     * Every field is a String, which is itself serializable, so the whole object can pass through
     * Java serialization as the class declares.
     */
    private String LinkText;
    private String LinkUrl;
    private String TagDesc;
    private String Title;

    public String getLinkText() {
        return LinkText;
    }

    public void setLinkText(String linkText) {
        LinkText = linkText;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getTagDesc() {
        return TagDesc;
    }

    public void setTagDesc(String tagDesc) {
        TagDesc = tagDesc;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
