/*
 * Carries a referrer, eight numbered extension slots and a keyword as plain strings, each read and
 * written through its own getter and setter with no checks and no link between fields. Every field
 * starts as an empty string, so a new instance never returns null until a caller passes null to a
 * setter.
 */
package com.norterix.entity.model;

/** Tracking referrer, ext_1 to ext_8 and keyword shared by every EPlus event. */
public class BaseEplus {

    /**
     * All ten fields start as empty strings rather than null. A setter given null replaces that
     * default, and the matching getter then returns null.
     */
    private String referrer = "";
    private String ext_1 = "";
    private String ext_2 = "";
    private String ext_3 = "";
    private String ext_4 = "";
    private String ext_5 = "";
    private String ext_6 = "";
    private String ext_7 = "";
    private String ext_8 = "";
    private String keyword = "";

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getExt_1() {
        return ext_1;
    }

    public void setExt_1(String ext_1) {
        this.ext_1 = ext_1;
    }

    public String getExt_2() {
        return ext_2;
    }

    public void setExt_2(String ext_2) {
        this.ext_2 = ext_2;
    }

    public String getExt_3() {
        return ext_3;
    }

    public void setExt_3(String ext_3) {
        this.ext_3 = ext_3;
    }

    public String getExt_4() {
        return ext_4;
    }

    public void setExt_4(String ext_4) {
        this.ext_4 = ext_4;
    }

    public String getExt_5() {
        return ext_5;
    }

    public void setExt_5(String ext_5) {
        this.ext_5 = ext_5;
    }

    public String getExt_6() {
        return ext_6;
    }

    public void setExt_6(String ext_6) {
        this.ext_6 = ext_6;
    }

    public String getExt_7() {
        return ext_7;
    }

    public void setExt_7(String ext_7) {
        this.ext_7 = ext_7;
    }

    public String getExt_8() {
        return ext_8;
    }

    public void setExt_8(String ext_8) {
        this.ext_8 = ext_8;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
