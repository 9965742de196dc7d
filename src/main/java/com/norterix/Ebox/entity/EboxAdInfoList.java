/*
 * Wraps a list of EboxAdInfornEntity items; the getter returns the stored list itself, which is
 * null until set.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class EboxAdInfoList implements Serializable {
    private ArrayList<EboxAdInfornEntity> list;

    public ArrayList<EboxAdInfornEntity> getList() {
        return list;
    }

    public void setList(ArrayList<EboxAdInfornEntity> list) {
        this.list = list;
    }
}
