package com.norterix.entity.model;

/**
 * What a scanned code leads to (api/home/HomeStyleSetting/GetScanInfo): an ActionRouter link
 * type and its argument.
 */
public class ScanResponseFormats {

    private int HrefType;
    private String Content;

    public int getHrefType() {
        return HrefType;
    }

    public void setHrefType(int HrefType) {
        this.HrefType = HrefType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }
}
