/*
 * Holds display settings for one home-page element as plain string fields, read and written
 * through paired getters and setters. Sizes, flags, dates and counts all stay as text, so callers
 * parse them and must handle null when a field was never set. Nothing here converts or checks a
 * value, so whatever is stored comes back unchanged. The class implements Serializable and has
 * only String fields, so Java serialization can write every field. toString builds one line of
 * field values for logging.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class EHomeSetting implements Serializable {
    /**
     * The two margin values are flags kept as text; this class never reads or interprets them.
     */
    private String IsHideTopMargin;
    private String IsHideBottomMargin;
    private String LettersTitleColor;
    private String NavBackgroundColor;
    private String NavBackGroundImg;
    private String NavColor;
    /**
     * Width and height are strings, so any arithmetic on them needs a parse first, and a null or
     * non-numeric value fails at that parse, not here.
     */
    private String PicWidth;
    private String PicHeight;
    /**
     * LinkType, LinkCode and LinkUrl are stored separately; setting one does not check or change
     * the others.
     */
    private String LinkType;
    private String LinkCode;
    private String LinkUrl;
    /**
     * DisplayFrequency, ValidDate and CountdownSeconds are also raw text; a countdown such as "30"
     * must be parsed to a number before it can drive a timer.
     */
    private String DisplayFrequency;
    private String ValidDate;
    private String CountdownSeconds;
    /**
     * SecondKillStatus has its own accessors, just like the fields above.
     */
    private String SecondKillStatus;

    public String getSecondKillStatus() {
        return SecondKillStatus;
    }

    public void setSecondKillStatus(String secondKillStatus) {
        SecondKillStatus = secondKillStatus;
    }

    public String getIsHideTopMargin() {
        return IsHideTopMargin;
    }

    public void setIsHideTopMargin(String isHideTopMargin) {
        IsHideTopMargin = isHideTopMargin;
    }

    public String getIsHideBottomMargin() {
        return IsHideBottomMargin;
    }

    public void setIsHideBottomMargin(String isHideBottomMargin) {
        IsHideBottomMargin = isHideBottomMargin;
    }

    public String getLettersTitleColor() {
        return LettersTitleColor;
    }

    public void setLettersTitleColor(String lettersTitleColor) {
        LettersTitleColor = lettersTitleColor;
    }

    public String getNavBackgroundColor() {
        return NavBackgroundColor;
    }

    public void setNavBackgroundColor(String navBackgroundColor) {
        NavBackgroundColor = navBackgroundColor;
    }

    public String getNavBackGroundImg() {
        return NavBackGroundImg;
    }

    public void setNavBackGroundImg(String navBackGroundImg) {
        NavBackGroundImg = navBackGroundImg;
    }

    public String getNavColor() {
        return NavColor;
    }

    public void setNavColor(String navColor) {
        NavColor = navColor;
    }

    public String getPicWidth() {
        return PicWidth;
    }

    public void setPicWidth(String picWidth) {
        PicWidth = picWidth;
    }

    public String getPicHeight() {
        return PicHeight;
    }

    public void setPicHeight(String picHeight) {
        PicHeight = picHeight;
    }

    public String getLinkType() {
        return LinkType;
    }

    public void setLinkType(String linkType) {
        LinkType = linkType;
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

    public String getDisplayFrequency() {
        return DisplayFrequency;
    }

    public void setDisplayFrequency(String displayFrequency) {
        DisplayFrequency = displayFrequency;
    }

    public String getValidDate() {
        return ValidDate;
    }

    public void setValidDate(String validDate) {
        ValidDate = validDate;
    }

    public String getCountdownSeconds() {
        return CountdownSeconds;
    }

    public void setCountdownSeconds(String countdownSeconds) {
        CountdownSeconds = countdownSeconds;
    }

    @Override
    public String toString() {
        // Concatenation turns any unset field into the text "null" instead of throwing, so this is
        // usable on a partly filled object.
        return "EHomeSetting{" +
                "IsHideTopMargin='" + IsHideTopMargin + '\'' +
                ", IsHideBottomMargin='" + IsHideBottomMargin + '\'' +
                ", LettersTitleColor='" + LettersTitleColor + '\'' +
                ", NavBackgroundColor='" + NavBackgroundColor + '\'' +
                ", NavBackGroundImg='" + NavBackGroundImg + '\'' +
                ", NavColor='" + NavColor + '\'' +
                ", PicWidth='" + PicWidth + '\'' +
                ", PicHeight='" + PicHeight + '\'' +
                ", LinkType='" + LinkType + '\'' +
                ", LinkCode='" + LinkCode + '\'' +
                ", LinkUrl='" + LinkUrl + '\'' +
                ", DisplayFrequency='" + DisplayFrequency + '\'' +
                ", ValidDate='" + ValidDate + '\'' +
                ", CountdownSeconds='" + CountdownSeconds + '\'' +
                '}';
    }
}
