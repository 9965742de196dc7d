package com.norterix.entity.model;

/**
 * The answer to a web page's add-to-cart call through the JS bridge (as JSON: code 1 or 0, msg).
 */
public class EAddToCartSuccess {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
