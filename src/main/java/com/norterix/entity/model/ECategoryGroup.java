/*
 * A Serializable group of child categories under one name; the child list is created empty at
 * construction.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类-Group对应实体
 */
public class ECategoryGroup implements Serializable {
    String GroupName;

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public ArrayList<ECategoryChild> getCategorys() {
        return Categorys;
    }

    public void setCategorys(ArrayList<ECategoryChild> categorys) {
        Categorys = categorys;
    }

    /**
     * Initialized here, so getCategorys returns an empty list rather than null until setCategorys
     * replaces it, possibly with null.
     */
    ArrayList<ECategoryChild> Categorys = new ArrayList<ECategoryChild>();
}//End class
