/*
 * A Serializable wrapper around a list of EAccountIcon entries. The list stays null until
 * setIconList stores the given reference.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EAccountIconList implements Serializable {
    private ArrayList<EAccountIcon> IconList;

    public EAccountIconList() {

    }

    public ArrayList<EAccountIcon> getIconList() {
        return IconList;
    }

    public void setIconList(ArrayList<EAccountIcon> iconList) {
        IconList = iconList;
    }
}
