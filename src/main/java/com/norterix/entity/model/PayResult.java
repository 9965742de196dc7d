package com.norterix.entity.model;

/**
 * A payment's outcome as handed to a web page's pay callback (as JSON: payresult, msg).
 */
public class PayResult {

    private String payresult;
    private String msg;

    public String getPayresult() {
        return payresult;
    }

    public void setPayresult(String payresult) {
        this.payresult = payresult;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
