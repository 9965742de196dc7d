package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页轮播图包括header图和底下的图
 */
public class EHomeBannerAll implements Serializable {
    /**
     * The field has the same simple name as its type. Its accessors spell out the fully qualified
     * type name.
     */
    private HeadBackGroundImgs HeadBackGroundImgs;
    /**
     * The only list here. Each other banner slot holds a single EHomeBanner despite its plural
     * name.
     */
    private ArrayList<EHomeBanner> Banners;
    private EHomeBanner HeadBanners;
    private EHomeBanner FootBanners;
    private EHomeBanner PopupBanners;
    private EHomeBanner FloatingBanners;
    private EHomeBanner BottomPicBanners;
    /**
     * Message flags are Strings, not booleans, so compare them by value.
     */
    private String IsShowMessage;
    private String IsHaveNewMessage;
    private String TopImgStyle;

    /**
     * Returns the stored object itself, so changes made by the caller show up here.
     */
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

    public ArrayList<EHomeBanner> getBanners() {
        return Banners;
    }

    public void setBanners(ArrayList<EHomeBanner> banners) {
        Banners = banners;
    }

    public EHomeBanner getBottomPicBanners() {
        return BottomPicBanners;
    }

    public void setBottomPicBanners(EHomeBanner bottomPicBanners) {
        BottomPicBanners = bottomPicBanners;
    }

    public EHomeBanner getFloatingBanners() {
        return FloatingBanners;
    }

    public void setFloatingBanners(EHomeBanner floatingBanners) {
        FloatingBanners = floatingBanners;
    }

    public EHomeBanner getPopupBanners() {
        return PopupBanners;
    }

    public void setPopupBanners(EHomeBanner popupBanners) {
        PopupBanners = popupBanners;
    }

    public EHomeBanner getHeadBanners() {
        return HeadBanners;
    }

    public void setHeadBanners(EHomeBanner headBanners) {
        HeadBanners = headBanners;
    }

    public EHomeBanner getFootBanners() {
        return FootBanners;
    }

    public void setFootBanners(EHomeBanner footBanners) {
        FootBanners = footBanners;
    }

}
