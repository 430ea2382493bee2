/*
 * Goods list response. Each item has an id, a name, a thumbnail url, prices, a coupon amount and a
 * sold count. The item type is reused as the base for similar goods, index products and search
 * results.
 */
package com.zentafen.tqlm.bean.pinduoduo;

import com.zentafen.tqlm.bean.BaseErrorBean;

import java.util.List;

public class PinClassifyListBean extends BaseErrorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Any subclass of this item, such as SimilarGoodsBean or ProductListBean, gets these exact
     * fields and nothing more.
     */
    public static class DataBean {
        /**
         * A long rather than an int, so ids larger than the int range still fit.
         */
        private long goods_id;
        private String goods_name;
        private String goods_thumbnail_url;
        private double coupon_discount;
        private double min_group_price;
        private double min_order_price;
        private int sold_quantity;

        public long getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_thumbnail_url() {
            return goods_thumbnail_url;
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
    }
}
