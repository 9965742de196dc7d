/*
 * Pairs a group title with the list of payment methods it contains.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/** A titled group of payment methods. */
public class EPayGroup {

    private String GroupTitle;
    private ArrayList<EPayWay> PayWays;

    public String getGroupTitle() {
        return GroupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        GroupTitle = groupTitle;
    }

    public ArrayList<EPayWay> getPayWays() {
        return PayWays;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show through
     * getPayWays.
     */
    public void setPayWays(ArrayList<EPayWay> payWays) {
        PayWays = payWays;
    }
}
