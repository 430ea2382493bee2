/*
 * Holds one parsed server reply for a list of collected goods: a status code and message in the
 * outer object, and one DataBean per goods item in data. Plain get/set pairs store and return
 * fields with no checks or copies, so the list passed to setData is the same list getData returns,
 * and callers share it. DataBean fields start at Java defaults (0, false, null) until set, so a
 * value that was never supplied reads as 0 rather than as absent.
 */
package com.zentafen.tqlm.bean.personal;

import java.util.List;

public class MineCollectionBean {

    /**
     * Status code kept as text, so compare it as a string with equals rather than as a number.
     */
    private String code;
    private String msg;
    /**
     * Null until setData is called; callers must handle both a null list and an empty list.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One goods entry. Prices and goods_id are doubles while goods_discount is text, so the two
     * discount fields differ in type.
     */
    public static class DataBean {
        private double coupon_discount;
        private String goods_discount;
        /**
         * Whole-number ids stay exact in a double only up to 2^53 (9007199254740992).
         */
        private double goods_id;
        private String goods_name;
        private String goods_thumbnail_url;
        private double min_group_price;
        private double min_normal_price;
        private double min_order_price;
        private int promotion_rate;
        private int sold_quantity;
        private int user_type;
        /**
         * The accessors are isSelect and setSelect, so JavaBean-style tools see the property as
         * select while the field name stays isSelect.
         */
        private boolean isSelect;
        private int channel;
        private int hasTicket;

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public double getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(double goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public double getMin_normal_price() {
            return min_normal_price;
        }

        public void setMin_normal_price(double min_normal_price) {
            this.min_normal_price = min_normal_price;
        }

        public double getMin_group_price() {
            return min_group_price;
        }

        public void setMin_group_price(double min_group_price) {
            this.min_group_price = min_group_price;
        }

        public int getSold_quantity() {
            return sold_quantity;
        }

        public void setSold_quantity(int sold_quantity) {
            this.sold_quantity = sold_quantity;
        }

        public int getPromotion_rate() {
            return promotion_rate;
        }

        public void setPromotion_rate(int promotion_rate) {
            this.promotion_rate = promotion_rate;
        }

        public String getGoods_thumbnail_url() {
            return goods_thumbnail_url;
        }

        public void setGoods_thumbnail_url(String goods_thumbnail_url) {
            this.goods_thumbnail_url = goods_thumbnail_url;
        }

        public double getCoupon_discount() {
            return coupon_discount;
        }

        public void setCoupon_discount(double coupon_discount) {
            this.coupon_discount = coupon_discount;
        }

        public double getMin_order_price() {
            return min_order_price;
        }

        public void setMin_order_price(double min_order_price) {
            this.min_order_price = min_order_price;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public String getGoods_discount() {
            return goods_discount;
        }

        public void setGoods_discount(String goods_discount) {
            this.goods_discount = goods_discount;
        }

        public int getHasTicket() {
            return hasTicket;
        }

        public void setHasTicket(int hasTicket) {
            this.hasTicket = hasTicket;
        }
    }
}
