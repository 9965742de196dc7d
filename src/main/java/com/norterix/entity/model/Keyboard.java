package com.norterix.entity.model;

/**
 * One key of the payment-password keyboard (EKeyboard): its number, the letters under it, whether
 * it is the delete key and whether its text takes a single line.
 */
public class Keyboard {

    private int number;
    private String depict;
    private boolean delete;
    private boolean singleLine;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }
}
