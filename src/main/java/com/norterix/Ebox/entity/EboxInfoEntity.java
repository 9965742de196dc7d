/*
 * Top-level info holder: a balance string, several URL strings and two lists, Qks of
 * EboxInfoDataEntity device records and AdInfos of EboxAdInfornEntity entries. Unlike the device
 * records it does not implement Serializable. Balance is text, so any arithmetic needs parsing
 * first. Getters return the stored references, so a caller that changes a returned list changes
 * what every later reader sees.
 */
package com.norterix.Ebox.entity;

import java.util.ArrayList;

public class EboxInfoEntity {
    private String Balance;
    private String CardRechargeDescUrl;
    private String RechargeUrl;
    private String OrderCenterUrl;
    private String QkVoiceDetailUrl;
    /**
     * Null until setQks is called; callers iterating it must check first.
     */
    private ArrayList<EboxInfoDataEntity> Qks;
    private ArrayList<EboxAdInfornEntity> AdInfos;


    public String getOrderCenterUrl() {
        return OrderCenterUrl;
    }

    public void setOrderCenterUrl(String orderCenterUrl) {
        OrderCenterUrl = orderCenterUrl;
    }

    public String getRechargeUrl() {
        return RechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        RechargeUrl = rechargeUrl;
    }

    public String getCardRechargeDescUrl() {
        return CardRechargeDescUrl;
    }

    public void setCardRechargeDescUrl(String cardRechargeDescUrl) {
        CardRechargeDescUrl = cardRechargeDescUrl;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        this.Balance = balance;
    }

    public ArrayList<EboxInfoDataEntity> getQks() {
        return Qks;
    }

    public void setQks(ArrayList<EboxInfoDataEntity> qks) {
        Qks = qks;
    }

    public String getQkVoiceDetailUrl() {
        return QkVoiceDetailUrl;
    }

    public void setQkVoiceDetailUrl(String qkVoiceDetailUrl) {
        QkVoiceDetailUrl = qkVoiceDetailUrl;
    }

    public ArrayList<EboxAdInfornEntity> getAdInfos() {
        return AdInfos;
    }

    public void setAdInfos(ArrayList<EboxAdInfornEntity> adInfos) {
        AdInfos = adInfos;
    }
}
