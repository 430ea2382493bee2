package com.zentafen.tqlm.bean.personal;

public class ClientServiceBean {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String b;

        public String getB() {
            return b;
        }
    }
}
