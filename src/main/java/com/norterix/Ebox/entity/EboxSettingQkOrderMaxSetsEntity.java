/*
 * Text and Value pair matching EboxOrderMaxSet field for field, but not Serializable and with no
 * lookup helper using it.
 */
package com.norterix.Ebox.entity;

public class EboxSettingQkOrderMaxSetsEntity {
    private String Text;
    private String Value;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
