/*
 * Backs a paged RecyclerView of goods, each row showing a picture, a logo, a title, a sales count
 * and a price block that depends on the item's deal type. The adapter owns its list: setData with
 * page 1 replaces the contents, any other page appends, and both report only the changed range.
 * onBindViewHolder first resets the price views to a default state, then switches on getHasTicket
 * to fill the no-deal, discount or coupon layout. A row tap reports the item's num_iid, as a
 * string, to the listener given through setOnItemClickListener.
 */
package com.zentafen.tqlm.adapter.taobao;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.bean.taobao.TaoBaoClassifyBean;
import com.zentafen.tqlm.utils.AmountUtils;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoClassifyListAdapter extends RecyclerView.Adapter<TaoBaoClassifyListAdapter.ViewHolder> {
    /**
     * Starts empty and is only cleared or added to, never replaced, so getItemCount and
     * getDataSize return 0 rather than failing before data arrives.
     */
    private List<TaoBaoClassifyBean.DataBean> beanList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Stays null until set; rows bound while it is null get no click handler.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(String numiid);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TaoBaoClassifyListAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Example: with 10 rows shown, page 1 with 20 items removes positions 0 to 9, then inserts 20
     * rows at 20 - 20 = 0; a following page 2 of 20 items grows the list to 40 and inserts 20 rows
     * at 40 - 20 = 20.
     */
    public void setData(List<TaoBaoClassifyBean.DataBean> beanList, int pageNum) {
        if (pageNum == 1) { //第一次请求或者刷新
            // The old size must be read before clear, since afterwards it is zero and the removal
            // notice would cover no rows.
            int itemCount = this.beanList.size();
            this.beanList.clear();
            notifyItemRangeRemoved(0, itemCount);
            this.beanList.addAll(beanList);
        } else { //加载更多
            this.beanList.addAll(beanList);
        }
        // One insertion notice serves both branches because the new batch always sits at the tail,
        // starting at the new size minus the batch size.
        notifyItemRangeInserted(this.beanList.size() - beanList.size(), beanList.size());
    }

    /**
     * Counts every row loaded so far across all pages.
     */
    public int getDataSize() {
        return beanList.size();
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_taobao_classify_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final TaoBaoClassifyBean.DataBean bean = beanList.get(i);
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getPict_url())) {
                Glide.with(mContext).load(bean.getPict_url()).error(R.mipmap.default_error).
                        into(viewHolder.goods_image);
            } else {
                Glide.clear(viewHolder.goods_image);
            }
            // User type 1 gets one logo resource; every other value, including 0 or unknown ones,
            // gets the other.
            if (bean.getUser_type() == 1) {
                viewHolder.item_logo.setImageResource(R.mipmap.tianmao_logo);
            } else {
                viewHolder.item_logo.setImageResource(R.mipmap.taobao_hot_logo);
            }
            if (!TextUtils.isEmpty(bean.getTitle())) {
                viewHolder.goods_introduce.setText(mContext.getResources().getString(R.string.item_title_space)
                        + bean.getTitle());
            } else {
                viewHolder.goods_introduce.setText("");
            }
            // These resets undo what case 0 may have left on a recycled holder: the right-hand
            // sales block hidden, the left one shown and an old after-price text, which would
            // otherwise survive when min order price is empty.
            viewHolder.sales_volume_layout.setVisibility(View.VISIBLE);
            viewHolder.sales_volume_layout_left.setVisibility(View.GONE);
            viewHolder.coupon_after_price.setText("");
            // Values other than 0, 1 and 2 match no case, so the row keeps the defaults above and
            // whatever badge and struck-price visibility and text the holder had before.
            switch (bean.getHasTicket()) {
                // No deal: badge, struck price and the right-hand sales block are hidden, and the
                // sales count moves to the left block.
                case 0: //不满减（特惠价）
                    viewHolder.sales_volume_layout.setVisibility(View.GONE);
                    viewHolder.receive_layout.setVisibility(View.GONE);
                    viewHolder.origin_price.setVisibility(View.GONE);
	                if (!TextUtils.isEmpty(bean.getMin_order_price())) {
		                viewHolder.coupon_after_price.setText("特惠价：" + bean.getMin_order_price());
	                }
                    viewHolder.sales_volume_layout_left.setVisibility(View.VISIBLE);
                    viewHolder.sales_volume_left.setText("" + bean.getVolume());
                    break;
                // Discount: the badge shows the discount followed by the discount unit, and the
                // struck price uses the reserve price.
                case 1:     // 折扣 (折扣价格)
                    viewHolder.origin_price.setVisibility(View.VISIBLE);
                    viewHolder.receive_layout.setVisibility(View.VISIBLE);
                    viewHolder.coupon_price_key.setText("折扣");
                    viewHolder.coupon_price.setText(bean.getGoods_discount() + "折");
	                if (!TextUtils.isEmpty(bean.getMin_order_price())) {
		                viewHolder.coupon_after_price.setText("折后价：" + bean.getMin_order_price());
	                }
                    viewHolder.origin_price.setText("淘宝：" + bean.getReserve_price());
                    break;
                // Coupon: the badge shows the coupon amount passed through AmountUtils.round2, and
                // the struck price uses zk_final_price instead of the reserve price.
                case 2:  //满减（满减价格）
                    viewHolder.origin_price.setVisibility(View.VISIBLE);
                    viewHolder.receive_layout.setVisibility(View.VISIBLE);
                    viewHolder.coupon_price.setText("¥" + AmountUtils.round2(bean.getCoupon_discount()));
	                if (!TextUtils.isEmpty(bean.getMin_order_price())) {
		                viewHolder.coupon_after_price.setText("券后价：" + bean.getMin_order_price());
	                }
                    viewHolder.origin_price.setText("淘宝：" + bean.getZk_final_price());
                    viewHolder.coupon_price_key.setText("领券");
                    break;
            }
            // Filled for every case, though in case 0 its block is hidden and the left copy is the
            // one shown.
            viewHolder.sales_volume.setText("" + bean.getVolume());
            // OR-ing keeps the view's existing paint flags and adds strike-through; on a recycled
            // row the bit is already set, so repeating it changes nothing.
            viewHolder.origin_price.getPaint().setFlags(viewHolder.origin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            //设置点击监听事件
            if (onItemClickListener != null && !TextUtils.isEmpty(bean.getNum_iid() + "")) {
                // A new listener is set on each bind and captures this row's bean, so a tap
                // reports the item now bound, not the one the holder first showed.
                viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onClick(bean.getNum_iid() + "");
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    //必须继承RecyclerView.ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView goods_image, item_logo;
        TextView goods_introduce, coupon_price, sales_volume, coupon_after_price, origin_price, coupon_price_key,sales_volume_left;
        LinearLayout receive_layout, item_layout, sales_volume_layout,sales_volume_layout_left;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            goods_image = (ImageView) itemView.findViewById(R.id.goods_image);
            goods_introduce = (TextView) itemView.findViewById(R.id.goods_introduce);
            receive_layout = (LinearLayout) itemView.findViewById(R.id.receive_layout);
            coupon_price = (TextView) itemView.findViewById(R.id.coupon_price);
            goods_image = (ImageView) itemView.findViewById(R.id.goods_image);
            sales_volume = (TextView) itemView.findViewById(R.id.sales_volume);
            coupon_after_price = (TextView) itemView.findViewById(R.id.coupon_after_price);
            origin_price = (TextView) itemView.findViewById(R.id.origin_price);
            item_layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            coupon_price_key = (TextView) itemView.findViewById(R.id.coupon_price_key);
            item_logo = (ImageView) itemView.findViewById(R.id.item_logo);
            sales_volume_layout = (LinearLayout) itemView.findViewById(R.id.sales_volume_layout);
            sales_volume_layout_left = (LinearLayout) itemView.findViewById(R.id.sales_volume_layout_left);
            sales_volume_left = (TextView) itemView.findViewById(R.id.sales_volume_left);
        }
    }
}
