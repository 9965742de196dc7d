package com.norterix.net.exceptions;

/**
 * A request failure that carries the text to show the user.
 */
public class CustomizedMessageException extends Exception {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
