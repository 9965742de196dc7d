/*
 * Holds one promotion label of a product as text behind plain accessors: its display texts, its
 * rule id and its link details.
 */
package com.norterix.entity.model;

import java.io.Serializable;

/** A promotion label on a product, with its rule and link. */
public class EPromotion implements Serializable {

    /**
     * Link code, type and url are stored separately and never checked against each other; any of
     * them may be null when unset.
     */
    private String LinkCode;
    private String LinkType;
    private String LinkUrl;
    private String PromotionsTypeText;
    private String RuleId;
    /**
     * This flag is kept as text, so callers compare its string value; this class does not link it
     * to SaleText.
     */
    private String SaleFlag;
    private String SaleText;

    public String getLinkCode() {
        return LinkCode;
    }

    public void setLinkCode(String linkCode) {
        LinkCode = linkCode;
    }

    public String getLinkType() {
        return LinkType;
    }

    public void setLinkType(String linkType) {
        LinkType = linkType;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getPromotionsTypeText() {
        return PromotionsTypeText;
    }

    public void setPromotionsTypeText(String promotionsTypeText) {
        PromotionsTypeText = promotionsTypeText;
    }

    public String getRuleId() {
        return RuleId;
    }

    public void setRuleId(String ruleId) {
        RuleId = ruleId;
    }

    public String getSaleFlag() {
        return SaleFlag;
    }

    public void setSaleFlag(String saleFlag) {
        SaleFlag = saleFlag;
    }

    public String getSaleText() {
        return SaleText;
    }

    public void setSaleText(String saleText) {
        SaleText = saleText;
    }
}
