/*
 * Home page response with the same four-part shape as PinDuoDuoIndexBean. It reuses that bean's
 * banner and category types, uses its own middle-image type, and takes product fields from the
 * TaoBao list item.
 */
package com.zentafen.tqlm.bean.taobao;

import com.zentafen.tqlm.bean.BaseErrorBean;
import com.zentafen.tqlm.bean.pinduoduo.PinDuoDuoIndexBean;

import java.util.List;

public class TaoBaoIndexBean extends BaseErrorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TopListBean> topList;
        private List<CatListBean> catList;
        private List<MiddleListBean> middleList;
        private List<TbProductListBean> tbProductList;

        public List<TopListBean> getTopList() {
            return topList;
        }

        public List<CatListBean> getCatList() {
            return catList;
        }

        public List<MiddleListBean> getMiddleList() {
            return middleList;
        }

        public List<TbProductListBean> getTbProductList() {
            return tbProductList;
        }

        /**
         * Inherits url, is_link and link_url unchanged.
         */
        public static class TopListBean extends PinDuoDuoIndexBean.DataBean.TopListBean {
        }

        public static class CatListBean extends PinDuoDuoIndexBean.DataBean.CatListBean {
        }

        /**
         * Pairs an image url with a link_url, where the other platform's version carries a uid.
         */
        public static class MiddleListBean {
            private String url;
            private String link_url;

            public String getUrl() {
                return url;
            }

            public String getLink_url() {
                return link_url;
            }
        }

        /**
         * Products carry the TaoBao list-item fields, including string prices.
         */
        public static class TbProductListBean extends TaoBaoClassifyBean.DataBean {
        }
    }
}
