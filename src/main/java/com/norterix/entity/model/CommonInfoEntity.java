/*
 * Holds a home page id and a publish time as strings and the paging position as two ints, all set
 * and read through plain accessors.
 */
package com.norterix.entity.model;

/** Home page id, publish time and paging of a home response. */
public class CommonInfoEntity {

    private String homePageId;
    /**
     * Both paging counters are primitive ints and read 0 on a new instance, so a page count of 0
     * cannot be told apart from one that was never set.
     */
    private int pageCnt;
    private int pageIndex;
    private String publishTime;

    public String getHomePageId() {
        return homePageId;
    }

    public void setHomePageId(String homePageId) {
        this.homePageId = homePageId;
    }

    public int getPageCnt() {
        return pageCnt;
    }

    public void setPageCnt(int pageCnt) {
        this.pageCnt = pageCnt;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
