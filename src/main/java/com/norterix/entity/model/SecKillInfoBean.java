/*
 * Holds three pieces of text for one sale state, its remaining time and a remark, read and set
 * only through plain accessors.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class SecKillInfoBean implements Serializable{
    private String SecKillState;
    /**
     * Kept as text and not parsed here, so callers must convert it before counting down.
     */
    private String SurplusTime;
    private String SecKillRemark;

    public String getSurplusTime() {
        return SurplusTime;
    }

    public void setSurplusTime(String surplusTime) {
        SurplusTime = surplusTime;
    }

    public String getSecKillState() {
        return SecKillState;
    }

    public void setSecKillState(String secKillState) {
        SecKillState = secKillState;
    }

    public String getSecKillRemark() {
        return SecKillRemark;
    }

    public void setSecKillRemark(String secKillRemark) {
        SecKillRemark = secKillRemark;
    }
}
