package com.norterix.net.exceptions;

/**
 * The request named no API code.
 */
public class ApiCodeException extends Exception {
    public ApiCodeException(String message) {
        super(message);
    }
}
