/*
 * Holds one string, getvercode, which starts empty rather than null and can be replaced freely.
 */
package com.norterix.Ebox.entity;

/**
 * 公共参数bean
 */
public class Para {


    private String getvercode = "";

    public String getGetvercode() {
        return getvercode;
    }

    public void setGetvercode(String getvercode) {
        this.getvercode = getvercode;
    }


}
