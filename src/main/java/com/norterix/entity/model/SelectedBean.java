package com.norterix.entity.model;

import java.io.Serializable;

/** A list item that can be marked as selected. */
public class SelectedBean implements Serializable {

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
