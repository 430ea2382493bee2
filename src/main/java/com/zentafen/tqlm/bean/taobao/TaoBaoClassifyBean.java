/*
 * Goods list response. Each item mixes types: a long id, int user type, volume and coupon flag, a
 * double coupon amount, and prices kept as strings. The item type is reused for similar goods and
 * index products.
 */
package com.zentafen.tqlm.bean.taobao;

import com.zentafen.tqlm.bean.BaseErrorBean;

import java.util.List;

public class TaoBaoClassifyBean extends BaseErrorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Base for TbSimilarGoodsBean and TbProductListBean, so any field added here appears in both.
     */
    public static class DataBean {
        private long num_iid;
        private String title;
        private String pict_url;
        private int user_type;
        private int volume;
        private int hasTicket;
        private String goods_discount;
        /**
         * A double here, while TbGoodsBean in the detail response keeps coupon_discount as a
         * string, so the two cannot be read the same way.
         */
        private double coupon_discount;
        private String reserve_price;
        /**
         * Prices are strings, so arithmetic needs parsing first, and an empty or non-numeric value
         * would fail to parse.
         */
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
