/*
 * Carries the four home-page request values (page id, publish time, page index and operation type)
 * with plain accessors and no checks.
 */
package com.norterix.entity.model;

/*
 * @title 首页网络访问接口的请求数据格式
 * */
public class HomeRequestFormats {
	/**
	 * The two strings are null until set, and the two ints start at 0, so an unset request reads
	 * page index 0 and operation type 0.
	 */
	private String homePageId;
	private String publishTime;
	private int pageIndex;
	private int operationType;

	public String getHomePageId() {
		return homePageId;
	}

	public void setHomePageId(String homePageId) {
		this.homePageId = homePageId;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

}
