/*
 * Non-serializable settings holder with order-max options and pay ways, typed as
 * EboxSettingQkOrderMaxSetsEntity and EboxSettingPaywayEntity rather than the Serializable
 * EboxOrderMaxSet and EboxSettingPayway used by EboxQkboxLoadEntity; nothing here converts between
 * them.
 */
package com.norterix.Ebox.entity;

import java.util.ArrayList;

public class EboxSettingEntity {
    private ArrayList<EboxSettingQkOrderMaxSetsEntity> QkOrderMaxSets;
    private ArrayList<EboxSettingPaywayEntity> PayWays;

    public ArrayList<EboxSettingQkOrderMaxSetsEntity> getQkOrderMaxSets() {
        return QkOrderMaxSets;
    }

    public void setQkOrderMaxSets(ArrayList<EboxSettingQkOrderMaxSetsEntity> qkOrderMaxSets) {
        QkOrderMaxSets = qkOrderMaxSets;
    }

    public ArrayList<EboxSettingPaywayEntity> getPayWays() {
        return PayWays;
    }

    public void setPayWays(ArrayList<EboxSettingPaywayEntity> payWays) {
        PayWays = payWays;
    }

}
