/*
 * Holds Sort and PageIndex ints and CategoryId, CategoryCode and Keyword strings, each with a
 * plain getter and setter.
 */
package com.norterix.entity.model;

public class CommodityListRequestBody {
    private int Sort;
    /**
     * Ints read 0 and strings null until set, so an unset Sort or PageIndex looks the same as a
     * stored 0.
     */
    private int PageIndex;
    private String CategoryId;
    private String CategoryCode;
    

	private String Keyword;

    public String getKeyword() {
		return Keyword;
	}

	public void setKeyword(String keyword) {
		Keyword = keyword;
	}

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

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }
}
