/*
 * Generic envelope for a response: Data holds the typed payload, while Code, Message and
 * IsSuccessful carry the status.
 */
package com.norterix.entity.model;

import java.io.Serializable;

/**
 * 描述：返回参数，外层实体类
 *
 */
public class BaseResponseBean<T> implements Serializable {


    /**
     * Data : null
     * Code : 0
     * Message : success
     * IsSuccessful : true
     */

    private T Data;
    /**
     * Code is a string, so compare it as text, for example "0" rather than 0.
     */
    private String Code;
    private String Message;
    private boolean IsSuccessful;

    public T getData() {
        return Data;
    }

    /**
     * Java serialization of the envelope succeeds only when the object stored here is Serializable
     * too.
     */
    public void setData(T Data) {
        this.Data = Data;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * The getter and setter drop the Is prefix of the field name.
     */
    public boolean isSuccessful() {
        return IsSuccessful;
    }

    public void setSuccessful(boolean successful) {
        IsSuccessful = successful;
    }
}
