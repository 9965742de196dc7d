/*
 * Carries one timed sale activity as plain properties: its names, the list of commodities it
 * shows, a seconds count and a numeric status. Getters return the stored values and setters
 * overwrite them with no checks.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/** A home page seckill activity with its commodities and countdown. */
public class SecondKillActivityEntity {

    private String activityName;
    private ArrayList<ComponentCommodityEntity> commodities;
    private String periodName;
    /**
     * The int fields default to 0 until set, so an unset seconds count and status both read as 0.
     */
    private int shutdownSeconds;
    private int status;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public ArrayList<ComponentCommodityEntity> getCommodities() {
        return commodities;
    }

    public void setCommodities(ArrayList<ComponentCommodityEntity> commodities) {
        this.commodities = commodities;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public int getShutdownSeconds() {
        return shutdownSeconds;
    }

    public void setShutdownSeconds(int shutdownSeconds) {
        this.shutdownSeconds = shutdownSeconds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
