/*
 * Holds a parent category's display data on top of what ECategoryChild carries: icon addresses for
 * the selected and unselected states, a popularity string, a banner, the groups nested under it
 * and a selection flag. The fields are public and also have accessors, so code may read or write
 * either way, and both reach the same storage.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

public class ECategoryParent extends ECategoryChild {
    public String Icon;

    public String SmallIconUrl;
    public String SmallSelectedIcon;
    public String SmallUnSelectedIcon;
    public String IsPopular;
    public ECategoryBanner Banner;
    /**
     * Starts as an empty list, so callers can iterate without a null check, but setCategoryGroups
     * stores whatever reference it gets, including null.
     */
    public ArrayList<ECategoryGroup> CategoryGroups = new ArrayList<ECategoryGroup>();
    public boolean checked = false; //是否选中

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getSmallIconUrl() {
        return SmallIconUrl;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        SmallIconUrl = smallIconUrl;
    }

    public String getSmallSelectedIcon() {
        return SmallSelectedIcon;
    }

    public void setSmallSelectedIcon(String smallSelectedIcon) {
        SmallSelectedIcon = smallSelectedIcon;
    }

    public String getSmallUnSelectedIcon() {
        return SmallUnSelectedIcon;
    }

    public void setSmallUnSelectedIcon(String smallUnSelectedIcon) {
        SmallUnSelectedIcon = smallUnSelectedIcon;
    }

    public String getIsPopular() {
        return IsPopular;
    }

    public void setIsPopular(String isPopular) {
        IsPopular = isPopular;
    }

    public ECategoryBanner getBanner() {
        return Banner;
    }

    public void setBanner(ECategoryBanner banner) {
        Banner = banner;
    }

    public ArrayList<ECategoryGroup> getCategoryGroups() {
        return CategoryGroups;
    }

    public void setCategoryGroups(ArrayList<ECategoryGroup> categoryGroups) {
        CategoryGroups = categoryGroups;
    }

}
