/*
 * Stand-in for the ICBC pay SDK's pay result (com.icbc.paysdk, not served): tranCode "1" is paid.
 */
package com.icbc.paysdk.model;

public class PayResp {
    private final String tranCode;
    private final String tranMsg;

    public PayResp(String tranCode, String tranMsg) {
        this.tranCode = tranCode;
        this.tranMsg = tranMsg;
    }

    public String getTranCode() {
        return tranCode;
    }

    public String getTranMsg() {
        return tranMsg;
    }

    @Override
    public String toString() {
        return "tranCode=" + tranCode + ", tranMsg=" + tranMsg;
    }
}
