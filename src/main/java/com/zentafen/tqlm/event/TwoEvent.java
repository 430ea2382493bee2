/*
 * Immutable event object carrying a message string and a separate content string.
 */
package com.zentafen.tqlm.event;

public class TwoEvent {
    private String msg;
    private String content;

    public TwoEvent(String msg, String content) {
        this.msg = msg;
        this.content = content;
    }

    public String getMsg() {
        return msg;
    }

    public String getContent() {
        return content;
    }
}
