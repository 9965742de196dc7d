/*
 * Extends one return reason with a list of sub reasons. The list is typed as the base class, so a
 * child carries no list of its own, and it starts empty.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/** A return reason with its sub reasons. */
public class EBackReasons extends EBackReason {

    private ArrayList<EBackReason> Childs = new ArrayList<EBackReason>();

    public ArrayList<EBackReason> getChilds() {
        return Childs;
    }

    public void setChilds(ArrayList<EBackReason> childs) {
        Childs = childs;
    }
}
