/*
 * A Serializable holder for one child category: id, code, name, description, picture url and a
 * page counter.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class ECategoryChild implements Serializable {
    /**
     * All fields are public, so callers can change them directly without the setters. pageNum is
     * the only field with an initializer, so each new instance starts at page 0 while every string
     * starts as null.
     */
    public int pageNum = 0;
    public String CategoryId;
    public String Description;
    public String CategoryCode;
    public String CategoryName;
    public String PictureUrl;

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        PictureUrl = pictureUrl;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}//End class
