/*
 * Stand-in for the Suning pay SDK's PayResultStatus (com.snpay, not served): result status codes.
 */
package com.snpay.sdk.app;

public enum PayResultStatus {
    REQ_SUCCESS_CODE("0000"),
    REQ_CANCEL_CODE("6001");

    private final String text;

    PayResultStatus(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
