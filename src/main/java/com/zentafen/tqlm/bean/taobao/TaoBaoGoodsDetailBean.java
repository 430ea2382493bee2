/*
 * Goods detail response. Its data holds one goods object and a list of similar goods that share
 * TaoBaoClassifyBean's item shape.
 */
package com.zentafen.tqlm.bean.taobao;

import com.zentafen.tqlm.bean.BaseErrorBean;

import java.util.List;

public class TaoBaoGoodsDetailBean extends BaseErrorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TbGoodsBean tbGoods;
        private List<TbSimilarGoodsBean> tbSimilarGoods;

        public TbGoodsBean getTbGoods() {
            return tbGoods;
        }

        public List<TbSimilarGoodsBean> getTbSimilarGoods() {
            return tbSimilarGoods;
        }

        /**
         * Close to the list item, but it adds small_images, p_id, link_url and status, and types
         * coupon_discount as a string.
         */
        public static class TbGoodsBean {
            private long num_iid;
            private String title;
            /**
             * A single string, not a list, so splitting it into image urls is left to the caller.
             */
            private String small_images;
            private String p_id;
            private String link_url;
            private int user_type;
            private int volume;
            private int status;
            private int hasTicket;
            private String goods_discount;
            /**
             * A string here, but a double in TaoBaoClassifyBean.DataBean, so values from the two
             * beans need different handling.
             */
            private String coupon_discount;
            private String reserve_price;
            private String zk_final_price;
            private String min_order_price;

            public long getNum_iid() {
                return num_iid;
            }

            public String getTitle() {
                return title;
            }

            public String getSmall_images() {
                return small_images;
            }

            public String getP_id() {
                return p_id;
            }

            public String getLink_url() {
                return link_url;
            }

            public int getUser_type() {
                return user_type;
            }

            public int getVolume() {
                return volume;
            }

            public int getStatus() {
                return status;
            }

            public int getHasTicket() {
                return hasTicket;
            }

            public String getGoods_discount() {
                return goods_discount;
            }

            public String getCoupon_discount() {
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

        /**
         * Same fields as a list item, so similar goods can share list rendering.
         */
        public static class TbSimilarGoodsBean extends TaoBaoClassifyBean.DataBean {
        }
    }
}
