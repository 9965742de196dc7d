/*
 * Carries one tracking event of an order as six independent text values, filled through setters
 * and read through getters with no checks or conversion.
 */
package com.norterix.entity.model;

/** The latest tracking event of an order. */
public class EOrderTrack {

    private String EventId;
    private String EventMsg;
    private String Info;
    private String Operator;
    private String Remark;
    /**
     * The time is kept as text exactly as received; nothing here parses or orders it, so any date
     * handling belongs to the caller.
     */
    private String Time;

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    public String getEventMsg() {
        return EventMsg;
    }

    public void setEventMsg(String eventMsg) {
        EventMsg = eventMsg;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public String getOperator() {
        return Operator;
    }

    public void setOperator(String operator) {
        Operator = operator;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
