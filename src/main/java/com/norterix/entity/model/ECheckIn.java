/*
 * Holds four strings for the check-in block, with plain accessors: a state flag, two texts and a
 * URL.
 */
package com.norterix.entity.model;

/** Daily check-in state and texts on the account page. */
public class ECheckIn {

    private String CheckInText;
    private String CheckInUrl;
    private String IndentText;
    /**
     * The check-in state is a string, not a boolean, and is null until set, so callers comparing
     * it must allow for null.
     */
    private String IsCheckIn;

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

    public String getIsCheckIn() {
        return IsCheckIn;
    }

    public void setIsCheckIn(String isCheckIn) {
        IsCheckIn = isCheckIn;
    }
}
