/*
 * Splits a raw pay result on semicolons and keeps the text inside key={...} for the status, result
 * and memo entries. A null input leaves the status empty and result and memo null.
 */
package com.norterix.utils;

/**
 * The result string returned by the Alipay SDK's pay call, of the form
 * resultStatus={9000};memo={...};result={...}. Status "9000" means paid.
 */
public class AliPayResult {
    private String resultStatus = "";
    private String result;
    private String memo;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String param : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with result; in the other order
            // the result branch would take it.
            if (param.startsWith("resultStatus")) {
                resultStatus = getValue(param, "resultStatus");
            } else if (param.startsWith("result")) {
                result = getValue(param, "result");
            } else if (param.startsWith("memo")) {
                memo = getValue(param, "memo");
            }
        }
    }

    private static String getValue(String param, String key) {
        String prefix = key + "={";
        int start = param.indexOf(prefix);
        // lastIndexOf takes the final brace, so result={a{b}} gives a{b}; a missing or misplaced
        // brace yields empty text.
        int end = param.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return param.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    /** The text shown to the user: the memo. */
    public String getMessage() {
        return memo;
    }
}
