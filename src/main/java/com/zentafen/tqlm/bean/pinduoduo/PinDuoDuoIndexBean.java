/*
 * Home page response in four parts: banner entries, category shortcuts, middle images and a
 * product list. Its banner and category types are reused by TaoBaoIndexBean, and its product type
 * takes the list-item fields from PinClassifyListBean.
 */
package com.zentafen.tqlm.bean.pinduoduo;

import com.zentafen.tqlm.bean.BaseErrorBean;

import java.util.List;

public class PinDuoDuoIndexBean extends BaseErrorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TopListBean> topList;
        private List<CatListBean> catList;
        private List<MiddleListBean> middleList;
        private List<ProductListBean> productList;

        public List<TopListBean> getTopList() {
            return topList;
        }

        public List<CatListBean> getCatList() {
            return catList;
        }

        public List<MiddleListBean> getMiddleList() {
            return middleList;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        /**
         * Banner entry. url is the image, and is_link together with link_url carries the optional
         * target.
         */
        public static class TopListBean {
            private String url;
            /**
             * An int flag rather than a boolean, so callers compare it to a number. An absent
             * value reads as 0.
             */
            private int is_link;
            private String link_url;

            public String getUrl() {
                return url;
            }

            public int getIs_link() {
                return is_link;
            }

            public String getLink_url() {
                return link_url;
            }
        }

        public static class CatListBean {
            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Middle image with a uid string. The TaoBao index version uses link_url in its place.
         */
        public static class MiddleListBean {
            private String url;
            private String uid;

            public String getUrl() {
                return url;
            }

            public String getUid() {
                return uid;
            }
        }

        /**
         * Products reuse the goods list item fields unchanged.
         */
        public static class ProductListBean extends PinClassifyListBean.DataBean {
        }
    }
}
