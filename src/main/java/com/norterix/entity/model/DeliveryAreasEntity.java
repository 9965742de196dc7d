/*
 * Wraps a list of DeliveryAreaEntity values. The list is null until set, and the getter returns
 * that same list object.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

public class DeliveryAreasEntity {

    private ArrayList<DeliveryAreaEntity> DeliveryAreas;

    public DeliveryAreasEntity() {

    }

    public ArrayList<DeliveryAreaEntity> getDeliveryAreas() {
        return DeliveryAreas;
    }

    public void setDeliveryAreas(ArrayList<DeliveryAreaEntity> deliveryAreas) {
        DeliveryAreas = deliveryAreas;
    }

}
