/*
 * Category title response: a list of int ids paired with display names.
 */
package com.zentafen.tqlm.bean.taobao;

import com.zentafen.tqlm.bean.BaseErrorBean;

import java.util.List;

public class TaoBaoClassifyTitleBean extends BaseErrorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int cid;
        private String name;

        public int getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }
    }
}
