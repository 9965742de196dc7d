/*
 * Carries the share title, text, picture and url of a product as four text values. Being
 * Serializable with only String fields, it can pass through Java serialization whole.
 */
package com.norterix.entity.model;

import java.io.Serializable;

/** Share title, text, picture and url of a product. */
public class EShareMod implements Serializable {

    private String ShareContent;
    private String SharePicture;
    private String ShareTitle;
    /**
     * Stored as given; nothing here checks that it is a well-formed url.
     */
    private String ShareUrl;

    public String getShareContent() {
        return ShareContent;
    }

    public void setShareContent(String shareContent) {
        ShareContent = shareContent;
    }

    public String getSharePicture() {
        return SharePicture;
    }

    public void setSharePicture(String sharePicture) {
        SharePicture = sharePicture;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }
}
