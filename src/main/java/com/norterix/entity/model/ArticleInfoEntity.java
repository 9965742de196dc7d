/*
 * Plain holder for one article's ID, title, picture, read count and two page URLs, with one getter
 * and one setter per field and no logic.
 */
package com.norterix.entity.model;

public class ArticleInfoEntity {
	private String ArticleId;
	private String ArticleTitle;
	private String PictureUrl;
	/**
	 * The read count is kept as text, so any arithmetic or sorting on it needs parsing by the
	 * caller.
	 */
	private String ReadNum;
    private String ArticleDetailUrl;
	private String ArticleHomePageUrl;
	
	public String getArticleId() {
		return ArticleId;
	}

	public void setArticleId(String articleId) {
		ArticleId = articleId;
	}

	public String getArticleTitle() {
		return ArticleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		ArticleTitle = articleTitle;
	}

	public String getPictureUrl() {
		return PictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		PictureUrl = pictureUrl;
	}

	public String getReadNum() {
		return ReadNum;
	}

	public void setReadNum(String readNum) {
		ReadNum = readNum;
	}

	public String getArticleDetailUrl() {
		return ArticleDetailUrl;
	}

	public void setArticleDetailUrl(String articleDetailUrl) {
		ArticleDetailUrl = articleDetailUrl;
	}

	public String getArticleHomePageUrl() {
		return ArticleHomePageUrl;
	}

	public void setArticleHomePageUrl(String articleHomePageUrl) {
		ArticleHomePageUrl = articleHomePageUrl;
	}
}
