/*
 * Pairs a submitted setting value with its modify type, both as strings.
 */
package com.norterix.Ebox.activity;

class PendingRequest {
    public PendingRequest(String value, String type) {
        this.value = value;
        this.type = type;
    }

    public String value;
    public String type;
}
