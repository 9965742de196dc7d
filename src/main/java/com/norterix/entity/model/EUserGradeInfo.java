/*
 * Serializable holder for a user's grade details: the amount spent as text, a numeric flag for a
 * new-rule tip, an order-history URL, and several ready-made display texts.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class EUserGradeInfo implements Serializable {
    /**
     * Text, set separately from AmountCostShowText; neither value is derived from the other here.
     */
    private String AmountCost;
    /**
     * An int rather than a boolean. It reads 0 until set, and this class gives no meaning to other
     * values, so callers choose how to test it.
     */
    private int IsShowNewGradeRuleTip;
    private String UserHistoryOrderDetailUrl;
    private String GradeRulesShowText;
    private String NextGradeTip;
    private String AmountCostShowText;//用户消费金额显示描述

    public String getUserHistoryOrderDetailUrl() {
        return UserHistoryOrderDetailUrl;
    }

    public void setUserHistoryOrderDetailUrl(String userHistoryOrderDetailUrl) {
        UserHistoryOrderDetailUrl = userHistoryOrderDetailUrl;
    }

    public String getAmountCost() { return  AmountCost;}

    public void setAmountCost(String amountCost) {
        AmountCost = amountCost;
    }
    public int getIsShowNewGradeRuleTip() {
        return IsShowNewGradeRuleTip;
    }

    public void setIsShowNewGradeRuleTip(int isShowNewGradeRuleTip) {
        IsShowNewGradeRuleTip = isShowNewGradeRuleTip;
    }
    public String getAmountCostShowText() {
        return AmountCostShowText;
    }
    public void setAmountCostShowText(String amountCostShowText) {
        AmountCostShowText = amountCostShowText;
    }

    public String getGradeRulesShowText() {
        return GradeRulesShowText;
    }

    public void setGradeRulesShowText(String gradeRulesShowText) {
        GradeRulesShowText = gradeRulesShowText;
    }

    public String getNextGradeTip() {
        return NextGradeTip;
    }

    public void setNextGradeTip(String nextGradeTip) {
        NextGradeTip = nextGradeTip;
    }
}
