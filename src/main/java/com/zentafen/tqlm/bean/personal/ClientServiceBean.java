/*
 * Response with the inherited code and msg plus a data object holding a single string field.
 */
package com.zentafen.tqlm.bean.personal;

import com.zentafen.tqlm.bean.BaseErrorBean;

public class ClientServiceBean extends BaseErrorBean {

    private DataBean data;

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
