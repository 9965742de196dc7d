/*
 * Carries invoice options as strings: a description and its address, flags for the invoice kinds
 * that can be issued, and a tax-point flag with its remark. Each field has only a getter and
 * setter, so callers interpret the flag strings themselves.
 */
package com.norterix.entity.model;

public class EInvoiceConfig {
    private String InvoiceDesc;
    /**
     * The flags are strings rather than booleans, so each is null until set, and any comparison
     * must handle that.
     */
    private String IsCanPaperInvoice;
    private String InvoiceDesUrl;
    private String IsCommonInvoice; //是否可以开增值发票
    private String IsCanEleInvoice;//是否可以开电子发票
    private String IsSupportTax;//是否支持税点
    private String TaxRemark;//开票税点说明

    public String getInvoiceDesc() {
        return InvoiceDesc;
    }

    public void setInvoiceDesc(String invoiceDesc) {
        InvoiceDesc = invoiceDesc;
    }

    public String getInvoiceDesUrl() {
        return InvoiceDesUrl;
    }

    public void setInvoiceDesUrl(String invoiceDesUrl) {
        InvoiceDesUrl = invoiceDesUrl;
    }

    public String getIsCanPaperInvoice() {
        return IsCanPaperInvoice;
    }

    public void setIsCanPaperInvoice(String isCanPaperInvoice) {
        IsCanPaperInvoice = isCanPaperInvoice;
    }


    public String getIsCommonInvoice() {
        return IsCommonInvoice;
    }

    public String getIsCanEleInvoice() {
        return IsCanEleInvoice;
    }

    public String getIsSupportTax() {
        return IsSupportTax;
    }

    public String getTaxRemark() {
        return TaxRemark;
    }

    public void setIsCommonInvoice(String isCommonInvoice) {
        IsCommonInvoice = isCommonInvoice;
    }

    public void setIsCanEleInvoice(String isCanEleInvoice) {
        IsCanEleInvoice = isCanEleInvoice;
    }

    public void setIsSupportTax(String isSupportTax) {
        IsSupportTax = isSupportTax;
    }

    public void setTaxRemark(String taxRemark) {
        TaxRemark = taxRemark;
    }
}
