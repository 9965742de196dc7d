/*
 * Holds an order's invoice settings as strings: delivery choice and its text, an electronic
 * invoice URL, phone, title, content, type, kind, taxpayer number and a user-choice flag. Each
 * field has a plain getter and setter, with no validation, defaults or derived values.
 */
package com.norterix.entity.model;

public class EInvoiceInfo {
    private String Delivery;//投递方式


    /**
     * DeliveryText sits beside Delivery, but the class never derives one from the other, so
     * callers must set both and keep them in step.
     */
    private String DeliveryText;
    private String EleInvoiceUrl;
    private String MobilePhone;
    private String InvoiceTitle; //发票抬头
    private String InvoiceContent; //发票内容
    private String InvoiceType;
    /**
     * Kept as a string rather than a boolean, so callers test its text; like every field here it
     * stays null until its setter runs.
     */
    private String IsUserChoose; //是否允许用户选填
    private String InvoiceKind;
    private String TaxerNum;//纳税人识别码
    public String getTaxerNum() {
        return TaxerNum;
    }
    public void setTaxerNum(String taxerNum) {
        TaxerNum = taxerNum;
    }
    public String getInvoiceKind() {
        return InvoiceKind;
    }
    public void setInvoiceKind(String invoiceKind) {
        InvoiceKind = invoiceKind;
    }

    public String getDelivery() {
        return Delivery;
    }



    public void setDelivery(String delivery) {
        Delivery = delivery;
    }



    public String getDeliveryText() {
        return DeliveryText;
    }



    public void setDeliveryText(String deliveryText) {
        DeliveryText = deliveryText;
    }



    public String getEleInvoiceUrl() {
        return EleInvoiceUrl;
    }



    public void setEleInvoiceUrl(String eleInvoiceUrl) {
        EleInvoiceUrl = eleInvoiceUrl;
    }



    public String getMobilePhone() {
        return MobilePhone;
    }



    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }



    public String getInvoiceTitle() {
        return InvoiceTitle;
    }
    public void setInvoiceTitle(String invoiceTitle) {
        InvoiceTitle = invoiceTitle;
    }
    public String getInvoiceContent() {
        return InvoiceContent;
    }
    public void setInvoiceContent(String invoiceContent) {
        InvoiceContent = invoiceContent;
    }
    public String getInvoiceType() {
        return InvoiceType;
    }
    public void setInvoiceType(String invoiceType) {
        InvoiceType = invoiceType;
    }
    public String getIsUserChoose() {
        return IsUserChoose;
    }
    public void setIsUserChoose(String isUserChoose) {
        IsUserChoose = isUserChoose;
    }

}
