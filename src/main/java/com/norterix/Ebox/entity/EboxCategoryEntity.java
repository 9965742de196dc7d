/*
 * Groups the commodity categories with the ads shown alongside them. Unlike most entities here it
 * is not Serializable, so it cannot be put in a Bundle as a Serializable extra.
 */
package com.norterix.Ebox.entity;

import java.util.ArrayList;

public class EboxCategoryEntity {
    private ArrayList<EboxCommodityCategoryEnity> Categorys;
    private ArrayList<EBoxAdInfo> AdInfos;

    public ArrayList<EboxCommodityCategoryEnity> getCategorys() {
        return Categorys;
    }

    public void setCategorys(ArrayList<EboxCommodityCategoryEnity> list) {
        this.Categorys = list;
    }

    public ArrayList<EBoxAdInfo> getAdInfos() {
        return AdInfos;
    }

    public void setAdInfos(ArrayList<EBoxAdInfo> list) {
        this.AdInfos = list;
    }
}
