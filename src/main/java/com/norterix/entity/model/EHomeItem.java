/*
 * Holds one picture's ids, link fields and address, plus an Android Drawable and a loading flag
 * kept alongside them; EGood collects these in its big-photo list. Unlike the banner entities, it
 * does not implement Serializable.
 */
package com.norterix.entity.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class EHomeItem {

    private String BannerId;
    //图片名称
    private String BannerName;
    //链接端
    private String LinkChannel;
    private String LinkType;

    private String LinkCode;
    //如果点击后想展示一个界面 地址是啥
    private String LinkUrl;

    private String PictureUrl;

    /**
     * Kept only in memory with the item; it is set through setDrawable, and nothing here derives
     * it from PictureUrl.
     */
    private Drawable drawable;

    /**
     * A boxed Boolean that starts at false. setIsLoading(null) stores null, and unboxing
     * getIsLoading() in a condition then throws NullPointerException.
     */
    private Boolean isLoading = false;

    public String getBannerId() {
        return BannerId;
    }

    public void setBannerId(String bannerId) {
        BannerId = bannerId;
    }

    public String getBannerName() {
        return BannerName;
    }

    public void setBannerName(String bannerName) {
        BannerName = bannerName;
    }

    public String getLinkChannel() {
        return LinkChannel;
    }

    public void setLinkChannel(String linkChannel) {
        LinkChannel = linkChannel;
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

    public ArrayList<EHomeItem> gethomes() {
        return null;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        PictureUrl = pictureUrl;
    }

    public String getLinkType() {
        return LinkType;
    }

    public void setLinkType(String linkType) {
        LinkType = linkType;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Boolean getIsLoading() {
        return isLoading;
    }

    public void setIsLoading(Boolean isLoading) {
        this.isLoading = isLoading;
    }
}
