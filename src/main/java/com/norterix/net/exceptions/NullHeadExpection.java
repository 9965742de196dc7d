package com.norterix.net.exceptions;

/**
 * The reply has no Head.
 */
public class NullHeadExpection extends Exception {
    public NullHeadExpection(String message) {
        super(message);
    }
}
