/*
 * Holds one group entry: string flags, texts and identifiers plus a list of Commodity objects, all
 * kept in plain fields behind getters and setters. No value is parsed or checked, so flags such as
 * IsExpire or CanSelect are compared as text by whoever reads them.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/**
 * <p>
 * Title:EMemberGroup
 * </p>
 * <p>
 * Description:获取商品套餐信息
 * </p>
 */
public class EMemberGroup {
	private String Title;
	/**
	 * Sort is stored as text; this class does no ordering, and comparing two Sort values as
	 * strings would put "10" before "9".
	 */
	private String Sort;
	private String IsExpire;
	private String Selected;
	private String CanSelect;
	private String UCoinText;
    private String Action;
    private String GiftBagId;
    private String MemberGiftType;
    private String GetLogId;
	/**
	 * Commoditys stays null until setCommoditys is called, because no default list is created.
	 */
	private ArrayList<Commodity> Commoditys;

	public String getGetLogId() {
		return GetLogId;
	}

	public void setGetLogId(String getLogId) {
		GetLogId = getLogId;
	}

	public String getMemberGiftType() {
		return MemberGiftType;
	}

	public void setMemberGiftType(String memberGiftType) {
		MemberGiftType = memberGiftType;
	}

	public String getGiftBagId() {
		return GiftBagId;
	}

	public void setGiftBagId(String giftBagId) {
		GiftBagId = giftBagId;
	}

	public String getAction() {
		return Action;
	}

	public void setAction(String action) {
		Action = action;
	}

	public String getSelected() {
		return Selected;
	}

	public void setSelected(String selected) {
		Selected = selected;
	}

	public String getCanSelect() {
		return CanSelect;
	}

	public void setCanSelect(String canSelect) {
		CanSelect = canSelect;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSort() {
		return Sort;
	}

	public void setSort(String sort) {
		Sort = sort;
	}

	public String getIsExpire() {
		return IsExpire;
	}

	public void setIsExpire(String isExpire) {
		IsExpire = isExpire;
	}

	public String getUCoinText() {
		return UCoinText;
	}

	public void setUCoinText(String uCoinText) {
		UCoinText = uCoinText;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from it changes this object.
	 */
	public ArrayList<Commodity> getCommoditys() {
		return Commoditys;
	}

	/**
	 * Keeps the reference it is given rather than a copy, so the caller and this object share one
	 * list.
	 */
	public void setCommoditys(ArrayList<Commodity> commoditys) {
		Commoditys = commoditys;
	}

	@Override
	public String toString() {
		// Only the string fields written out below are printed; the commodity list and GetLogId do
		// not appear in this text.
		return "EMemberGroup{" +
				"Title='" + Title + '\'' +
				", Sort='" + Sort + '\'' +
				", IsExpire='" + IsExpire + '\'' +
				", Selected='" + Selected + '\'' +
				", CanSelect='" + CanSelect + '\'' +
				", UCoinText='" + UCoinText + '\'' +
				", Action='" + Action + '\'' +
				", GiftBagId='" + GiftBagId + '\'' +
				", MemberGiftType='" + MemberGiftType + '\'' +
				'}';
	}
}
