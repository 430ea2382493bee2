package com.zentafen.tqlm.bean.taobao;

import java.util.List;

public class TaoBaoIndexBean {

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

        public static class TopListBean {
            private String url;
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

        public static class TbProductListBean {
            private long num_iid;
            private String title;
            private String pict_url;
            private int user_type;
            private int volume;
            private int hasTicket;
            private String goods_discount;
            private double coupon_discount;
            private String reserve_price;
            private String zk_final_price;
            private String min_order_price;

            public long getNum_iid() {
                return num_iid;
            }

            public String getTitle() {
                return title;
            }

            public String getPict_url() {
                return pict_url;
            }

            public int getUser_type() {
                return user_type;
            }

            public int getVolume() {
                return volume;
            }

            public int getHasTicket() {
                return hasTicket;
            }

            public String getGoods_discount() {
                return goods_discount;
            }

            public double getCoupon_discount() {
                return coupon_discount;
            }

            public String getReserve_price() {
                return reserve_price;
            }

            public String getZk_final_price() {
                return zk_final_price;
            }

            public String getMin_order_price() {
                return min_order_price;
            }
        }
    }
}
