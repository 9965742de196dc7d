/*
 * Stand-in for the ICBC pay SDK's request error (com.icbc.paysdk, not served).
 */
package com.icbc.paysdk.model;

public class ReqErr {
    private final String errorType;

    public ReqErr(String errorType) {
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        return "errorType=" + errorType;
    }
}
