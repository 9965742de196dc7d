/*
 * Generic envelope for a server JSON reply: Data holds the payload of type T, Code the status
 * code, Message the text to show, and IsSuccessful whether the call succeeded. The fields are
 * public and are also exposed through matching getters and setters.
 */
package com.norterix.netframework.baseentity;

import java.io.Serializable;

/**
 *  json数据服务器返回层
 *  Data-数据部
 *  Code-状态码
 *  Message-消息提示
 *  IsSuccessful-接口是否成功
 *
 *
 * */

public class ResponseBean<T> implements Serializable {
    public String Code;
    public String Message;
    public T Data;
    public boolean IsSuccessful;

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public boolean isSuccessful() {
        return IsSuccessful;
    }

    public void setSuccessful(boolean successful) {
        IsSuccessful = successful;
    }
}
