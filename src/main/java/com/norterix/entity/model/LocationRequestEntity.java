package com.norterix.entity.model;

/**
 * The area-list request (norterix.mapi.app.area.list.get): the grade and id of the parent area
 * whose children are wanted; empty for the provinces.
 */
public class LocationRequestEntity {

    private String Grade;
    private String PId;

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String Grade) {
        this.Grade = Grade;
    }

    public String getPId() {
        return PId;
    }

    public void setPId(String PId) {
        this.PId = PId;
    }
}
