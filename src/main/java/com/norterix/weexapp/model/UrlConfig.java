/*
 * Keeps parallel per-environment tables of base addresses for two weex page groups and publishes
 * one entry from each as a constant, chosen once when the class initialises.
 */
package com.norterix.weexapp.model;

// 各环境的 weex 页面地址，当前使用下标 0
public class UrlConfig {
    public static boolean enabled = true;
    private static final String[] reapplyInvoiceUrls = {
            "",
            "http://weex-dev.example:800/weex/reapplyinvoice/",
            "http://weex-dev.example:800/weex/reapplyinvoice/",
            "http://weex-dev.example:800/weex/reapplyinvoice/"
    };
    private static final String[] certificationUrls = {
            "",
            "http://weex-dev.example:800/weex/certification/",
            "http://weex-dev.example:800/weex/certification/",
            "http://weex-dev.example:800/weex/certification/"
    };
    /**
     * Both constants use the same index, so the two tables must list environments in the same
     * order.
     */
    public static final String reapplyInvoiceUrl = reapplyInvoiceUrls[0];
    public static final String certificationUrl = certificationUrls[0];

}
