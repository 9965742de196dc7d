package com.norterix.net.exceptions;

/**
 * The reply is empty or not a valid message.
 */
public class NullResponseException extends Exception {
    public NullResponseException(String message) {
        super(message);
    }
}
