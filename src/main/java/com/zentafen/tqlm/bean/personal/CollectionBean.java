package com.zentafen.tqlm.bean.personal;

public class CollectionBean {

    private String code;

    public String getCode() {
        return code;
    }
}
