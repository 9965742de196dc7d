/*
 * Serializable holder for one commodity promotion: an id, a type code and its display text, a
 * description, a jump flag and a list of PromotionLevelEntity tiers. It only stores values through
 * getters and setters, with no checks or defaults, so every field is null until set.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommodityPromotionEntity implements Serializable{
	private String PromotionId;//促销ID
	private String PromotionType;//促销类型
	private String PromotionTypeText;//促销类型名称
	private String PromotionTitle;//促销描述
	private String IsJump;//是否可跳转
	/**
	 * The setter keeps the passed list itself, not a copy, so later edits to that list show
	 * through this entity.
	 */
	private ArrayList<PromotionLevelEntity> PromotionLevels;
	public String getPromotionId() {
		return PromotionId;
	}
	public void setPromotionId(String promotionId) {
		PromotionId = promotionId;
	}
	public String getPromotionType() {
		return PromotionType;
	}
	public void setPromotionType(String promotionType) {
		PromotionType = promotionType;
	}
	public String getPromotionTypeText() {
		return PromotionTypeText;
	}
	public void setPromotionTypeText(String promotionTypeText) {
		PromotionTypeText = promotionTypeText;
	}
	public String getPromotionTitle() {
		return PromotionTitle;
	}
	public void setPromotionTitle(String promotionTitle) {
		PromotionTitle = promotionTitle;
	}
	public String getIsJump() {
		return IsJump;
	}
	public void setIsJump(String isJump) {
		IsJump = isJump;
	}
	public ArrayList<PromotionLevelEntity> getPromotionLevels() {
		return PromotionLevels;
	}
	public void setPromotionLevels(
			ArrayList<PromotionLevelEntity> promotionLevels) {
		PromotionLevels = promotionLevels;
	}
}
