/*
 * Goods detail response. Its data holds one goods object with description, gallery, prices, status
 * and link fields, and a list of similar goods that share the list-item shape from
 * PinClassifyListBean.
 */
package com.zentafen.tqlm.bean.pinduoduo;

import com.zentafen.tqlm.bean.BaseErrorBean;

import java.util.List;

public class PinDuoDuoGoodsDetailBean extends BaseErrorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Either part may be null if absent, so callers check before reading goods or similarGoods.
     */
    public static class DataBean {
        private GoodsBean goods;
        private List<SimilarGoodsBean> similarGoods;

        public GoodsBean getGoods() {
            return goods;
        }

        public List<SimilarGoodsBean> getSimilarGoods() {
            return similarGoods;
        }

        public static class GoodsBean {
            private String goods_name;
            private String goods_desc;
            /**
             * One string, not a list, so any splitting into separate image urls is left to the
             * caller.
             */
            private String goods_gallery_urls;
            private double coupon_discount;
            private double min_group_price;
            private double min_order_price;
            private int sold_quantity;
            /**
             * Kept as a raw int with no constants defined here. 0 is what an absent value leaves.
             */
            private int status;
            private String p_id;
            private String short_url;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_desc() {
                return goods_desc;
            }

            public String getGoods_gallery_urls() {
                return goods_gallery_urls;
            }

            public double getCoupon_discount() {
                return coupon_discount;
            }

            public double getMin_group_price() {
                return min_group_price;
            }

            public double getMin_order_price() {
                return min_order_price;
            }

            public int getSold_quantity() {
                return sold_quantity;
            }

            public int getStatus() {
                return status;
            }

            public String getP_id() {
                return p_id;
            }

            public String getShort_url() {
                return short_url;
            }
        }

        /**
         * Adds nothing, so similar goods can go through the same handling as ordinary list items.
         */
        public static class SimilarGoodsBean extends PinClassifyListBean.DataBean {
        }
    }
}
