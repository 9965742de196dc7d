/*
 * Groups the home page banner slots into one Serializable value: header background images, the
 * banner list, single banners for the head, foot, popup, floating and bottom-picture slots, plus
 * message flags and a top image style string. It has no logic; each field is set and read through
 * its own accessor pair, and any slot never set stays null.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页轮播图包括header图和底下的图
 */
public class EHomeBannerAll implements Serializable {
    /**
     * The field shares its type's name, and the accessors spell that type with its full package
     * name.
     */
    private HeadBackGroundImgs HeadBackGroundImgs;
    /**
     * The only list here. Each other banner slot holds a single EHomeBannerItem despite its plural
     * name.
     */
    private ArrayList<EHomeBannerItem> Banners;
    private EHomeBannerItem HeadBanners;
    private EHomeBannerItem FootBanners;
    private EHomeBannerItem PopupBanners;
    private EHomeBannerItem FloatingBanners;
    private EHomeBannerItem BottomPicBanners;
    /**
     * Both message flags are strings stored as set; nothing here parses them, so comparing them
     * against expected values is left to the caller.
     */
    private String IsShowMessage;
    private String IsHaveNewMessage;
    private String TopImgStyle;

    public com.norterix.entity.model.HeadBackGroundImgs getHeadBackGroundImgs() {
        return HeadBackGroundImgs;
    }

    public void setHeadBackGroundImgs(com.norterix.entity.model.HeadBackGroundImgs headBackGroundImgs) {
        HeadBackGroundImgs = headBackGroundImgs;
    }

    public String getTopImgStyle() {
        return TopImgStyle;
    }

    public void setTopImgStyle(String topImgStyle) {
        TopImgStyle = topImgStyle;
    }

    public String getIsShowMessage() {
        return IsShowMessage;
    }

    public void setIsShowMessage(String isShowMessage) {
        IsShowMessage = isShowMessage;
    }

    public String getIsHaveNewMessage() {
        return IsHaveNewMessage;
    }

    public void setIsHaveNewMessage(String isHaveNewMessage) {
        IsHaveNewMessage = isHaveNewMessage;
    }

    /**
     * Returns the stored list reference, or null if setBanners was never called or was given null.
     */
    public ArrayList<EHomeBannerItem> getBanners() {
        return Banners;
    }

    public void setBanners(ArrayList<EHomeBannerItem> banners) {
        Banners = banners;
    }

    public EHomeBannerItem getBottomPicBanners() {
        return BottomPicBanners;
    }

    public void setBottomPicBanners(EHomeBannerItem bottomPicBanners) {
        BottomPicBanners = bottomPicBanners;
    }

    public EHomeBannerItem getFloatingBanners() {
        return FloatingBanners;
    }

    public void setFloatingBanners(EHomeBannerItem floatingBanners) {
        FloatingBanners = floatingBanners;
    }

    public EHomeBannerItem getPopupBanners() {
        return PopupBanners;
    }

    public void setPopupBanners(EHomeBannerItem popupBanners) {
        PopupBanners = popupBanners;
    }

    public EHomeBannerItem getHeadBanners() {
        return HeadBanners;
    }

    public void setHeadBanners(EHomeBannerItem headBanners) {
        HeadBanners = headBanners;
    }

    public EHomeBannerItem getFootBanners() {
        return FootBanners;
    }

    public void setFootBanners(EHomeBannerItem footBanners) {
        FootBanners = footBanners;
    }

}
