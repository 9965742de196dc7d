/*
 * Carries check-in display settings as a Serializable value: whether to show the entry, its text,
 * target address and indent text, and whether check-in is done.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class ECheckInfo implements Serializable {
    /**
     * An int rather than a boolean, so it reads 0 until set, while IsCheckIn below reads false
     * until set.
     */
    private int IsShowCheckIn;
    private String CheckInText;
    private String CheckInUrl;
    private String IndentText;
    private boolean IsCheckIn;

    public int getIsShowCheckIn() {
        return IsShowCheckIn;
    }

    public void setIsShowCheckIn(int isShowCheckIn) {
        IsShowCheckIn = isShowCheckIn;
    }

    public String getCheckInText() {
        return CheckInText;
    }

    public void setCheckInText(String checkInText) {
        CheckInText = checkInText;
    }

    public String getCheckInUrl() {
        return CheckInUrl;
    }

    public void setCheckInUrl(String checkInUrl) {
        CheckInUrl = checkInUrl;
    }

    public String getIndentText() {
        return IndentText;
    }

    public void setIndentText(String indentText) {
        IndentText = indentText;
    }

    public boolean isCheckIn() {
        return IsCheckIn;
    }

    public void setCheckIn(boolean checkIn) {
        IsCheckIn = checkIn;
    }
}
