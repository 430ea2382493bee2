/*
 * Response model whose only field holds the whole data payload as one string.
 */
package com.zentafen.tqlm.bean;

public class BaseBean {

    private String data;

    public String getData() {
        return data;
    }
}
