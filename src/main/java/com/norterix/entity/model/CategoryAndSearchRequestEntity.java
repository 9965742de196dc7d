/*
 * Request parameters for a category or search listing: category ID, keyword, sort and page number,
 * all held as strings.
 */
package com.norterix.entity.model;

/**
 * 描述：分类请求
 */
public class CategoryAndSearchRequestEntity {
    private String CategoryId;      //F搜索关键字非空，F分类id非空。两个有说到底是以那个为准、
    private String Sort = "1";      //排序1综合,2新品,3销量,4价格从高到低,5价格从低到高 ,6选择筛选
    private String Keyword;           //搜索关键字string
    /**
     * Sort and page both start at "1", so a new request needs only a category ID or a keyword, and
     * both of those stay null until set.
     */
    private String PageNo = "1";       //第几页

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String sort) {
        Sort = sort;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getPageNo() {
        return PageNo;
    }

    public void setPageNo(String pageNo) {
        PageNo = pageNo;
    }

}
