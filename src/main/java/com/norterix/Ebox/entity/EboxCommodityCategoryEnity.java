/*
 * Holds one commodity category: its id, code, name, description, several icon URLs, its list of
 * commodities and a selected flag. The only constructor takes a name and a commodity list, so
 * every other string starts null and the flag false until its setter runs. The class is not
 * Serializable, so an instance cannot be passed in a Bundle as a Serializable extra.
 */
package com.norterix.Ebox.entity;

import java.util.ArrayList;

public class EboxCommodityCategoryEnity {
    private String CategoryId;
    private String CategoryCode;
    private String CategoryName;
    private String PictureUrl;
    private String Icon;
    private String Description;
    private String SmallIcon;
    private String SmallSelectedIcon;
    private String SmallUnSelectedIcon;
    private ArrayList<EboxCommodityTeamEntity> Commoditys;
    /**
     * Starts false and changes only through setSeleted; it is the one field here that is not a
     * string or a list.
     */
    private boolean seleted;

    /**
     * The list is stored as given, not copied, so later changes to it show through getCommoditys.
     */
    public EboxCommodityCategoryEnity(String categoryName, ArrayList<EboxCommodityTeamEntity> commodityTeamList) {
        this.CategoryName = categoryName;
        this.Commoditys = commodityTeamList;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String value) {
        this.CategoryId = value;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String value) {
        this.CategoryCode = value;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String value) {
        this.CategoryName = value;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String value) {
        this.PictureUrl = value;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String value) {
        this.Icon = value;
    }

    public String getSmallIcon() {
        return SmallIcon;
    }

    public void setSmallIcon(String value) {
        this.SmallIcon = value;
    }

    public String getSmallSelectedIcon() {
        return SmallSelectedIcon;
    }

    public void setSmallSelectedIcon(String value) {
        this.SmallSelectedIcon = value;
    }

    public String getSmallUnSelectedIcon() {
        return SmallUnSelectedIcon;
    }

    public void setSmallUnSelectedIcon(String value) {
        this.SmallUnSelectedIcon = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        this.Description = value;
    }

    public ArrayList<EboxCommodityTeamEntity> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<EboxCommodityTeamEntity> list) {
        this.Commoditys = list;
    }


    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
