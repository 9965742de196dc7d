/*
 * Bundles the default address, the default order-limit setting and the default payment-way setting
 * in one Serializable object. The getters hand back the stored objects themselves, so a caller
 * that edits an address without affecting this body should work on EboxCustomizing.clone.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;

public class EboxCustomizingBody implements Serializable {
    EboxCustomizing DefaultAddress;
    EboxOrderMaxSet DefaultOrderMaxSet;
    EboxPayWaySet DefaultPayWaySet;

    public EboxCustomizing getDefaultAddress() {
        return DefaultAddress;
    }

    public void setDefaultAddress(EboxCustomizing defaultAddress) {
        DefaultAddress = defaultAddress;
    }

    public EboxOrderMaxSet getDefaultOrderMaxSet() {
        return DefaultOrderMaxSet;
    }

    public void setDefaultOrderMaxSet(EboxOrderMaxSet defaultOrderMaxSet) {
        DefaultOrderMaxSet = defaultOrderMaxSet;
    }

    public EboxPayWaySet getDefaultPayWaySet() {
        return DefaultPayWaySet;
    }

    public void setDefaultPayWaySet(EboxPayWaySet defaultPayWaySet) {
        DefaultPayWaySet = defaultPayWaySet;
    }
}
