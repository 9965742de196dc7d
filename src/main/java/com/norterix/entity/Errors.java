package com.norterix.entity;

/**
 * Error codes shown to the user after an error text: E_1 to E_3 are server replies, E_100xx the
 * client's request failures (see ApiClient), E_65535 anything else.
 */
public enum Errors {
    E_1, E_2, E_3,
    E_10001, E_10002, E_10003, E_10004, E_10005, E_10006, E_10007, E_10008, E_10009, E_10010,
    E_65535
}
