/*
 * Immutable event object carrying one message string.
 */
package com.zentafen.tqlm.event;

public class OneEvent {
    private String msg;

    public OneEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
