package com.zentafen.tqlm.bean.wx;

public class WxBindBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
