package com.norterix.app.fragment;

import com.norterix.entity.model.ECategoryChild;

import java.util.ArrayList;

/**
 * One row of the category page's list (CategoryAdapter): type 0 a group title, 1 a line of up to
 * three sub-categories, 2 the banner, whose fields come from ECategoryBanner.
 */
class CategoryItem {
    int type;
    String title;
    ArrayList<ECategoryChild> children = new ArrayList<ECategoryChild>();

    String iconId;
    String iconName;
    String iconUrl;
    String linkCode;
    String linkUrl;
    String linkType;
}
