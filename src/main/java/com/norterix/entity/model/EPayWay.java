/*
 * Describes one payment option as string fields, such as its id, name, group, icons, remarks and
 * sort key, each with a getter and setter. It builds on SelectedBean, whose members are inherited
 * without being overridden here.
 */
package com.norterix.entity.model;

public class EPayWay extends SelectedBean {

    /**
     * IsCanCombo is a String flag, not a boolean, so callers compare its text rather than test it
     * directly.
     */
    private String IsCanCombo;
    private String MktRemark;
    private String PaymentGroup;
    private String PaymentIcon;
    private String PaymentIcon2;
    private String PaymentId;
    private String PaymentName;
    private String Remark;
    /**
     * Sort is kept as text. Ordering options by it with String comparison would place "10" before
     * "9", so numeric ordering needs the value parsed first.
     */
    private String Sort;
    /**
     * OnlinePayDiscountNote is kept per option; nothing here ties it to any order-level discount
     * fields.
     */
    private String OnlinePayDiscountNote;

    public String getIsCanCombo() {
        return IsCanCombo;
    }

    public void setIsCanCombo(String IsCanCombo) {
        this.IsCanCombo = IsCanCombo;
    }

    public String getMktRemark() {
        return MktRemark;
    }

    public void setMktRemark(String MktRemark) {
        this.MktRemark = MktRemark;
    }

    public String getPaymentGroup() {
        return PaymentGroup;
    }

    public void setPaymentGroup(String PaymentGroup) {
        this.PaymentGroup = PaymentGroup;
    }

    public String getPaymentIcon() {
        return PaymentIcon;
    }

    public void setPaymentIcon(String PaymentIcon) {
        this.PaymentIcon = PaymentIcon;
    }

    public String getPaymentIcon2() {
        return PaymentIcon2;
    }

    public void setPaymentIcon2(String PaymentIcon2) {
        this.PaymentIcon2 = PaymentIcon2;
    }

    public String getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(String PaymentId) {
        this.PaymentId = PaymentId;
    }

    public String getPaymentName() {
        return PaymentName;
    }

    public void setPaymentName(String PaymentName) {
        this.PaymentName = PaymentName;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String Sort) {
        this.Sort = Sort;
    }

    public String getOnlinePayDiscountNote() {
        return OnlinePayDiscountNote;
    }

    public void setOnlinePayDiscountNote(String onlinePayDiscountNote) {
        OnlinePayDiscountNote = onlinePayDiscountNote;
    }

}
