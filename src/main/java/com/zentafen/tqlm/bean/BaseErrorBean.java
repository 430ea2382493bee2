/*
 * Base for API responses that carry a code and a message string, both read-only.
 */
package com.zentafen.tqlm.bean;

public class BaseErrorBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
