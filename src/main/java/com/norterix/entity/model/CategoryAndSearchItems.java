/*
 * Wraps the list of category and search rows.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

public class CategoryAndSearchItems {
    /**
     * Starts as an empty list, so adding rows needs no null check until the setter stores another
     * list or null.
     */
    private ArrayList<CategoryAndSearchItem> categoryAndSearchItems=new ArrayList<CategoryAndSearchItem>();

    public ArrayList<CategoryAndSearchItem> getCategoryAndSearchItems() {
        return categoryAndSearchItems;
    }

    public void setCategoryAndSearchItems(ArrayList<CategoryAndSearchItem> categoryAndSearchItems) {
        this.categoryAndSearchItems = categoryAndSearchItems;
    }
}
