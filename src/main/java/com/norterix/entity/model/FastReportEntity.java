/*
 * A clickable home-page item holding a title and a link made of hrefType and hrefValue. The
 * component that owns it is passed in through initEplus. startActivity then sends a click event
 * tagged with that component's template and component ids, and routes the link through
 * ActionRouter.
 */
package com.norterix.entity.model;

import android.content.Context;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.utils.ActionRouter;

public class FastReportEntity implements HomeResponseFormats.ClickAction {

    private String fastReportTitle;
    private int hrefType;
    private String hrefValue;
    private int applyTerminal;
    private ComponentBaseEntity componentBaseEntity;

    public String getFastReportTitle() {
        return fastReportTitle;
    }

    public void setFastReportTitle(String fastReportTitle) {
        this.fastReportTitle = fastReportTitle;
    }

    public int getHrefType() {
        return hrefType;
    }

    public void setHrefType(int hrefType) {
        this.hrefType = hrefType;
    }

    public String getHrefValue() {
        return hrefValue;
    }

    public void setHrefValue(String hrefValue) {
        this.hrefValue = hrefValue;
    }

    public int getApplyTerminal() {
        return applyTerminal;
    }

    public void setApplyTerminal(int applyTerminal) {
        this.applyTerminal = applyTerminal;
    }

    /**
     * Requires initEplus to have run first; otherwise componentBaseEntity is null and this call
     * throws. The commodity id is filled in only for hrefType 1: type 1 with value "123" reports
     * "123", and any other type reports "". The event is sent before routing.
     */
    @Override
    public void startActivity(Context context) {
        EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.ad.click")
                .setYgm_action_type("1")
                .setYgm_action_referrer_tag(componentBaseEntity.getTemplateId())
                .setYgm_action_tag(componentBaseEntity.getComponentId())
                .setYgm_action_component_id(componentBaseEntity.getComponentId())
                .setYgm_action_commdity_id(hrefType == 1 ? hrefValue : ""));

        ActionRouter.routeAction(context, hrefType, hrefValue);
    }

    @Override
    public void initEplus(ComponentBaseEntity componentBaseEntity) {
        this.componentBaseEntity = componentBaseEntity;
    }

}
