package com.zentafen.tqlm.bean.personal;

public class FeedbackBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
