/*
 * Defines string constants that name actions and page events, every value written in lower case.
 * As static final String literals they are compile-time constants copied into the code that uses
 * them, so changing a value also needs that code recompiled.
 */
package com.norterix.entity.model;

public class EBridgeFunName {
    /**
     * Constant names do not always mirror their values: updatedownload holds downloadupdate,
     * showList holds showcommoditylist, showDetail holds showcommoditydetail and GOTOPAY holds
     * gotopay. Matching must therefore use the value, not the constant's name.
     */
    public static final String shareTimeline = "sharetimeline";
    public static final String shareSession = "sharesession";
    public static final String getcartcommoditycount = "getcartcommoditycount";
    public static final String setPageProperty = "setpageproperty";
    public static final String setnavbar = "setnavbar";
    public static final String closeWindow = "closewindow";
    public static final String ShowShareButton = "showsharebutton";

    /**
     * Every value in the class differs from the others, so a received string matches at most one
     * constant.
     */
    public static final String onpageloaded = "onpageloaded";
    public static final String onpageStop = "onpagestop";
    public static final String onpageShow = "onpageshow";
    public static final String ShowNavigationBar = "shownavigationbar";
    public static final String HideNavigationBar = "hidenavigationbar";
    public static final String showList = "showcommoditylist";
    public static final String showDetail = "showcommoditydetail";
    public static final String gotoCart = "gotocart";
    public static final String addCart = "addcart";
    public static final String addcartlist = "addcartlist";
    public static final String updatedownload = "downloadupdate";
    public static final String gotoLogin = "gotologin";
    public static final String gotoRegister = "gotoregister";
    public static final String gotocoupon = "gotocoupon";
    public static final String gotoHome = "gotohome";
    public static final String gotoUserCenter = "gotousercenter";
    public static final String gotoOrderList = "gotoorderlist";
    public static final String shareContent = "sharecontent";
    public static final String gotoTopWindow = "gototopwindow";
    public static final String openWindow = "openwindow";
    public static final String setBackButtonAction = "setbackbuttonaction";
    public static final String GOTOPAY = "gotopay";
    public static final String getDeviceInfo = "getdeviceinfo";

}
